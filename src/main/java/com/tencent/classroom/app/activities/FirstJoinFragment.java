/*
 * Runs a student's first join to a class. The student picks a grade and class from a wheel picker,
 * types a head teacher name and a numeric class id, and the join button is enabled only while all
 * three fields hold text. A join first validates the inputs and registers the class structure with
 * the tclass manager. On success it stores the request and caches login and class data in the
 * "saas_info_login" preferences. It then queries the class, starts InClassActivity and broadcasts
 * a switch to the join-after-bind screen. Server callbacks update the fields through View.post,
 * and the cached class id prefills its field on creation.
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
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.classroom.R;
import com.tencent.classroom.app.widgets.DialogUtil;
import com.tencent.classroom.app.widgets.GradeClassPicker;
import com.tencent.classroom.app.widgets.InputEditText;
import com.tencent.classroom.app.widgets.wheelpicker.picker.PicketOptions;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.tclass.ClassInfo;
import com.tencent.ticsaas.core.tclass.GradeInfo;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;

public class FirstJoinFragment extends Fragment {

    private CheckBox cbRememberLoginInfo;

    private InputEditText ietGradeInfo;
    InputEditText ietHeadteacher;
    InputEditText ietClassId;

    private Button btnJoinClass;

    private String headteacher;
    private GradeInfo gradeInfo;
    private ClassInfo classInfo;
    /**
     * Restored from preferences in onCreate, where 0 means nothing was cached. joinClassroom
     * overwrites it with the parsed field value before it is saved and queried.
     */
    long classId;

    /**
     * Assigned only once registration succeeds; saveInputInfo and launchInActivity both
     * dereference it, so they must not run before that.
     */
    RegisterClassStructRequest classStructRequest;

    private GradeClassPicker wheelPicker;

    final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate precedes onCreateView, so classId is already loaded when the class id field is
        // filled.
        resumeCacheInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_join_class, container, false);

        view.findViewById(R.id.tv_action_bar).setOnClickListener(this::modifyLoginInfo);

        btnJoinClass = view.findViewById(R.id.btn_join_class);
        btnJoinClass.setOnClickListener(this::joinClassroom);

        ietGradeInfo = view.findViewById(R.id.input_grade_info);
        ietGradeInfo.setOnClickListener(v -> showGradeInfoPicker());

        ietHeadteacher = view.findViewById(R.id.input_headteacher);
        // Returning true on an empty name consumes the editor action so the default handling does
        // not run; false lets it go on.
        ietHeadteacher.setOnEditorActionListener((v, actionId, event) -> {
            checkButton();
            if (TextUtils.isEmpty(ietHeadteacher.getText())) {
                ietHeadteacher.setError(getString(R.string.hint_error_headteacher));
                ietHeadteacher.setBackgroundResource(R.drawable.edit_text_error_background);
                return true;
            }
            ietHeadteacher.setError(null);
            ietHeadteacher.setBackgroundResource(R.drawable.edit_text_background);
            return false;
        });
        ietHeadteacher.addTextChangedListener(new TextWatcher() {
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
        ietClassId = view.findViewById(R.id.input_class_id);
        // 0 is the preferences default, so it is shown as an empty field rather than "0".
        ietClassId.setText(classId == 0 ? "" : String.valueOf(classId));
        checkButton();
        ietClassId.setOnEditorActionListener((v, actionId, event) -> {
            Log.i(TAG, "setOnEditorActionListener: ");
            checkButton();
            if (TextUtils.isEmpty(ietClassId.getText())) {
                ietClassId.setError(getString(R.string.hint_error_class_id));
                ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
                return true;
            }
            // Only an empty id is rejected here. As with the button, nothing joins before a grade/class
            // is picked; joinClassroom runs its own checks on the rest.
            if (gradeInfo != null) {
                joinClassroom(v);
            }
            // The action is always consumed, whether or not a join was started.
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

        // Its checked state is read only in saveInputInfo and stored as "remember_cache".
        cbRememberLoginInfo = view.findViewById(R.id.cb_remember_login_info);

        cbRememberLoginInfo.setOnCheckedChangeListener((btn, isChecked) -> {
        });

        return view;
    }

    /**
     * Checks presence only. Digits, overflow and a missing class selection are checked later in
     * joinClassroom.
     */
    private void checkButton() {
        if (TextUtils.isEmpty(ietGradeInfo.getText())
            || TextUtils.isEmpty(ietClassId.getText())
            || TextUtils.isEmpty(ietHeadteacher.getText())) {
            btnJoinClass.setEnabled(false);
        } else {
            btnJoinClass.setEnabled(true);
        }
    }

    /**
     * A local broadcast on the application context from SaaSInitProvider reaches only receivers
     * registered with LocalBroadcastManager in this process.
     */
    private void modifyLoginInfo(View view) {
        Intent intent = new Intent();
        intent.setAction("modify_login_info");
        LocalBroadcastManager.getInstance(SaaSInitProvider.context).sendBroadcast(intent);
    }

    /**
     * Sent after InClassActivity is started; the action string is the only link to whatever
     * receiver handles it.
     */
    final void gotoJoinAfterBindClassFragment() {
        Intent intent = new Intent();
        intent.setAction("join_after_bind_class_fragment");
        LocalBroadcastManager.getInstance(SaaSInitProvider.context).sendBroadcast(intent);
    }

    /**
     * The picker is built once and reused, so the selection listener and options are set only the
     * first time. Later calls detach it from the previous dialog's layout before it is shown
     * again.
     */
    private void showGradeInfoPicker() {
        if (wheelPicker == null) {
            wheelPicker = new GradeClassPicker(getContext());
            wheelPicker.setOptions(new PicketOptions.Builder().linkage(true).dividedEqually(true).build());
            wheelPicker.setClassStructInfo(ClassroomManager.getInstance()
                .getTClassManager().getClassStructInfo());
            wheelPicker.setOnGradeClassSelectListener((picker, selectedGrade, selectedClass) -> {
                // A grade id of -1 is ignored, which keeps any earlier selection and leaves the
                // field text unchanged.
                if (selectedGrade.getId() == -1) {
                    return;
                }
                this.gradeInfo = selectedGrade;
                this.classInfo = selectedClass;
                // For example, grade "Grade 3" and class "Class 2" show as "Grade 3/Class 2".
                this.ietGradeInfo.setText(selectedGrade.getName() + "/" + selectedClass.getName());
                checkButton();
            });
        } else {
            // Detach the reused picker from its previous dialog
            ((ViewGroup) wheelPicker.getParent()).removeView(wheelPicker);
        }
        showDialog("", wheelPicker);
    }

    /**
     * The checks run in a fixed order: head teacher, empty class id, digits only, then parse. Each
     * failure marks its field and stops. For example, "12a" fails the digits check, while a
     * 20-digit id passes it but overflows in Long.valueOf. gradeInfo and classInfo are
     * dereferenced below without a null check.
     */
    private void joinClassroom(View view) {
        if (TextUtils.isEmpty(ietHeadteacher.getText())) {
            ietHeadteacher.setError(getString(R.string.hint_error_headteacher));
            ietHeadteacher.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        ietHeadteacher.setError(null);
        ietHeadteacher.setBackgroundResource(R.drawable.edit_text_background);
        // The head teacher name is stored as typed, without trimming.
        this.headteacher = ietHeadteacher.getText().toString();

        if (TextUtils.isEmpty(ietClassId.getText())) {
            ietClassId.setError(getString(R.string.hint_error_class_id));
            ietClassId.setBackgroundResource(R.drawable.edit_text_error_background);
            return;
        }
        // Trimming lets " 123 " parse as 123.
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

        Config config = ClassroomManager.getInstance().getConfig();

        // The role is fixed to "student". Grade and class come from the last picker selection, and
        // user id and nickname come from the shared Config.
        RegisterClassStructRequest request = new RegisterClassStructRequest.Builder()
            .userId(config.getUserId())
            .nickname(config.getNickName())
            .role("student")
            .headTeacherName(headteacher)
            .gradeId(gradeInfo.getId())
            .gradeName(gradeInfo.getName())
            .classId(classInfo.getId())
            .className(classInfo.getName())
            .classStructInfo(ClassroomManager.getInstance().getTClassManager().getClassStructInfo())
            .build();
        ClassroomManager.getInstance().getTClassManager().registerClassStruct(request, new Callback() {
            @Override
            public void onSuccess(Object response) {
                // This must be assigned before saveInputInfo, which serialises it into the cache.
                classStructRequest = request;
                saveInputInfo();
                // This passes the classId field parsed above, not a value from the response.
                getClassInfo(classId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only error code -2008 is shown to the user, on the head teacher field; every
                // other error code leaves the UI unchanged.
                if (errCode == -2008) {
                    // post moves the view update onto the UI thread, since the callback thread is
                    // not fixed here.
                    ietHeadteacher.post(() -> {
                        ietHeadteacher.setError(errMsg);
                        ietHeadteacher.setBackgroundResource(R.drawable.edit_text_error_background);
                    });
                }
            }
        });
    }

    /**
     * On success it starts InClassActivity and then broadcasts the screen switch. Any failure,
     * whatever its code, is shown as a wrong class id.
     */
    final void getClassInfo(long classId) {
        ClassroomManager.getInstance().getClassManager().queryClassInfo(classId, new Callback() {
            @Override
            public void onSuccess(Object response) {
                launchInActivity(classId);
                gotoJoinAfterBindClassFragment();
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
     * The class id is written into the shared Config before the extras are read from it, so the
     * two agree. This relies on classStructRequest having been set by a successful registration.
     */
    final void launchInActivity(long classId) {
        ClassroomManager.getInstance().getConfig().setClassId(classId);
        Config config = ClassroomManager.getInstance().getConfig();
        Intent intent = new Intent(getActivity(), InClassActivity.class);
        // NEW_TASK together with SINGLE_TOP reuses an InClassActivity already at the top of its
        // task instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // The company id is always passed as 0.
        bundle.putInt("company_id", 0);
        bundle.putInt("sdkappid", config.getSdkAppId());
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", config.getUserId());
        bundle.putString("user_token", config.getUserToken());
        bundle.putString("user_sig", config.getUserSig());
        bundle.putString("token", config.getToken());
        // new_enter_id carries the school id from the registered class structure.
        bundle.putInt("new_enter_id", this.classStructRequest.getClassStructInfo().getSchoolId());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void showDialog(String title, View view) {
        DialogUtil.showDialog(getActivity(), title, view);
    }

    /**
     * The user token is stored under a key equal to the user id, and the class structure JSON
     * under user id + "_class_info". JoinAfterBindClassFragment.resumeCacheInfo reads both back as
     * password and cached request. apply writes in the background.
     */
    final void saveInputInfo() {
        Config config = ClassroomManager.getInstance().getConfig();
        SharedPreferences prefs = SaaSInitProvider.context
            .getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("remember_cache", cbRememberLoginInfo.isChecked());
        editor.putLong("globalrandom", ClassroomManager.getInstance().getConfig().getGlobalRandom());
        editor.putString("nickname", config.getNickName());
        editor.putString("user_id", config.getUserId());
        editor.putLong("class_id", this.classId);
        editor.putString(config.getUserId(), config.getUserToken());
        editor.putString(config.getUserId() + "_class_info", this.classStructRequest.buildJsonString());
        editor.apply();
    }

    /**
     * Only the class id is restored here; the other cached keys are used by
     * JoinAfterBindClassFragment.
     */
    private void resumeCacheInfo() {
        SharedPreferences prefs = SaaSInitProvider.context
            .getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        classId = prefs.getLong("class_id", 0);
    }
}
