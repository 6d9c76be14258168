/*
 * Hosts FastJoinClassFragment and hands it its arguments: a bundle built from a ticsaas link in
 * the launch intent, or else the intent's own extras. The bundle uses the company_id and class_id
 * keys. The fragment is added through one back-stack transaction, and a back press finishes the
 * activity only when the stack holds exactly one entry; otherwise it only shows the version text
 * again. For AutoSize the activity adapts by height to a fixed 1334 dp.
 */
package com.tencent.classroom.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.classroom.R;
import com.tencent.ticsaas.activities.BaseActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;

import me.jessyan.autosize.internal.CustomAdapt;

public class FastJoinClassActivity extends BaseActivity implements CustomAdapt {
    private static final String TAG = "FastJoinClassActivity";

    private TextView tvVersion;

    Fragment fastJoinClassFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not initialised means no consent yet: go through the splash, which asks for it.
        if (ClassroomManager.getInstance().getAgencyManager() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_fast_join);
        fastJoinClassFragment = new FastJoinClassFragment();
        // Any exception while reading the intent is only logged, and the fragment then has no
        // arguments.
        try {
            Bundle bundle = handleIntent(getIntent());
            if (bundle == null) {
                // No link in the intent, so the extras are passed on as they are, possibly null.
                bundle = getIntent().getExtras();
            }
            fastJoinClassFragment.setArguments(bundle);
        } catch (Exception e) {
            Logger.e(TAG, "onCreate: getExtras error");
        }
        // A recreated activity gets the fragment and its back stack entry back from the saved state.
        if (savedInstanceState == null) {
            initFragment(fastJoinClassFragment);
        }
        tvVersion = findViewById(R.id.tv_version_info);
        tvVersion.setText(getString(R.string.version_name, "1.2.0.57"));
    }


    @Nullable
    private Bundle handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            Logger.e(TAG, "handleIntent: intent is null or intent.getData() is null.");
            return null;
        }

        return handleUrlLaunch(intent.getData());
    }

    @Nullable
    private Bundle handleUrlLaunch(Uri data) {
        Logger.i(TAG, "handleUrlLaunch: " + data.toString());
        String scheme = data.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "handleIntent: null scheme");
            return null;
        }

        if (!"ticsaas".equals(scheme)) {
            Logger.e(TAG, "handleIntent: invalid scheme: " + scheme);
            return null;
        }

        String fragment = data.getFragment();
        Logger.e(TAG, "handleIntent: fragment = " + fragment);

        if (TextUtils.isEmpty(fragment)) {
            Logger.e(TAG, "handleIntent: empty fragment");
            return null;
        }

        // Fragment layout: /<name>/<companyId>/<classId>[?query]
        String[] splits = fragment.split("/");
        if (splits.length < 1) {
            Logger.e(TAG, "handleIntent: empty fragment");
            return null;
        }
        // The bundle is returned even when parsing fails partway, so it may hold only company_id
        // or nothing; a non-null bundle still replaces the extras fallback in onCreate.
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("company_id", Integer.valueOf(splits[2]));
            String classIdPart = splits[3];
            // The class part may carry a query, e.g. "34?x=1" is cut at "?" to "34"; a non-digit
            // part without "?" makes indexOf return -1, substring throws, and only company_id
            // stays in the bundle.
            if (!TextUtils.isDigitsOnly(classIdPart)) {
                Logger.e(TAG, "handleUrlLaunch: invalid fragment: " + classIdPart);
                classIdPart = classIdPart.substring(0, classIdPart.indexOf("?"));
            }
            bundle.putLong("class_id", Long.valueOf(classIdPart));
        } catch (Exception e) {
            Log.e(TAG, "handleUrlLaunch: construct bundle error: ", e);
        }
        return bundle;
    }

    @Override
    public void onBackPressed() {
        // The fragment added in initFragment is the only back-stack entry, so a count of 1 means
        // the form is showing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        }
        tvVersion.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever is in the container and records the change on the back stack under the
     * fragment's class name.
     */
    private void initFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public float getSizeInDp() {
        return 1334;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
