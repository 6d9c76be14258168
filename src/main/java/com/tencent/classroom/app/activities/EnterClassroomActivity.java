/*
 * Collects an agency ID, class ID, user ID and token and turns them into a running class; the
 * values come from a ticsaas link, from the values cached in shared preferences, or from the form.
 * Entering runs as a chain: enterClassroom checks the fields and stores them, getAgencyBriefInfo
 * asks the agency manager for the agency's app settings, handleAgencyBriefInfoResponse writes
 * those into the shared Config and calls login, and a successful login caches the inputs and
 * starts InClassActivity. When the shared Config reports isEnter, handleIntent skips the form and
 * relaunches InClassActivity with the current fields and the Config's user sig.
 */
package com.tencent.classroom.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.BaseActivity;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class EnterClassroomActivity extends BaseActivity {

    public final String TAG = getClass().getSimpleName();

    private AppCompatEditText etAgencyId;
    private AppCompatEditText etClassId;
    private AppCompatEditText etUserID;
    private AppCompatEditText etUserToken;
    private TextView tvVersionInfo;
    /**
     * Filled from the agency info response and copied into Config before login.
     */
    private int sdkAppId = 0;
    TextInputLayout tilAgency;
    /**
     * 0 means unknown here: initView shows an empty field for it and onResume hides the agency
     * field only when it is non-zero.
     */
    int companyId = 0;
    long classId = 0;
    String userId;
    private String userToken;
    private TextInputLayout tilClassId;
    TextInputLayout tilUserId;
    TextInputLayout tilPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not initialised means no consent yet: go through the splash, which asks for it.
        if (ClassroomManager.getInstance().getAgencyManager() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_enter_class);

        etAgencyId = findViewById(R.id.et_company_id);
        etClassId = findViewById(R.id.et_class_id);
        etUserID = findViewById(R.id.et_user_id);
        etUserToken = findViewById(R.id.et_user_token);
        tilAgency = findViewById(R.id.etEnterpriseIdLayout);
        tilClassId = findViewById(R.id.etClassIdLayout);
        tilUserId = findViewById(R.id.etUserIdLayout);
        tilPassword = findViewById(R.id.etPasswordLayout);

        // Runs after the views are looked up, because initView writes into them.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The agency ID is already known from a link or the cache, so its field is hidden;
        // enterClassroom makes the layout visible again if the field turns out empty.
        if (companyId != 0) {
            findViewById(R.id.etEnterpriseIdLayout).setVisibility(View.GONE);
            etAgencyId.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from the fields and makes the keyboard's action on the token field behave
     * like the join button; returning true consumes that action.
     */
    private void initView() {
        if (companyId == 0) {
            etAgencyId.setVisibility(View.VISIBLE);
        }

        etAgencyId.setText(companyId == 0 ? "" : String.valueOf(companyId));
        etClassId.setText(classId == 0 ? "" : String.valueOf(classId));

        etUserID.setText(userId);
        etUserToken.setText(userToken);

        etUserToken
            .setOnEditorActionListener((v, actionId, event) -> {
                if (v.getId() == R.id.et_user_token) {
                    enterClassroom(findViewById(R.id.btn_join_class));
                }
                return true;
            });

        tvVersionInfo = findViewById(R.id.tv_version_info);
        tvVersionInfo.setText(getString(R.string.version_name, "1.2.0.57"));
    }

    /**
     * A link takes priority over the cache, so with a link the user fields are not read from
     * preferences and keep their current values (null on a fresh start).
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "handleIntent: intent is null");
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            resumeCacheInfo();
        } else {
            handleUrlLaunch(data);
        }

        if (ClassroomManager.getInstance().getConfig().isEnter()) {
            launchInActivity(companyId, classId, userId, userToken,
                    ClassroomManager.getInstance().getConfig().getUserSig());
        } else {
            initView();
        }
    }

    private void handleUrlLaunch(Uri data) {
        Logger.i(TAG, "handleUrlLaunch: ");
        String scheme = data.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "handleIntent: null scheme");
            return;
        }

        if (!"ticsaas".equals(scheme)) {
            Logger.e(TAG, "handleIntent: invalid scheme: " + scheme);
            return;
        }

        String fragment = data.getFragment();
        Logger.e(TAG, "handleIntent: fragment = " + fragment);

        if (TextUtils.isEmpty(fragment)) {
            Logger.e(TAG, "handleIntent: empty fragment");
            return;
        }

        // Fragment layout: /<name>/<companyId>/<classId>
        String[] splits = fragment.split("/");
        // A leading slash gives an empty first part, e.g. "/room/12/34" splits into "", "room",
        // "12", "34", so four parts are needed to reach the class ID at index 3.
        if (splits.length < 4) {
            Logger.e(TAG, "handleIntent: empty fragment");
            return;
        }

        // Both parts must be decimal numbers, the company ID an int and the class ID a long; a link
        // with other parts is rejected and leaves the fields as they were.
        try {
            // The company ID is held in a local and stored only after the class ID has parsed, so
            // a bad class ID cannot leave one new value and one old.
            int linkCompanyId = Integer.valueOf(splits[2]);
            classId = Long.valueOf(splits[3]);
            companyId = linkCompanyId;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "handleIntent: invalid fragment: " + fragment);
            return;
        }
        Logger.i(TAG, "handleUrlLaunch: companyId = " + companyId + ", classId = " + classId);
    }

    /**
     * Times of the last five taps, oldest first; null until the first tap and again after each
     * switch, so the count restarts.
     */
    private long[] mHits = null;

    // Five taps within one second toggle between the test and release environments.
    public void onEnvChangeClick(View view) {
        if (mHits == null) {
            mHits = new long[5];
        }

        // Shifts every entry one place left, dropping the oldest, to make room for this tap at the
        // end.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // mHits[0] is the tap four taps back, e.g. taps at 10000, 10200, 10400, 10600 and 10800 ms
        // give 800 ≤ 1000 and switch; unfilled slots stay 0, so fewer than five taps only pass
        // right after boot.
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            mHits = null;
            Business.setTestEnv(!Business.getEnv());
            Toast.makeText(this,
                    Business.getEnv() ? R.string.test_env : R.string.release_env, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Checks agency, class, user and token in that order and stops at the first bad field, showing
     * the error on its layout; companyId, classId and userToken are written only once every check
     * passes, while the user ID is stored as soon as it is read.
     */
    public void enterClassroom(View view) {
        if (TextUtils.isEmpty(etAgencyId.getText())) {
            // The layout may have been hidden by onResume, so it is shown again for the error to
            // be seen.
            tilAgency.setVisibility(View.VISIBLE);
            tilAgency.setError(getString(R.string.hint_error_agency_id));
            return;
        }
        tilAgency.setError(null);
        int agencyId;
        try {
            // A value outside the int range, such as 3000000000, throws here and shows the
            // wrong-ID error.
            agencyId = Integer.valueOf(etAgencyId.getText().toString().trim());
        } catch (NumberFormatException e) {
            tilAgency.setError(getString(R.string.hint_error_wrong_company_id));
            return;
        }

        if (TextUtils.isEmpty(etClassId.getText())) {
            tilClassId.setError(getString(R.string.hint_error_class_id));
            return;
        }
        tilClassId.setError(null);
        String classIdText = etClassId.getText().toString().trim();
        if (!TextUtils.isDigitsOnly(classIdText)) {
            tilClassId.setError(getString(R.string.hint_error_number_class_id));
            return;
        }
        // Digits past the long range, or none at all (spaces only), are a wrong class ID.
        long classNumber;
        try {
            classNumber = Long.valueOf(classIdText);
        } catch (NumberFormatException e) {
            tilClassId.setError(getString(R.string.hint_error_wrong_number_class_id));
            return;
        }
        tilClassId.setError(null);

        if (TextUtils.isEmpty(etUserID.getText())) {
            tilUserId.setError(getString(R.string.hint_error_user_id));
            return;
        }
        tilUserId.setError(null);
        String userId = etUserID.getText().toString().trim();
        if (!userId.equals(this.userId)) {
            this.userId = userId;
        }
        String userToken = etUserToken.getText().toString().trim();

        if (TextUtils.isEmpty(userToken)) {
            tilPassword.setError(getString(R.string.hint_error_user_password));
            return;
        }
        tilPassword.setError(null);
        this.userToken = etUserToken.getText().toString().trim();
        this.companyId = agencyId;
        this.classId = classNumber;

        // Uses the field just set, so the request and the later login see the same validated
        // values.
        this.getAgencyBriefInfo(companyId);
    }

    private void getAgencyBriefInfo(int companyId) {
        // An agency ID of 0 stops the chain here with only a log, and no request is sent.
        if (companyId == 0) {
            Logger.e(TAG, "getAgencyBriefInfo: invalid agency ID: " + companyId);
            return;
        }
        Logger.i(TAG, "getAgencyBriefInfo: companyId = " + companyId);

        ClassroomManager.getInstance().getAgencyManager()
                .getAgencyBriefInfo(companyId, new Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The result is handed to the UI thread because
                        // handleAgencyBriefInfoResponse touches views and is marked @MainThread;
                        // the cast expects the agency manager to deliver an
                        // AgencyBriefInfoResponse.
                        runOnUiThread(() -> handleAgencyBriefInfoResponse(
                                (AgencyBriefInfoResponse) response));
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        showToast(getString(R.string.hint_error_get_agency_info_failed, errCode, errMsg));
                        // Only the not-exist code marks the agency field; every error still gets a
                        // toast from showToast, which posts itself to the UI thread.
                        if (errCode == Business.ERROR_COMPANY_NOT_EXIST) {
                            runOnUiThread(() -> {
                                tilAgency.requestFocus();
                                tilAgency.setError(getString(R.string.hint_error_agency_not_exist));
                            });
                        }
                        Logger.e(TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                });
    }

    @MainThread
    final void handleAgencyBriefInfoResponse(AgencyBriefInfoResponse response) {
        sdkAppId = response.getSdkAppId();
        // The setters are chained on the shared Config, so the agency's icon, name and app ID are
        // in place before login starts.
        ClassroomManager.getInstance().getConfig()
                .setIconUrl(response.getIconUrl())
                .setAppName(response.getName())
                .setSdkAppId(sdkAppId);
        login(userId, userToken);
    }

    final void showToast(String msg) {
        // Posts to the UI thread so the network callbacks can call it directly.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    private void login(String userId, String token) {
        ClassroomManager.getInstance().getUserManager()
                .login(userId, token, new Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Inputs are cached only after a successful login, so a failed attempt
                        // leaves the previous cache for resumeCacheInfo.
                        saveInputInfo(companyId, classId, EnterClassroomActivity.this.userId, token);
                        Config config = ClassroomManager.getInstance().getConfig();
                        // The token returned by login goes into Config, while the extras below
                        // carry the typed token and the returned user sig.
                        config.setToken(((LoginResponse) response).getToken());
                        launchInActivity(companyId, classId, userId, token,
                                ((LoginResponse) response).getUserSig());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.i(TAG, "UserManager login onError: errCode: " + errCode
                                + ", errMsg: " + errMsg);
                        // The two known codes swap the server message for local text and mark the
                        // matching field; any other code shows the server's message as is.
                        if (errCode == Business.ERROR_USER_NOT_EXIST) {
                            errMsg = getString(R.string.hint_error_user_not_exist);
                            runOnUiThread(() ->
                                    tilUserId.setError(getString(R.string.hint_error_user_not_exist)));
                        } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                            errMsg = getString(R.string.hint_error_wrong_password);
                            runOnUiThread(() ->
                                    tilPassword.setError(getString(R.string.hint_error_wrong_password)));
                        }
                        showToast(errMsg);
                    }
                });
    }

    final void launchInActivity(int companyId, long classId, String userId, String userToken,
            String userSig) {
        Intent intent = new Intent(this, InClassActivity.class);
        // Keys match those saved by saveInputInfo; SINGLE_TOP and NEW_TASK go together with the
        // flags on every launch from this class.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", companyId);
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", userId);
        bundle.putString("user_token", userToken);
        bundle.putString("user_sig", userSig);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final void saveInputInfo(int companyId, long classId, String userId, String userToken) {
        SharedPreferences sp = getSharedPreferences("saas_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("company_id", companyId);
        editor.putLong("class_id", classId);
        editor.putString("user_id", userId);
        // The token is stored under a key equal to the user ID, e.g. user "u1" gives key "u1", so
        // each user ID keeps its own token; apply writes in the background.
        editor.putString(userId, userToken);
        editor.apply();
    }

    private void resumeCacheInfo() {
        SharedPreferences sp = getSharedPreferences("saas_info", MODE_PRIVATE);
        companyId = sp.getInt("company_id", 0);
        classId = sp.getLong("class_id", 0);
        userId = sp.getString("user_id", "");
        // Looks up the token under the cached user ID, the same key saveInputInfo used.
        userToken = sp.getString(userId, "");
    }

    @Override
    public String toString() {
        return "EnterClassroomActivity{ companyId=" + companyId + " classId=" + classId
                + " userId='" + userId + '\'' + ", userToken='" + userToken + '\'' + '}';
    }
}
