/*
 * Hosts the sign-in flow as a series of fragments swapped into one container, picking the first
 * from a cached flag and then moving between steps on local broadcasts sent by the step fragments.
 * On creation it reads the "saas_info_login" preferences for that flag and the server environment,
 * applies the environment, and makes sure a persistent random number exists both in preferences
 * and in the ClassroomManager config. Five taps within a second on the version text open a picker
 * that switches the environment at once and stores it when confirmed. It also opens the service
 * and privacy pages in WebViewActivity and sets the screen-adaptation size.
 */
package com.tencent.classroom.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.classroom.R;
import com.tencent.classroom.app.utils.Util;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;

import me.jessyan.autosize.internal.CustomAdapt;

public class LoginActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();
    private ActionBroadcastReceiver receiver;
    Fragment launchFragment;

    /**
     * The picker's choices; "saas", the stored default, is not among them, so in that case the
     * dialog pre-selects the first entry.
     */
    private final CharSequence[] envs = { "pre", "test", "ra", "rb", "rc", "rd", "re", "rf", "rg", "rh" };
    /**
     * Replaced in onCreate by the stored value, then changed by each tap in the picker.
     */
    private String env = "saas";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this is the first
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        SharedPreferences settings = getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        // A missing key reads as false, so a first launch starts at LoginFragment.
        boolean rememberCache = settings.getBoolean("remember_cache", false);
        env = settings.getString("server_env", "saas");
        // Applied before the first fragment is created or shown.
        Business.setServerEnv(env);

        initGlobalRandom(settings);
        launchFragment = rememberCache ? new JoinAfterBindClassFragment() : new LoginFragment();
        // The launching intent's extras, which may be null, become the first fragment's arguments;
        // if this throws, only an error is logged and the fragment is still shown.
        try {
            launchFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            Logger.e(TAG, "onCreate: getExtras error");
        }
        showFragment(launchFragment);

        findViewById(R.id.tv_classroom_login).setOnClickListener((v) -> {
            gotoClassLogin(v);
        });

        TextView versionTv = findViewById(R.id.tv_version_info);
        versionTv.setText(getString(R.string.version_name, "1.2.0.57"));
        // 点击版本信息，切换环境
        versionTv.setOnClickListener(this::onEnvChangeClick);

        ((TextView) findViewById(R.id.tv_right)).setText(getString(R.string.right_info, Util.getYear()));

        findViewById(R.id.tv_service_protocol).setOnClickListener(this::onServiceProtocolClick);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onPrivacyPolicyClick);

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it;
        // onDestroy unregisters the same instance.
        receiver = new ActionBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("next_step");
        intentFilter.addAction("modify_login_info");
        intentFilter.addAction("join_after_bind_class_fragment");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Creates the number once and saves it, so every later launch reuses the same value; either
     * way it is put into the ClassroomManager config on each onCreate.
     */
    private void initGlobalRandom(SharedPreferences settings) {
        long globalRandom;
        if (!settings.contains("globalrandom")) {
            globalRandom = Util.random();

            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("globalrandom", globalRandom);
            editor.apply();
        } else {
            globalRandom = settings.getLong("globalrandom", System.currentTimeMillis());
        }

        ClassroomManager.getInstance().getConfig().setGlobalRandom(globalRandom);
    }

    /**
     * Maps each of the three actions to a new fragment for that step, matching actions without
     * regard to case; any other action does nothing. A fresh instance is built on each receipt, so
     * state from an earlier visit to a step is not carried over.
     */
    public class ActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("next_step".equalsIgnoreCase(intent.getAction())) {
                FirstJoinFragment fragment = new FirstJoinFragment();
                showFragment(fragment);
            } else if ("modify_login_info".equalsIgnoreCase(intent.getAction())) {
                LoginFragment fragment = new LoginFragment();
                showFragment(fragment);
            } else if ("join_after_bind_class_fragment".equalsIgnoreCase(intent.getAction())) {
                JoinAfterBindClassFragment fragment = new JoinAfterBindClassFragment();
                showFragment(fragment);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * replace() adds no back stack entry, so Back leaves the activity instead of returning to the
     * previous step. A step's broadcast may arrive after the activity went to the background and
     * saved its state; the new step is shown all the same.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Holds the times of the last five taps; created on the first tap and dropped once the dialog
     * opens, so the count starts over.
     */
    private long[] mHits = null;
    /**
     * 点击快速5次切换环境弹窗
     */
    public void onEnvChangeClick(View view) {
        if (mHits == null) {
            mHits = new long[5];
        }
        // Shifts every time one slot left, dropping the oldest, and stores now in the last slot.
        // Taps at 0, 200, 400, 600 and 800 ms leave mHits[0] at 0 and 800 - 0 <= 1000, so the
        // fifth tap opens the dialog. With fewer than five taps mHits[0] is still 0, and uptime
        // since boot is far beyond 1000 ms, so nothing opens.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            mHits = null;
            showEnvPickerDialog();
        }
    }

    public void onServiceProtocolClick(View view) {
        String url = "https://docs.example/ServiceProtocol/service.html";
        launcherWebViewActivity(url);
    }

    public void onPrivacyPolicyClick(View view) {
        String url = "https://docs.example/ServiceProtocol/privacy.html";
        launcherWebViewActivity(url);
    }

    /**
     * The page address travels under the "webUrl" extra; the flags match those used for other
     * activity starts here.
     */
    public void launcherWebViewActivity(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaces the current step like the broadcasts do, so Back does not return to it.
     */
    public void launchAboutFragment(View view) {
        Fragment fragment = new AboutFragment();
        showFragment(fragment);
    }

    /**
     * Pre-checks the current environment. Each tap in the list applies its choice at once through
     * Business.setServerEnv, even if the dialog is then cancelled; only the positive button stores
     * it, so an unsaved choice lasts until the next onCreate reloads the stored value.
     */
    private void showEnvPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择环境（默认正式环境）");
        int checkedItem = 0;
        for (int i = 0; i < envs.length; i++) {
            if (env.equals(envs[i])) {
                checkedItem = i;
                break;
            }
        }
        builder.setSingleChoiceItems(envs, checkedItem, (dialog, which) -> {
            Log.i(TAG, "showEnvPickerDialog setSingleChoiceItems: " + which);
            env = String.valueOf(envs[which]);
            Business.setServerEnv(env);
            Toast.makeText(LoginActivity.this, "环境已切换至 " + env, Toast.LENGTH_SHORT).show();
        });
        builder.setPositiveButton("确定", (dialog, which) -> {
            SharedPreferences.Editor editor = getSharedPreferences("saas_info_login", Context.MODE_PRIVATE).edit();
            editor.putString("server_env", env);
            editor.apply();
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Because isBaseOnWidth returns false, the screen-adaptation library treats this value as the
     * design height in dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Swaps in the account login step with the same replace as the other steps, so Back leaves the
     * activity.
     */
    private void gotoClassLogin(View v) {
        showFragment(new AccountLoginFragment());
    }

}
