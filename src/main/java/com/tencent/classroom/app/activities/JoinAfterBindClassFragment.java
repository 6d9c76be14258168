/*
 * Rejoins a class from data cached by an earlier join. onCreate restores the user id, a password,
 * the class id and the registered class structure from the "saas_info_login" preferences. The view
 * shows school, grade/class, head teacher and nickname from that structure, and only the class id
 * can be edited. A join fetches the school's sdkAppId, then on the main thread validates the id,
 * caches it, logs in with the cached credentials, updates Config, registers the cached structure
 * again, queries the class and starts InClassActivity. Errors are shown as toasts, or on the class
 * id field when the class query fails.
 */
package com.tencent.classroom.app.activities;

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
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.classroom.R;
import com.tencent.classroom.app.widgets.InputEditText;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;
import com.tencent.ticsaas.core.tclass.protocol.SchoolInfoResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class JoinAfterBindClassFragment extends Fragment {

    private AppCompatEditText etSchoolName;
    private AppCompatEditText etGradeInfo;
    private AppCompatEditText etHeadteacher;
    private AppCompatEditText etNickname;

    InputEditText ietClassId;

    private Button btnJoinClass;
    private long classId;
    /**
     * Always rebuilt from the cache in resumeCacheInfo, so it is non-null from onCreate on, even
     * when the cached JSON is empty.
     */
    private RegisterClassStructRequest classStructRequest;

    private String userId;
    /**
     * It is read from the preference key equal to the user id, where FirstJoinFragment stores the
     * user token. The default is "Tourist".
     */
    private String password;

    final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads classStructRequest to fill the displayed fields.
        resumeCacheInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_after_bind_class, container, false);

        btnJoinClass = view.findViewById(R.id.btn_join_class);
        // The button goes through getSchoolInfo rather than straight to joinClassroom, so sdkAppId
        // is set first.
        btnJoinClass.setOnClickListener(this::getSchoolInfo);

        etSchoolName = view.findViewById(R.id.et_school_name);
        etSchoolName.setText(classStructRequest.getClassStructInfo().getSchoolName());
        etGradeInfo = view.findViewById(R.id.et_grade_info);
        // Unlike FirstJoinFragment, this joins grade and class with " / ", spaces included.
        etGradeInfo.setText(classStructRequest.getGradeName() + " / " + classStructRequest.getClassName());
        etHeadteacher = view.findViewById(R.id.et_headteacher);
        etHeadteacher.setText(classStructRequest.getHeadTeacherName());
        etNickname = view.findViewById(R.id.et_nick_name);
        etNickname.setText(classStructRequest.getNickname());

        ietClassId = view.findViewById(R.id.input_class_id);
        // 0 is the preferences default and is shown as an empty field.
        ietClassId.setText(classId == 0 ? "" : String.valueOf(classId));
        checkButton();
        // Unlike FirstJoinFragment, this does not call checkButton. Both paths consume the action.
        ietClassId.setOnEditorActionListener((v, actionId, event) -> {
            Log.i(TAG, "setOnEditorActionListener: ");
            if (TextUtils.isEmpty(ietClassId.getText())) {
                ietClassId.setError(getString(R.string.hint_error_class_id));
                ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
                return true;
            }
            // getSchoolInfo ignores its view argument, so null is passed.
            getSchoolInfo(null);
            return true;
        });
        ietClassId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });

        view.findViewById(R.id.tv_modify_login_info).setOnClickListener(this::modifyLoginInfo);

        return view;
    }

    /**
     * Only the class id is checked, because the other fields are filled from the cache.
     */
    private void checkButton() {
        if (TextUtils.isEmpty(ietClassId.getText())) {
            btnJoinClass.setEnabled(false);
        } else {
            btnJoinClass.setEnabled(true);
        }
    }

    private void modifyLoginInfo(View view) {
        Intent intent = new Intent();
        intent.setAction("modify_login_info");
        LocalBroadcastManager.getInstance(SaaSInitProvider.context).sendBroadcast(intent);
    }

    /*
     * Get sdkAppId with schoolId
     */
    private void getSchoolInfo(View view) {
        // The school id comes from the cached structure. The sdkAppId set here is later replaced
        // by the one from the login response.
        ClassroomManager.getInstance().getTClassManager()
            .getSchoolInfo(classStructRequest.getClassStructInfo().getSchoolId(), new Callback() {
                @Override
                public void onSuccess(Object response) {
                    SchoolInfoResponse schoolInfoResponse = (SchoolInfoResponse) response;
                    ClassroomManager.getInstance().getConfig().setSdkAppId(schoolInfoResponse.getSdkAppId());
                    // joinClassroom reads and sets views, so it is moved to the main thread.
                    ClassroomManager.getInstance().runOnMainThread(JoinAfterBindClassFragment.this::joinClassroom);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ClassroomManager.getInstance().postToast(errMsg);
                }
            });
    }

    /*
     * auto login with user id and cached password
     * if success: register class struct
     */
    final void joinClassroom() {
        if (TextUtils.isEmpty(ietClassId.getText())) {
            ietClassId.setError(getString(R.string.hint_error_class_id));
            ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        String classid = ietClassId.getText().toString().trim();
        boolean digitsOnly = TextUtils.isDigitsOnly(classid);
        if (!digitsOnly) {
            ietClassId.setError(getString(R.string.hint_error_number_class_id));
            ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        ietClassId.setError(null);
        ietClassId.setBackgroundResource(R.drawable.edit_text_background);
        // Digits past the long range, or none at all (spaces only), are a wrong class id.
        try {
            this.classId = Long.valueOf(classid);
        } catch (NumberFormatException e) {
            ietClassId.setError(getString(R.string.hint_error_wrong_number_class_id));
            ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        // The id is cached before login, so it is kept even if login or registration then fails.
        saveInputInfo();
        // It uses the user id and password restored in onCreate.
        login(userId, password, new Callback() {
            @Override
            public void onSuccess(Object response) {
                LoginResponse loginResponse = (LoginResponse) response;
                // The nickname is taken from the displayed field, which was filled from the cached
                // request.
                ClassroomManager.getInstance().getConfig()
                    .setNickName(etNickname.getText().toString())
                    .setSdkAppId(loginResponse.getSdkAppId())
                    .setUserId(userId)
                    .setUserSig(loginResponse.getUserSig())
                    .setToken(loginResponse.getToken());

                Log.i(TAG, "onSuccess: " + loginResponse.toString());

                // The cached request is sent again as it was restored; only the class id field
                // differs from the last join.
                ClassroomManager.getInstance().getTClassManager()
                    .registerClassStruct(classStructRequest, new Callback() {
                        @Override
                        public void onSuccess(Object response) {
                            Log.i(TAG, "onSuccess: " + response.toString());
                            // This passes the classId field parsed above.
                            getClassInfo(classId);
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            ClassroomManager.getInstance().postToast(errMsg);
                        }
                    });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ClassroomManager.getInstance().postToast(errMsg);
            }
        });
    }

    private void login(String userId, String password, Callback callback) {
        ClassroomManager.getInstance().getUserManager().login(userId, password, callback);
    }

    /**
     * Unlike FirstJoinFragment, a successful query only starts InClassActivity and sends no
     * broadcast.
     */
    private void getClassInfo(long classId) {
        ClassroomManager.getInstance().getClassManager().queryClassInfo(classId, new Callback() {
            @Override
            public void onSuccess(Object response) {
                launchInActivity(classId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "onError: queryClassInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                ietClassId.post(() -> {
                    ietClassId.setError(getString(R.string.hint_error_wrong_number_class_id));
                    ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
                });
            }
        });
    }

    /**
     * classId is written to Config before Config is read, so the extras match. new_enter_id is the
     * cached school id, which resumeCacheInfo also put into Config.
     */
    final void launchInActivity(long classId) {
        ClassroomManager.getInstance().getConfig().setClassId(classId);
        Config config = ClassroomManager.getInstance().getConfig();
        Intent intent = new Intent(getActivity(), InClassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt("company_id", 0);
        bundle.putInt("sdkappid", config.getSdkAppId());
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", config.getUserId());
        bundle.putString("user_token", config.getUserToken());
        bundle.putString("user_sig", config.getUserSig());
        bundle.putString("token", config.getToken());
        bundle.putInt("new_enter_id", this.classStructRequest.getClassStructInfo().getSchoolId());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /*
     * Restore cached login and class info
     */
    private void resumeCacheInfo() {
        SharedPreferences prefs = SaaSInitProvider.context
            .getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        // The user id must be read first because it names the other two keys. For example, "u1"
        // reads the password from "u1" and the structure from "u1_class_info".
        classId = prefs.getLong("class_id", 0);
        userId = prefs.getString("user_id", "");
        password = prefs.getString(userId, "Tourist");
        String classStructInfoJson = prefs.getString(userId + "_class_info", "");
        classStructRequest = new RegisterClassStructRequest(userId);
        classStructRequest.initFromJsonString(classStructInfoJson);
        // Config's newEnterId gets the cached school id as soon as the fragment is created, before
        // any join.
        ClassroomManager.getInstance().getConfig().setNewEnterId(classStructRequest.getClassStructInfo().getSchoolId());
        Logger.i(TAG, "resumeCacheInfo: " + classStructRequest.toString());
    }

    /*
     * Save class id to the login cache
     */
    private void saveInputInfo() {
        SharedPreferences prefs = SaaSInitProvider.context
            .getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // "remember_cache" is always forced to true. Only it and the class id are written, so the
        // credentials and structure cached by FirstJoinFragment stay as they were.
        editor.putBoolean("remember_cache", true);
        editor.putLong("class_id", this.classId);
        Log.i(TAG, "saveInputInfo classId: " + this.classId);
        editor.apply();
    }
}
