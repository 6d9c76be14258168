/*
 * Collects a nickname and a numeric school id, then runs a chain of four requests where each
 * success starts the next: school lookup, single registration, login, class-structure fetch. The
 * lookup puts the school's app id and the school id into the ClassroomManager config; registration
 * yields the user id and password used to log in; login stores nickname, credentials, sig and
 * token in that config before the fetch. A successful fetch sends the local "next_step" broadcast,
 * which LoginActivity's receiver answers by showing FirstJoinFragment. onCreate prefills nickname
 * and school id from cached preferences, and Next stays enabled only while both fields hold text.
 */
package com.tencent.classroom.app.activities;

import static android.text.TextUtils.isDigitsOnly;
import static android.text.TextUtils.isEmpty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.classroom.R;
import com.tencent.classroom.app.widgets.InputEditText;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;
import com.tencent.ticsaas.core.tclass.protocol.SchoolInfoResponse;
import com.tencent.ticsaas.core.tclass.protocol.SingleRegisterResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class LoginFragment extends Fragment {
    private final String TAG = this.getClass().getSimpleName();
    private InputEditText inputNickname;
    InputEditText inputSchoolId;
    /**
     * Prefilled from the cache, replaced in next() once validated, and read later by registration
     * and login.
     */
    String nickname;
    /**
     * 0 stands for no school, and the field is left empty for it rather than showing "0".
     */
    private int schoolId;
    private Button btnNext;
    /**
     * Set from the registration reply together with userId and passed to login; it is also saved
     * as the config's user token.
     */
    private String password;
    private String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the cached nickname and school id are ready when the inputs
        // are filled.
        resumeCacheInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this::next);

        inputNickname = view.findViewById(R.id.input_nickname);
        inputNickname.setText(nickname);
        // With an empty nickname it marks the field and returns true to consume the action;
        // otherwise it clears the error and returns false so the keyboard's default action still
        // runs.
        inputNickname.setOnEditorActionListener((v, actionId, event) -> {
            checkButton();
            if (isEmpty(inputNickname.getText())) {
                inputNickname.setError(getString(R.string.hint_error_nickname));
                inputNickname.setBackgroundResource(R.drawable.edit_text_error_background);
                return true;
            }
            inputNickname.setError(null);
            inputNickname.setBackgroundResource(R.drawable.edit_text_background);
            return false;
        });
        // Re-checking after every edit keeps the button state in step with both fields.
        inputNickname.addTextChangedListener(new TextWatcher() {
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

        inputSchoolId = view.findViewById(R.id.input_school_id);
        inputSchoolId.setText(schoolId == 0 ? "" : String.valueOf(schoolId));
        // Called only once both inputs are assigned, since checkButton reads both and would hit a
        // null inputSchoolId any earlier.
        checkButton();
        // Always consumes the action; with text present it submits exactly as a tap on Next would.
        inputSchoolId.setOnEditorActionListener((v, actionId, event) -> {
            checkButton();
            if (isEmpty(inputSchoolId.getText())) {
                inputSchoolId.setError(getString(R.string.hint_input_school_id));
                inputSchoolId.setBackgroundResource(R.drawable.edit_text_error_background);
                return true;
            }
            // next ignores its View argument, so null is fine here.
            next(null);
            return true;
        });
        inputSchoolId.addTextChangedListener(new TextWatcher() {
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

        return view;
    }

    /**
     * Checks only for emptiness, so spaces or letters still enable the button; next() rejects
     * those.
     */
    private void checkButton() {
        if (isEmpty(inputNickname.getText()) || isEmpty(inputSchoolId.getText())) {
            btnNext.setEnabled(false);
            return;
        }
        btnNext.setEnabled(true);
    }

    /**
     * Checks in order nickname, empty school id, digits only and int range; the first failure
     * marks its field and ends the attempt before any request is sent.
     */
    private void next(View view) {
        if (isEmpty(inputNickname.getText())) {
            inputNickname.setError(getString(R.string.hint_error_nickname));
            inputNickname.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        inputNickname.setError(null);
        inputNickname.setBackgroundResource(R.drawable.edit_text_background);
        // Stored before the school id is checked, so a rejected school id still keeps the new
        // nickname for the next attempt.
        nickname = inputNickname.getText().toString();

        if (isEmpty(inputSchoolId.getText())) {
            inputSchoolId.setError(getString(R.string.hint_input_school_id));
            inputSchoolId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        // Surrounding spaces are dropped first, so " 123 " is checked as "123".
        String strSchoolId = inputSchoolId.getText().toString().trim();
        if (!isDigitsOnly(strSchoolId)) {
            inputSchoolId.setError(getString(R.string.hint_error_number_school_id));
            inputSchoolId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        // Digits past the int range, or none at all (spaces only), name no school.
        try {
            // For example "0042" gives 42, while "3000000000" passes the digit check but exceeds
            // 2147483647 and lands in the catch.
            schoolId = Integer.valueOf(strSchoolId);
        } catch (NumberFormatException e) {
            inputSchoolId.setError("学校不存在");
            inputSchoolId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        getSchoolInfo(schoolId);
    }

    private void getSchoolInfo(int schoolId) {
        ClassroomManager.getInstance().getTClassManager().getSchoolInfo(schoolId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // View.post runs the UI changes on the main thread, whatever thread delivers the
                // callback.
                inputSchoolId.post(() -> {
                    inputSchoolId.setError(null);
                    inputSchoolId.setBackgroundResource(R.drawable.edit_text_background);
                });
                SchoolInfoResponse schoolInfoResponse = (SchoolInfoResponse) data;
                // The school id doubles as the config's new-enter id; the app id set here is
                // replaced by the one from the login reply.
                ClassroomManager.getInstance().getConfig().setSdkAppId(schoolInfoResponse.getSdkAppId())
                        .setNewEnterId(schoolId);

                // Reads the nickname field stored by next(), not a value passed in.
                registerWithNickname(nickname);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                inputSchoolId.post(() -> {
                    Toast.makeText(SaaSInitProvider.context, "学校不存在", Toast.LENGTH_SHORT).show();
                    inputSchoolId.setError("学校不存在");
                    inputSchoolId.setBackgroundResource(R.drawable.edit_text_error_background);
                });
            }
        });
    }

    /**
     * On success the reply's user id and password go into fields and login starts; on error the
     * chain stops after logging, with no message shown on screen.
     */
    final void registerWithNickname(String nickname) {
        ClassroomManager.getInstance().getTClassManager().singleRegister(nickname, new Callback() {
            @Override
            public void onSuccess(Object data) {
                SingleRegisterResponse response = (SingleRegisterResponse) data;
                userId = response.getUserId();
                password = response.getPassword();

                login(userId, password);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "onError : errCode: " + errCode + ", errMsg： " + errMsg);
            }
        });
    }

    // 登录
    private void login(String username, String password) {
        // The raw Callback hands over Object, so the reply is cast to LoginResponse.
        ClassroomManager.getInstance().getUserManager().login(username, password, new Callback() {
            @Override
            public void onSuccess(Object data) {
                LoginResponse loginResponse = (LoginResponse) data;
                // 保存用户信息到ClassroomManager的Config单例中
                ClassroomManager.getInstance()
                        .getConfig()
                        .setNickName(nickname)
                        .setSdkAppId(loginResponse.getSdkAppId())
                        .setUserId(username)
                        .setUserToken(password)
                        .setUserSig(loginResponse.getUserSig())
                        .setToken(loginResponse.getToken())
                ;

                // Uses the app id from the login reply and the schoolId field set in next().
                getClassStructInfo(loginResponse.getSdkAppId(), schoolId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "onError : errCode: " + errCode + ", errMsg： " + errMsg);
            }
        });
    }

    private void getClassStructInfo(int sdkAppId, int schoolId) {
        ClassroomManager.getInstance().getTClassManager().getClassStructInfo(sdkAppId, schoolId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The fetched structure is not read here; the broadcast goes through the
                // application context, so sending it does not depend on this fragment still being
                // attached.
                Intent intent = new Intent();
                intent.setAction("next_step");
                LocalBroadcastManager.getInstance(SaaSInitProvider.context).sendBroadcast(intent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "onError : errCode: " + errCode + ", errMsg： " + errMsg);
            }
        });
    }

    /**
     * The class structure is cached under the user id plus "_class_info", so user "u1" reads key
     * "u1_class_info". The local userId shadows the field, so this cached id never fills the field
     * used by login.
     */
    private void resumeCacheInfo() {
        SharedPreferences sharedPreferences = SaaSInitProvider.context.getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        nickname = sharedPreferences.getString("nickname", "");
        String userId = sharedPreferences.getString("user_id", "");
        String classStruct = sharedPreferences.getString(userId + "_class_info", "");
        RegisterClassStructRequest request = new RegisterClassStructRequest(userId);
        request.initFromJsonString(classStruct);
        // schoolId changes only when parsing leaves the request with a structure; otherwise it
        // keeps 0 and the field shows empty.
        if (request.getClassStructInfo() != null) {
            schoolId = request.getClassStructInfo().getSchoolId();
        }
        Logger.i(TAG, "resumeCacheInfo: " + request.toString());
    }
}
