/*
 * Lets a visitor join a class using a class ID and a nickname, then chains asynchronous calls
 * until InClassActivity opens. The steps run in order: input validation, a visitor-account
 * request, an agency-info lookup through AgencyInfoCallback, login, and finally the launch. Each
 * step reads fields that the previous callback filled in. The last class ID and nickname are
 * cached in the "saas_info" preferences and restored when the fragment is created.
 */
package com.tencent.classroom.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.user.protocol.GetVisitorResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class VisitorLoginFragment extends Fragment {

    public static final String TAG = "VisitorLoginFragment";

    private static final String CACHE_VISITOR_CLASS_ID = "visitor_class_id";
    private static final String CACHE_VISITOR_NICK_NAME = "nickname";

    private AppCompatEditText etClassId;
    private AppCompatEditText etNickName;

    private TextInputLayout tilClassId;
    private TextInputLayout tilNickName;

    /**
     * Hold the last validated input. They are restored from the cache in onCreate, so onCreateView
     * can prefill the fields with them.
     */
    private long classId;
    private String nickName;

    private SharedPreferences sharedPreferences;

    /**
     * Set by the visitor lookup and read later by login and launchInActivity. sdkAppId comes from
     * the agency response.
     */
    private int companyId;
    private String userId;
    private String userToken;
    private int sdkAppId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = SaaSInitProvider.context.getSharedPreferences("saas_info", Context.MODE_PRIVATE);
        resumeCacheInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_login, container, false);

        etClassId = view.findViewById(R.id.et_class_id);
        etNickName = view.findViewById(R.id.et_nick_name);
        tilClassId = view.findViewById(R.id.til_class_id);
        tilNickName = view.findViewById(R.id.til_nick_name);

        // The keyboard action on the nickname field submits the form like the join button does.
        // onJoinClassroom does not read its argument, so null is passed. Returning true consumes
        // every action.
        etNickName.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (textView.getId() == R.id.et_nick_name) {
                onJoinClassroom(null);
            }
            return true;
        });

        View joinClass = view.findViewById(R.id.btn_visitor_join_class);
        joinClass.setOnClickListener(this::onJoinClassroom);

        // A cached ID of 0 means nothing was saved, so the field is left empty instead of showing
        // "0".
        etClassId.setText(classId == 0 ? "" : String.valueOf(classId));
        etNickName.setText(nickName);
        return view;
    }

    /**
     * The checks run in order and stop at the first failure, and each one sets or clears its
     * field's error. For example, " 42 " is trimmed to "42" and accepted. Input made only of
     * spaces passes the empty check, trims to "", is accepted by isDigitsOnly, and then fails in
     * Long.valueOf. classId is stored as soon as it parses, while nickName is stored only after
     * the name check passes.
     */
    private void onJoinClassroom(View view) {
        if (TextUtils.isEmpty(etClassId.getText())) {
            tilClassId.setError(getString(R.string.hint_error_class_id));
            return;
        } else {
            tilClassId.setError(null);
        }

        String number = etClassId.getText().toString().trim();
        boolean digitsOnly = TextUtils.isDigitsOnly(number);
        if (!digitsOnly) {
            tilClassId.setError(getString(R.string.hint_error_number_class_id));
            return;
        } else {
            tilClassId.setError(null);
        }

        // Digits beyond long range, e.g. "30000000000000000000", throw here and show the
        // wrong-number error.
        try {
            classId = Long.valueOf(number);
        } catch (Exception e) {
            tilClassId.setError(getString(R.string.hint_error_wrong_number_class_id));
            return;
        }

        String name = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            tilNickName.setError(getString(R.string.hint_error_name));
            return;
        } else {
            tilNickName.setError(null);
        }

        nickName = name;
        getVisitorInfo(classId, "", nickName);
    }

    /**
     * Asks for a visitor account for this nickname and class. On success it keeps the company ID,
     * the user ID and the returned password, which later serves as the login password and token.
     * It then caches the input and moves on to the agency lookup. On failure it only shows a
     * toast.
     */
    private void getVisitorInfo(long classId, String envId, String nickName) {
        ClassroomManager.getInstance()
                .getUserManager()
                .getVisitor(nickName, classId, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.i(TAG, "onSuccess: " + data);
                        GetVisitorResponse response = (GetVisitorResponse) data;
                        companyId = response.getCompanyId();
                        userId = response.getUserId();
                        userToken = response.getPassword();

                        saveInputInfo();

                        getCompanyBriefInfo(companyId);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        showToast(SaaSInitProvider.context.getString(R.string.hint_error_get_agency_info_failed, errCode, errMsg));
                    }
                });
    }

    /**
     * A company ID of 0 is treated as invalid. The chain stops here with a log entry and no toast.
     */
    private void getCompanyBriefInfo(int companyId) {
        if (companyId == 0) {
            Logger.e(TAG, "getCompanyBriefInfo: invalid company ID: " + companyId);
            return;
        }
        Logger.i(TAG, "getCompanyBriefInfo: companyId = " + companyId);
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(companyId, new AgencyInfoCallback(this));
    }

    @MainThread
    final void handleCompanyBriefInfoResponse(AgencyBriefInfoResponse response) {
        sdkAppId = response.getSdkAppId();
        ClassroomManager.getInstance().getConfig()
                .setIconUrl(response.getIconUrl())
                .setAppName(response.getName())
                .setSdkAppId(sdkAppId);

        login(userId, userToken);
    }

    /**
     * On success it caches the input again, stores the session token in Config and opens the
     * classroom with the returned user signature. For the user-not-exist and wrong-password codes
     * it shows local text; for any other error it shows the server's message unchanged.
     */
    private void login(String userId, String pwd) {
        ClassroomManager.getInstance().getUserManager().login(userId, pwd, new Callback() {
            @Override
            public void onSuccess(Object data) {
                saveInputInfo();

                Config config = ClassroomManager.getInstance().getConfig();
                LoginResponse response = (LoginResponse) data;
                config.setToken(response.getToken());

                launchInActivity(companyId, classId, userId, pwd, response.getUserSig());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "UserManager login onError: errCode: " + errCode + ", errMsg: " + errMsg);
                if (errCode == Business.ERROR_USER_NOT_EXIST) {
                    errMsg = getString(R.string.hint_error_user_not_exist);
                } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                    errMsg = getString(R.string.hint_error_wrong_password);
                }
                showToast(errMsg);
            }
        });
    }

    private void launchInActivity(int companyId, long classId, String userId, String userToken, String userSig) {
        Intent intent = new Intent(getActivity(), InClassActivity.class);
        // NEW_TASK lets the launch work from any context, and SINGLE_TOP reuses an InClassActivity
        // that is already on top. The extra keys match the ones used by
        // ClassInfoAdapter.launchInActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", companyId);
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", userId);
        bundle.putString("user_token", userToken);
        bundle.putString("user_sig", userSig);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Delegates to ClassroomManager, so callbacks arriving on any thread can post UI work here.
     * AgencyInfoCallback uses it too.
     */
    final void runOnUiThread(Runnable runnable) {
        ClassroomManager.getInstance().runOnMainThread(runnable);
    }

    final void showToast(String message) {
        // Uses SaaSInitProvider.context rather than getActivity(), so building the toast does not
        // depend on the fragment's host.
        runOnUiThread(() -> Toast.makeText(SaaSInitProvider.context, message, Toast.LENGTH_SHORT).show());
    }

    private void saveInputInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(CACHE_VISITOR_CLASS_ID, classId);
        editor.putString(CACHE_VISITOR_NICK_NAME, nickName);
        editor.apply();
    }

    private void resumeCacheInfo() {
        // The class ID is stored as a long by saveInputInfo
        classId = sharedPreferences.getLong(CACHE_VISITOR_CLASS_ID, 0L);
        nickName = sharedPreferences.getString(CACHE_VISITOR_NICK_NAME, "");
    }
}
