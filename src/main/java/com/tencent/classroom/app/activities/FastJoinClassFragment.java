/*
 * Collects an organization number, class number, user ID and password, checks them, and signs in
 * through two chained asynchronous calls before starting the in-class screen. Starting values come
 * from the fragment arguments, or from a private preference store when there are no arguments or
 * they leave both numbers at zero; the same fragment writes that store after a successful login
 * and whenever the remember box is changed by the user. onLogin validates the fields and calls
 * getCompanyBriefInfo, whose success leads to handleCompanyBriefInfoResponse and then login, and a
 * successful login saves the inputs and calls launchInActivity. Callbacks that touch views go
 * through runOnUiThread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class FastJoinClassFragment extends Fragment {
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Holds the fixed keys company_id, class_id and user_id, plus per-user keys built from the
     * user ID itself.
     */
    private static final String DEFAULT_SP = "saas_info_fast_join";

    /**
     * Set only from the organization lookup, so it is still zero whenever shouldResume runs in
     * onCreate.
     */
    private int sdkAppID = 0;
    int companyID = 0;
    long classId = 0;
    private String userID;
    private String password;

    private AppCompatEditText etCompanyId;
    private AppCompatEditText etClassId;
    private AppCompatEditText etUserID;
    private AppCompatEditText etPassword;
    TextInputLayout tilCompany;
    private TextInputLayout tilClassId;
    TextInputLayout tilUserId;
    TextInputLayout tilPassword;
    private CheckBox cbRememberPassword;
    private CheckBox cbAutoLogin;


    private SharedPreferences mSharedPreferences;

    /**
     * rememberPassword is also the reference the remember-box listener compares against, so a box
     * change that only mirrors this value is not saved again.
     */
    private volatile boolean rememberPassword;
    private volatile boolean autoLogin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before either branch below, because both may read it.
        mSharedPreferences = SaaSInitProvider.context.getSharedPreferences(DEFAULT_SP, Context.MODE_PRIVATE);
        if (null == getArguments()) {
            resumeCacheInfo();
        } else {
            getArgumentsFromActivity(getArguments());
            // Example: arguments holding only user_id "u1" leave both numbers zero, so
            // resumeCacheInfo runs and replaces "u1" with the stored user ID.
            if (shouldResume())
                resumeCacheInfo(); // 参数为空时恢复上次缓存的信息
        }

        Logger.i(TAG, "onCreate: " + this.toString());
    }

    /**
     * Each key is read only if present, so absent keys keep the current field values; an exception
     * is logged and keeps whatever was read before it.
     */
    private void getArgumentsFromActivity(Bundle arg) {
        if (arg == null)
            return;

        try {
            if (arg.containsKey("company_id"))
                companyID = arg.getInt("company_id");
            if (arg.containsKey("class_id"))
                classId = arg.getLong("class_id");

            if (arg.containsKey("user_id"))
                userID = arg.getString("user_id");

            if (arg.containsKey("user_token"))
                password = arg.getString("user_token");
        } catch (Exception e) {
            Logger.e(TAG, "getArgumentsFromActivity: exception happened when get data from bundle.", e);
        }
        Logger.i(TAG, "getArgumentsFromActivity：" + this.toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fast_join_class, container, false);
        etCompanyId = rootView.findViewById(R.id.et_company_id);
        etClassId = rootView.findViewById(R.id.et_class_id);
        etUserID = rootView.findViewById(R.id.et_user_id);
        etPassword = rootView.findViewById(R.id.et_password);
        tilCompany = rootView.findViewById(R.id.etCompanyLayout);
        tilClassId = rootView.findViewById(R.id.etClassIdLayout);
        tilUserId = rootView.findViewById(R.id.etUserIdLayout);
        tilPassword = rootView.findViewById(R.id.etPasswordLayout);
        cbRememberPassword = rootView.findViewById(R.id.cb_remember_password);
        cbAutoLogin = rootView.findViewById(R.id.cb_auto_login);

        // Zero is shown as an empty field so the missing value is caught by onLogin's empty check.
        etCompanyId.setText(companyID == 0 ? "" : String.valueOf(companyID));
        etClassId.setText(classId == 0 ? "" : String.valueOf(classId));
        // Filled before the watcher is added, so this initial text does not trigger the per-user
        // lookup.
        etUserID.setText(userID);
        // Runs on every edit, so typing "ab" looks up the entries for "a" and then for "ab"; a
        // user with nothing stored gets an empty password and an unchecked box.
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
                String password = mSharedPreferences.getString(userId, "");
                boolean remember = mSharedPreferences.getBoolean(userId + "_remember_password", false);

                etPassword.setText(remember ? password : "");
                // Set first, so the box showing this user's stored choice is no change to save.
                rememberPassword = remember;
                cbRememberPassword.setChecked(remember);
            }
        });
        // The password from arguments or cache is shown only when remembering is on.
        etPassword.setText(rememberPassword ? password : "");
        cbRememberPassword.setChecked(rememberPassword);

        // Registered after the initial setChecked calls, so filling the view never writes to the
        // store.
        cbRememberPassword.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked != rememberPassword) {
                        rememberPassword = isChecked;
                        saveInputInfo();
                    }
                });

        cbAutoLogin.setChecked(autoLogin);
        cbAutoLogin.setOnCheckedChangeListener(
                (buttonView, isChecked) -> cbRememberPassword.setChecked(isChecked || rememberPassword));

        View mLogin = rootView.findViewById(R.id.btn_login);
        mLogin.setOnClickListener(
                this::onLogin);

        etPassword.setOnEditorActionListener(
                (v, actionId, event) -> {
                    if (v.getId() == R.id.et_password) {
                        onLogin(null);
                    }
                    // Returning true consumes every editor action on this field.
                    return true;
                });

        // Runs after all fields are filled, so onLogin reads the cached or passed values.
        if (autoLogin) {
            onLogin(null);
        }
        return rootView;
    }


    /**
     * Called from the button, the password editor action and auto-login; checks stop at the first
     * failing field and set that field's error.
     */
    private void onLogin(View btn) {
        if (TextUtils.isEmpty(etCompanyId.getText())) {
            tilCompany.setVisibility(View.VISIBLE);
            tilCompany.setError(getString(R.string.hint_error_agency_id));
            return;
        } else {
            tilCompany.setError(null);
        }
        String companyIdStr = etCompanyId.getText().toString();

        if (TextUtils.isEmpty(etClassId.getText())) {
            tilClassId.setError(getString(R.string.hint_error_class_id));
            return;
        }
        tilClassId.setError(null);

        String classIdStr = etClassId.getText().toString().trim();
        // A trimmed value of only spaces is empty, which passes this check; Long.valueOf("") then
        // throws below and shows the wrong-number error.
        if (!TextUtils.isDigitsOnly(classIdStr)) {
            tilClassId.setError(getString(R.string.hint_error_number_class_id));
            return;
        }
        tilClassId.setError(null);

        if (TextUtils.isEmpty(etUserID.getText())) {
            tilUserId.setError(getString(R.string.hint_error_user_id));
            return;
        }
        tilUserId.setError(null);

        // The trimmed ID is what login and saveInputInfo use, not the raw field text.
        String uid = etUserID.getText().toString().trim();
        if (!uid.equals(userID)) {
            userID = uid;
        }

        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            tilPassword.setError(getString(R.string.hint_error_user_password));
            return;
        }
        tilPassword.setError(null);

        password = etPassword.getText().toString().trim();

        try {
            // The company text is not trimmed, so " 12" fails to parse, as does "3000000000",
            // which is above the int range.
            companyID = Integer.valueOf(companyIdStr);
        } catch (NumberFormatException e) {
            tilCompany.setError(getString(R.string.hint_error_wrong_company_id));
            return;
        }

        try {
            // Digits-only text longer than a long can hold, such as twenty nines, ends here with
            // an error.
            classId = Long.valueOf(classIdStr);
        } catch (NumberFormatException e) {
            tilClassId.setError(getString(R.string.hint_error_wrong_number_class_id));
            return;
        }

        // Box states are captured now because saveInputInfo runs later, from the login callback.
        rememberPassword = cbRememberPassword.isChecked();
        autoLogin = cbAutoLogin.isChecked();

        getCompanyBriefInfo(companyID);
    }

    /**
     * 查询机构信息
     *
     * @param companyId 机构ID
     */
    private void getCompanyBriefInfo(int companyId) {
        // A typed "0" passes validation but stops here with only a log entry, leaving no field
        // error.
        if (companyId == 0) {
            Logger.e(TAG, "getCompanyBriefInfo: invalid company ID: " + companyId);
            return;
        }
        Logger.i(TAG, "getCompanyBriefInfo: companyId = " + companyId);
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(companyId,
                new Callback<AgencyBriefInfoResponse>() {
                    @Override
                    public void onSuccess(AgencyBriefInfoResponse response) {
                        runOnUiThread(
                                () -> {
                                    handleCompanyBriefInfoResponse(response);
                                });
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // Only an unknown organization is shown to the user; every other error is
                        // only logged.
                        if (errCode == Business.ERROR_COMPANY_NOT_EXIST) {
                            runOnUiThread(
                                    () -> {
                                        tilCompany.requestFocus();
                                        tilCompany.setError(getString(R.string.hint_error_agency_not_exist));
                                    });
                        }
                        Logger.e(TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                });
    }

    @MainThread
    final void handleCompanyBriefInfoResponse(AgencyBriefInfoResponse response) {
        // The app ID is kept in the field and the shared config before login, which uses the user
        // ID and password captured in onLogin.
        sdkAppID = response.getSdkAppId();
        ClassroomManager.getInstance().getConfig()
                .setIconUrl(response.getIconUrl())
                .setAppName(response.getName())
                .setSdkAppId(sdkAppID);
        // 用户登录
        login(userID, password);
    }


    private void login(String userId, String password) {
        ClassroomManager.getInstance().getUserManager()
                .login(userId, password,
                        new Callback<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse response) {
                                // Saved before launching so the store holds exactly the values
                                // that signed in.
                                saveInputInfo();// 保存用户信息到缓存
                                ClassroomManager.getInstance().getConfig().
                                        setToken(response.getToken());

                                launchInActivity(companyID, classId, userId, password, response.getUserSig());
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                Logger.i(TAG, "UserManager login onError: errCode: " + errCode + ", errMsg: " + errMsg);
                                // Only these two codes mark a field; any other failure is only
                                // logged.
                                if (errCode == Business.ERROR_USER_NOT_EXIST) {
                                    runOnUiThread(
                                            () -> {
                                                tilUserId.setError(getString(R.string.hint_error_user_not_exist));
                                            });
                                } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                                    runOnUiThread(
                                            () -> {
                                                tilPassword.setError(getString(R.string.hint_error_wrong_password));
                                            });
                                }
                            }
                        });
    }

    /**
     * The config gets the same values that go into the extras, whose keys match the ones
     * getArgumentsFromActivity reads.
     */
    final void launchInActivity(int companyId, long classId, String uid, String password, String userSig) {

        ClassroomManager.getInstance().getConfig()
                .setAgencyId(companyId)
                .setUserToken(password)
                .setClassId(classId)
                .setUserSig(userSig)
                .setUserId(uid);

        Intent mainIntent = new Intent(getActivity(), InClassActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context outside an activity task;
        // SINGLE_TOP reuses the activity if it is already on top.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle data = new Bundle();
        data.putInt("company_id", companyId);
        data.putLong("class_id", classId);
        data.putString("user_id", uid);
        data.putString("user_token", password);
        data.putString("user_sig", userSig);
        mainIntent.putExtras(data);
        startActivity(mainIntent);
    }


    final void runOnUiThread(Runnable runnable) {
        // An answer that arrives after the user left the screen has no activity to show on.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void showToast(String msg) {
        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * For user "u1" this writes keys "u1", "u1_remember_password" and "u1_auto_login"; with
     * remembering off the password key is overwritten with an empty string.
     */
    final void saveInputInfo() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("company_id", companyID);
        editor.putLong("class_id", classId);
        editor.putString("user_id", userID);
        editor.putString(userID, rememberPassword ? password : "");
        editor.putBoolean(userID + "_remember_password", rememberPassword);
        editor.putBoolean(userID + "_auto_login", autoLogin);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Reads the last user ID first, then that user's entries; with no stored user the ID is "", so
     * the lookups use the keys "", "_remember_password" and "_auto_login".
     */
    private void resumeCacheInfo() {
        companyID = mSharedPreferences.getInt("company_id", 0);
        classId = mSharedPreferences.getLong("class_id", 0);
        userID = mSharedPreferences.getString("user_id", "");
        password = mSharedPreferences.getString(userID, "");
        rememberPassword = mSharedPreferences.getBoolean(userID + "_remember_password", false);
        autoLogin = mSharedPreferences.getBoolean(userID + "_auto_login", false);
        Logger.i(TAG, "resumeCacheInfo: " + this.toString());
    }

    @Override
    public String toString() {
        // Leaves out the password, since it is written to the log.
        return "AccountLoginFragment{" +
                "sdkAppID=" + sdkAppID +
                ", companyId=" + companyID +
                ", classId=" + classId +
                ", userId='" + userID + '\'' +
                '}';
    }

    public boolean shouldResume() {
        // Because sdkAppID is zero during onCreate, this comes down to both numbers being zero.
        return sdkAppID == 0 &&
                companyID == 0 &&
                classId == 0;
    }
}
