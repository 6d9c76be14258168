/*
 * Login screen that collects agency ID, user ID and password, stores them per user in the
 * "saas_info_login" preferences file, and drives a two-step sign-in. onCreate fills the fields
 * from arguments or from that cache, and onCreateView binds the views and logs in at once when
 * auto-login is stored. A login runs onLogin to check and save the input, then
 * getCompanyBriefInfo, whose reply goes to handleCompanyBriefInfoResponse on the UI thread, then
 * login, whose success fills the ClassroomManager config in launchClassInfoActivity and opens
 * ClassInfoActivity. Fields such as userID and password are shared by these steps and are
 * overwritten by each attempt.
 */
package com.tencent.classroom.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

import java.util.Map;
import java.util.Set;

/**
 * 账号登录Fragment
 */
public class AccountLoginFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();

    private Context context;
    private AppCompatEditText etCompanyId;
    private AppCompatEditText etUserID;
    private AppCompatEditText etPassword;
    private CheckBox cbRememberPassword;
    private CheckBox cbAutoLogin;
    TextInputLayout tilCompany;
    TextInputLayout tilUserId;
    TextInputLayout tilPassword;
    /**
     * Mirrors the remember-password checkbox: set by its listener, by onLogin and by
     * resumeCacheInfo, and decides whether saveInputInfo stores the password.
     */
    private volatile boolean rememberPassword;
    private volatile boolean autoLogin;
    private String userID;
    private String password;
    /**
     * Stays 0 until handleCompanyBriefInfoResponse stores the value from the agency reply.
     */
    private int sdkAppID = 0;
    int companyID = 0;
    private static final String DEFAULT_SP = "saas_info_login";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All preference reads and writes in this fragment go through this static context from
        // SaaSInitProvider.
        context = SaaSInitProvider.context;

        //获取到传过来的参数值
        if (getArguments() == null) {
            resumeCacheInfo();
        } else {
            getArgumentsFromActivity(getArguments());
            // sdkAppID is still 0 at this point, so the cache is restored whenever the arguments
            // gave no company_id or gave 0; the restore then also replaces the user_id and
            // user_token taken from the arguments.
            if (shouldResume()) {
                resumeCacheInfo();
            }
        }

        Logger.i(TAG, "onCreate: " + this.toString());
    }

    /**
     * A key missing from the bundle leaves its field unchanged; user_token goes into the password
     * field, so a token passed in is later sent to login as the password.
     */
    private void getArgumentsFromActivity(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("company_id")) {
            companyID = bundle.getInt("company_id");
        }

        if (bundle.containsKey("user_id")) {
            userID = bundle.getString("user_id");
        }

        if (bundle.containsKey("user_token")) {
            password = bundle.getString("user_token");
        }

        Logger.i(TAG, "getArgumentsFromActivity" + "：" + this.toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_account_login, container, false);
        etCompanyId = view.findViewById(R.id.et_company_id);
        etUserID = view.findViewById(R.id.et_user_id);
        etPassword = view.findViewById(R.id.et_password);
        tilCompany = view.findViewById(R.id.etCompanyLayout);
        tilUserId = view.findViewById(R.id.etUserIdLayout);
        tilPassword = view.findViewById(R.id.etPasswordLayout);
        cbRememberPassword = view.findViewById(R.id.cb_remember_password);
        cbAutoLogin = view.findViewById(R.id.cb_auto_login);

        // Every change to the user ID, including the setText below, uses that exact text as a key:
        // with stored entries "u1" = "p1" and "u1_remember_password" = true, typing u1 fills in p1
        // and ticks the box, while any other text clears the password.
        etUserID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userId = s.toString();
                SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP, AppCompatActivity.MODE_PRIVATE);
                String pass = sp.getString(userId, "");
                boolean remember = sp.getBoolean(userId + "_remember_password", false);
                etPassword.setText(remember ? pass : "");
                cbRememberPassword.setChecked(remember);
            }
        });

        // Registered before the setText calls below, so when the watcher changes the checkbox
        // state the new state also lands in rememberPassword.
        cbRememberPassword.setOnCheckedChangeListener((buttonView, isChecked) -> rememberPassword = isChecked);

        view.findViewById(R.id.btn_login).setOnClickListener(this::onLogin);
        // Any editor action from the password field starts onLogin, and returning true consumes
        // the action.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (v.getId() == R.id.et_password) {
                onLogin(null);
            }
            return true;
        });

        etCompanyId.setText(companyID == 0 ? "" : String.valueOf(companyID));
        // This setText triggers the watcher above, so the password box and checkbox are first set
        // from the cache for this user; the following lines then set them again from the fields.
        etUserID.setText(userID);

        // 记住密码时展示上次输入的密码，否则不显示密码。
        etPassword.setText(rememberPassword ? password : "");

        cbRememberPassword.setChecked(rememberPassword);
        cbAutoLogin.setChecked(autoLogin);

        // 自动登陆
        if (autoLogin) {
            // With auto-login stored for the restored user, login starts as soon as the view is
            // built, with no button press.
            onLogin(null);
        }

        return view;
    }

    private void traversingSharedPreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_SP, AppCompatActivity.MODE_PRIVATE);
        Map<String, ?> map = sharedPreferences.getAll();
        Set<? extends Map.Entry<String, ?>> entries = map.entrySet();

        for (Map.Entry<String, ?> entry : entries) {
            Log.d(TAG, "test::::::::" + entry.getKey() + ":" + entry.getValue().toString());
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem: empty agency ID, empty
     * user ID, empty password, then an agency ID that does not parse as an int. Only after all
     * checks pass are the inputs saved, so a rejected attempt leaves the cache unchanged.
     */
    private void onLogin(View v) {
        if (TextUtils.isEmpty(etCompanyId.getText())) {
            tilCompany.setVisibility(View.VISIBLE);
            tilCompany.setError(getString(R.string.hint_error_agency_id));
            return;
        } else {
            tilCompany.setError(null);
        }
        String strCompanyId = etCompanyId.getText().toString();

        if (TextUtils.isEmpty(etUserID.getText())) {
            tilUserId.setError(getString(R.string.hint_error_user_id));
            return;
        } else {
            tilUserId.setError(null);
        }
        String strUserId = etUserID.getText().toString().trim();
        if (!strUserId.equals(userID)) {
            userID = strUserId;
        }

        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            tilPassword.setError(getString(R.string.hint_error_user_password));
            return;
        } else {
            tilPassword.setError(null);
        }
        password = etPassword.getText().toString().trim();

        try {
            // Example: "1200" parses to 1200; "12a", or a value above 2147483647, throws and shows
            // the wrong-ID error.
            companyID = Integer.valueOf(strCompanyId);
        } catch (NumberFormatException e) {
            tilCompany.setError(getString(R.string.hint_error_wrong_company_id));
            return;
        }
        // The checkboxes are read again here so the saved flags match what is on screen at the
        // moment of login.
        rememberPassword = cbRememberPassword.isChecked();
        autoLogin = cbAutoLogin.isChecked();

        saveInputInfo();

        getCompanyBriefInfo(companyID);
    }

    private void getCompanyBriefInfo(int agencyID) {
        // Example: an agency ID of "0" passes parsing and is saved, then stops here with only a
        // log line and no error shown on screen.
        if (agencyID == 0) {
            Logger.e(TAG, "getCompanyBriefInfo: invalid company ID: " + agencyID);
            return;
        }

        Logger.i(TAG, "getCompanyBriefInfo: companyId = " + agencyID);

        /*获取响应机构公司的简要信息*/
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(agencyID, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is handled on the UI thread; if the fragment has no activity by then,
                // runOnUiThread drops it and the login chain ends.
                AccountLoginFragment.this.runOnUiThread(() -> handleCompanyBriefInfoResponse((AgencyBriefInfoResponse) data));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only a missing agency is marked on screen; every other error code is just
                // logged.
                if (errCode == Business.ERROR_COMPANY_NOT_EXIST) {
                    AccountLoginFragment.this.runOnUiThread(() -> {
                        tilCompany.requestFocus();
                        tilCompany.setError(getString(R.string.hint_error_agency_not_exist));
                    });
                }
                Logger.e(TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }


    /**
     * Stores the agency's SDK app ID, icon and name in the shared config before logging in with
     * the userID and password that onLogin captured.
     */
    @MainThread
    final void handleCompanyBriefInfoResponse(AgencyBriefInfoResponse data) {
        Logger.i(TAG, "handleCompanyBriefInfoResponse: " + data.toString());

        /*处理机构公司允许返回的信息对象*/
        sdkAppID = data.getSdkAppId();
        ClassroomManager.getInstance().getConfig().setIconUrl(data.getIconUrl())
                .setAppName(data.getName())
                .setSdkAppId(sdkAppID);

        login(userID, password);
    }

    private void login(final String userId, final String password) {
        /*使用账号密码进行登录*/
        ClassroomManager.getInstance().getUserManager().login(userId, password, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Saves the server token in the config, then hands the password, not that token,
                // to launchClassInfoActivity as its token argument, together with the returned
                // user signature.
                ClassroomManager.getInstance().getConfig()
                        .setToken(((LoginResponse) data).getToken());
                launchClassInfoActivity(companyID, userId, password, ((LoginResponse) data).getUserSig());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "UserManager login onError: errCode: " + errCode + ", errMsg: " + errMsg);

                // User-not-found and wrong-password errors are marked on their fields; other codes
                // only appear in the log.
                if (errCode == Business.ERROR_USER_NOT_EXIST) {
                    AccountLoginFragment.this.runOnUiThread(() -> tilUserId.setError(getString(R.string.hint_error_user_not_exist)));
                } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                    AccountLoginFragment.this.runOnUiThread(() -> tilPassword.setError(getString(R.string.hint_error_wrong_password)));
                }
            }
        });
    }

    /**
     * Writes agency ID, token argument, signature and user ID into the shared config, then starts
     * ClassInfoActivity with an intent that carries no extras, so the config is the only data
     * passed along.
     */
    final void launchClassInfoActivity(int agencyID, final String userId, String token, String userSig) {
        /*初始化用户数据*/
        ClassroomManager.getInstance().getConfig().setAgencyId(agencyID)
                .setUserToken(token)
                .setUserSig(userSig)
                .setUserId(userId);
        startActivity(new Intent(getActivity(), ClassInfoActivity.class));
    }

    final void runOnUiThread(Runnable runnable) {
        // An answer that arrives after the user left the screen has no activity to show on.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * For user u1 the file holds "company_id" and "user_id" for the last login, plus "u1" = the
     * password or "" when not remembered, "u1_remember_password" and "u1_auto_login". apply writes
     * in the background, so this returns before the file is on disk.
     */
    private void saveInputInfo() {
        SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_SP, AppCompatActivity.MODE_PRIVATE).edit();
        editor.putInt("company_id", companyID);
        editor.putString("user_id", userID);
        editor.putString(userID, rememberPassword ? password : "");
        editor.putBoolean(userID + "_remember_password", rememberPassword);
        editor.putBoolean(userID + "_auto_login", autoLogin);
        editor.apply();
    }

    /**
     * Reads the last user first and then that user's own keys; with nothing cached, companyID is 0
     * and both flags are false, so no auto-login follows.
     */
    private void resumeCacheInfo() {
        //恢复缓存的登录信息
        final SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP, AppCompatActivity.MODE_PRIVATE);
        companyID = sp.getInt("company_id", 0);
        userID = sp.getString("user_id", "");
        password = sp.getString(userID, "");
        rememberPassword = sp.getBoolean(userID + "_remember_password", false);
        autoLogin = sp.getBoolean(userID + "_auto_login", false);
        Logger.i(TAG, "resumeCacheInfo: " + this.toString());
    }

    /**
     * The password field is left out of this text, so it does not appear in the log lines built
     * from it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AccountLoginFragment{");
        sb.append("sdkAppID=").append(sdkAppID);
        sb.append(", companyId=").append(companyID);
        sb.append(", userId='").append(userID).append('\'');
        sb.append(", rememberPassword=").append(rememberPassword);
        sb.append(", autoLogin=").append(autoLogin);
        sb.append('}');
        return sb.toString();
    }

    /**
     * True only while no agency reply has set sdkAppID and companyID is 0; onCreate uses it to
     * decide whether to fill the fields from the cache.
     */
    public boolean shouldResume() {
        return sdkAppID == 0 && companyID == 0;
    }
}
