/*
 * Builds a test screen of buttons, each firing one request through the ClassroomManager singleton
 * and keeping parts of the reply in this fragment's fields. The structure-fetch button stores the
 * fetched TClassStructInfo in classStructInfo, and the register button reads that same field, so a
 * fetch must succeed before registration sends anything. The login button stores token and userSig
 * and pushes the token and user id into the config held by ClassroomManager. launchInActivity
 * packs session values into extras for InClassActivity, and runOnUiThread hands a task to the
 * manager's main-thread runner.
 */
package com.tencent.classroom.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.classroom.R;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.tclass.TClassStructInfo;
import com.tencent.ticsaas.core.tclass.protocol.ClassStructResponse;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;
import com.tencent.ticsaas.core.tclass.protocol.SingleRegisterResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

public class LaunchFragment extends Fragment {
    public static final String TAG = "LaunchFragment";

    /**
     * Filled only by the login reply, together with token below; both stay null until a login
     * succeeds.
     */
    String userSig;
    String token;
    /**
     * Written by the structure-fetch callback and read by the register button; null until a fetch
     * succeeds, and each later fetch replaces it.
     */
    TClassStructInfo classStructInfo;

    public LaunchFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        view.findViewById(R.id.btn_launch_classroom).setOnClickListener(v -> {
        });

        // Lets the anonymous Callback classes below write this fragment's fields, since inside
        // them this refers to the callback itself.
        LaunchFragment fragment = this;

        view.findViewById(R.id.btn_class_struct).setOnClickListener(v -> ClassroomManager.getInstance()
                .getTClassManager().getClassStructInfo(0, 1349235, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The raw Callback hands over Object, so this cast needs
                        // getClassStructInfo to deliver a ClassStructResponse; any other type
                        // throws ClassCastException here.
                        ClassStructResponse response = (ClassStructResponse) data;
                        fragment.classStructInfo = response.getClassStructInfo();
                        Log.i(TAG, "onSuccess: " + data.toString());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                }));

        view.findViewById(R.id.btn_single_register).setOnClickListener(v -> {
            // Registers one user under a fixed nickname; the reply is only logged.
            ClassroomManager.getInstance().getTClassManager().singleRegister("Test User", new Callback() {
                @Override
                public void onSuccess(Object data) {
                    Log.i(TAG, "onSuccess: " + ((SingleRegisterResponse)data).toString());
                    Log.i(TAG, "onSuccess: " + data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        });

        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            // The typed Callback<LoginResponse> delivers the reply already typed, so unlike the
            // raw callbacks here no cast is needed.
            ClassroomManager.getInstance().getUserManager().login("demo_user", "YOUR_PASSWORD",new Callback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    Log.i(TAG, "onSuccess: " + response);
                    fragment.token = response.getToken();
                    fragment.userSig = response.getUserSig();

                    // The config setters return the config, so the calls chain; these values go
                    // into the config shared through ClassroomManager, not only into this
                    // fragment.
                    ClassroomManager.getInstance().getConfig()
                            .setToken(fragment.token)
                            .setSdkAppId(0)
                            .setUserId("demo_user")
                    ;
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        });

        // Registers into grade 1 (the grade map's key) and its first class (index 0), so the fetched
        // structure needs that grade with a class; until a fetch brings one, nothing is registered.
        view.findViewById(R.id.btn_register_struct).setOnClickListener(v -> {
            if (fragment.classStructInfo == null || fragment.classStructInfo.getGradeInfos().get(1) == null
                    || fragment.classStructInfo.getGradeInfos().get(1).getClassInfos().isEmpty()) {
                return;
            }
            // Besides the chosen grade and class ids and names, the whole fetched structure is
            // passed along in the request.
            RegisterClassStructRequest request = new RegisterClassStructRequest.Builder()
                    .userId("demo_user")
                    .headTeacherName("Test Teacher")
                    .nickname("Test User")
                    .role("student")
                    .gradeId(fragment.classStructInfo.getGradeInfos().get(1).getId())
                    .gradeName(fragment.classStructInfo.getGradeInfos().get(1).getName())
                    .classId(fragment.classStructInfo.getGradeInfos().get(1).getClassInfos().get(0).getId())
                    .className(fragment.classStructInfo.getGradeInfos().get(1).getClassInfos().get(0).getName())
                    .classStructInfo(fragment.classStructInfo)
                    .build();
            ClassroomManager.getInstance().getTClassManager().registerClassStruct(request, new Callback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        });

        return view;
    }

    /**
     * Packs the arguments into a Bundle under fixed string keys that InClassActivity has to read
     * back by the same names; classId travels as a long, the other numbers as ints.
     */
    private void launchInActivity(int companyId, int sdkAppId, long classId, String userId, String userToken, String userSig, int newEnterId) {
        Intent intent = new Intent(getActivity(), InClassActivity.class);

        // NEW_TASK lets the start work from a non-activity context; SINGLE_TOP reuses an
        // InClassActivity already at the top of its task, delivering the intent to its onNewIntent
        // instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", companyId);
        bundle.putInt("sdkappid", sdkAppId);
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", userId);
        bundle.putString("user_token", userToken);
        bundle.putString("user_sig", userSig);
        bundle.putInt("new_enter_id", newEnterId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fragment has no runOnUiThread of its own, so this forwards the task to ClassroomManager's
     * runOnMainThread.
     */
    private void runOnUiThread(Runnable runnable) {
        ClassroomManager.getInstance().runOnMainThread(runnable);
    }
}
