/*
 * Runs a live class screen. On create it asks for media permissions and reads launch parameters,
 * either from a custom-scheme URI or from intent extras, then writes them into the config held by
 * the ClassroomManager singleton, starts TRTC with the SDK app ID and logs in. A successful login
 * installs listeners for forced logout and expired signatures, then queries the class. The reply
 * either adds the class fragment or, for teacher and assistant roles, shows a dialog that closes
 * the screen. Every failure path ends in onForceQuitClassroom, and a double back press within a
 * second returns to the login screen.
 */
package com.tencent.classroom.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.classroom.R;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.ticsaas.activities.BaseClassFragment;
import com.tencent.ticsaas.activities.FragmentFactory;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.util.StatusBarUtil;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.InformDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the autosize library scales this screen against the design width
 * returned by getSizeInDp, not against any global setting.
 */
public class InClassActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Launch parameters, filled by handleUrlLaunch or getUserInfoFromIntent and copied into the
     * shared ClassroomManager config; the login callback later overwrites token and userSig.
     */
    int companyId;
    int sdkAppId;
    int classId;
    String userId;
    String userToken;
    String token;
    int newEnterId;
    String userSig;
    String classPassword;
    int globalRandom;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult so results from
     * other requests are ignored.
     */
    static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 选择无标题FEATURE
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature request and these window flags must come before setContentView;
        // requestWindowFeature throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears the window background so only the content layout paints the screen.
        getWindow().setBackgroundDrawable(null);

        // The permission request is asynchronous, so launch handling below goes on without waiting
        // for the user's answer.
        checkPermissions(requiredPermissions);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.light_color));
        // Any exception while reading the launch data is only logged, which leaves the activity
        // open with no class fragment and no dialog.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            Log.i(TAG, "onCreate: exception happened when getIntent()");
        }
    }

    /**
     * URI data means a deep-link launch; otherwise the parameters are expected as extras from an
     * in-app start.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "handleIntent: intent is null or intent.getData() is null.");
            return;
        }

        if (intent.getData() == null) {
            getUserInfoFromIntent(getIntent());
        } else {
            handleUrlLaunch(intent.getData());
        }
    }


    /**
     * Returns null for a missing or foreign scheme, and in that case nothing is written to the
     * config and no login starts.
     */
    private Bundle handleUrlLaunch(Uri data) {
        // 查询参数中含有票据和密码，不写入日志
        Logger.i(TAG, "handleUrlLaunch: " + data.buildUpon().clearQuery().build().toString());
        String scheme = data.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "handleUrlLaunch: null scheme");
            return null;
        }

        if (!"tclassroom".equals(scheme)) {
            Logger.e(TAG, "handleUrlLaunch: invalid scheme: " + scheme);
            return null;
        }

        Bundle bundle = new Bundle();
        // Integer.valueOf throws on an absent (null) or non-numeric parameter, and the catch only
        // logs it. Fields read before the failure keep their new values and later ones keep old
        // values, yet config and login still run. For example, without classid, companyId and
        // sdkAppId are set, classId stays 0, and userId and the later fields stay unset.
        try {
            companyId = Integer.valueOf(data.getQueryParameter("companyid"));
            sdkAppId = Integer.valueOf(data.getQueryParameter("sdkappid"));
            classId = Integer.valueOf(data.getQueryParameter("classid"));
            userId = data.getQueryParameter("userid");
            userSig = data.getQueryParameter("userSig");
            // The URI's password parameter is stored as userToken, not as the class password.
            userToken = data.getQueryParameter("password");
            newEnterId = Integer.valueOf(data.getQueryParameter("new_enter_id"));
            globalRandom = Integer.valueOf(data.getQueryParameter("globalrandom"));
            token = data.getQueryParameter("token");
            // Sets the server environment process-wide, and only when every earlier parse
            // succeeded.
            Business.setServerEnv(data.getQueryParameter("env"));

        } catch (Exception e) {
            Logger.e(TAG, "handleUrlLaunch: ", e);
        }

        // Each setter returns the config, so the chain pushes every field, including any still at
        // its default after a parse failure.
        ClassroomManager.getInstance().getConfig()
                .setAgencyId(companyId)
                .setSdkAppId(sdkAppId)
                .setUserToken(userToken)
                .setToken(token)
                .setClassId(classId)
                .setClassPassword(classPassword)
                .setUserSig(userSig)
                .setNewEnterId(newEnterId)
                .setGlobalRandom(globalRandom)
                .setUserId(userId);
        Logger.i(TAG, "handleUrlLaunch: " + ClassroomManager.getInstance().getConfig().toString());
        // TRTC is started before the classroom login. This path goes straight to
        // onUserLoginSuccess with the URI's userSig and skips the account login step.
        ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);
        onUserLoginSuccess(userId, userSig);
        return bundle;
    }

    @Override
    public String toString() {
        // Lists the launch fields, including userToken and userSig, but leaves out token,
        // classPassword and globalRandom.
        return "InClassActivity{" +
                "companyId=" + companyId +
                ", sdkAppId=" + sdkAppId +
                ", classId=" + classId +
                ", userId='" + userId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userSig='" + userSig + '\'' +
                ", newEnterId=" + newEnterId +
                '}';
    }

    /**
     * muteOnBackground records whether onStop really muted, so onStart unmutes only what was muted
     * here; the config flag is only read from intent extras.
     */
    private volatile boolean muteOnBackground = false;
    private volatile boolean muteOnBackgroundConfig = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (muteOnBackgroundConfig) {
            Logger.i(TAG, "onStart muteOnBackgroundConfig: " + muteOnBackgroundConfig);
            // 取消静音
            if (muteOnBackground) {
                try {
                    ClassroomManager.getInstance().getLiveVideoManager().onBackground(false);
                } catch (Exception e) {
                    Logger.e(TAG, "onStart: ", e);
                }
            }
            muteOnBackground = false;
        }
    }

    @Override
    protected void onStop() {
        // A finishing activity is not muted because the class is being left anyway; the flag is
        // set only after the mute call returns without throwing.
        if (muteOnBackgroundConfig && !isFinishing()) {
            Logger.i(TAG, "onStop muteOnBackgroundConfig: " + muteOnBackgroundConfig);
            // 静音
            try {
                ClassroomManager.getInstance().getLiveVideoManager().onBackground(true);
                muteOnBackground = true;
            } catch (Exception e) {
                Logger.e(TAG, "onStop: ", e);
            }
        }
        // Any finish, including a forced quit, reopens the login screen from here.
        if (isFinishing()) {
            launcherFirstActivity();
        }
        super.onStop();
    }

    private void launcherFirstActivity() {
        Logger.i(TAG, "launcherFirstActivity");
        Intent intent = new Intent(this, LoginActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, a LoginActivity already on top of its task gets
        // onNewIntent instead of a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Missing int extras read as 0 and missing strings as null; mute_on_background defaults to
     * false. The agency ID stays local and is never stored in companyId.
     */
    private void getUserInfoFromIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "onCreate: null intent");
            return;
        }
        Bundle bundle = null;
        // A failure while reading extras is treated the same as having no extras: the method
        // returns without login.
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent: getExtras error");
        }
        if (bundle == null) {
            return;
        }
        // One try covers the whole block, so an exception before initTrtc skips login entirely and
        // leaves the screen empty.
        try {
            int agencyId = bundle.getInt("company_id");
            sdkAppId = bundle.getInt("sdkappid");
            classId = bundle.getInt("class_id");
            userId = bundle.getString("user_id");
            userToken = bundle.getString("user_token");
            userSig = bundle.getString("user_sig");
            classPassword = bundle.getString("class_password");
            newEnterId = bundle.getInt("new_enter_id");
            muteOnBackgroundConfig = bundle.getBoolean("mute_on_background", false);

            ClassroomManager.getInstance().getConfig()
                    .setSdkAppId(sdkAppId)
                    .setAgencyId(agencyId)
                    .setUserToken(userToken)
                    .setClassId(classId)
                    .setClassPassword(classPassword)
                    .setUserSig(userSig)
                    .setNewEnterId(newEnterId)
                    .setUserId(userId);
            Logger.i(TAG, "getUserInfoFromIntent: " + ClassroomManager.getInstance().getConfig().toString());
            ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);
            onUserLoginSuccess(userId, userSig);
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent: exception happened when get data from bundle.", e);
        }
    }

    /**
     * Rejects 0, the value a missing company_id extra reads as. On success, control runs through
     * handleAgencyBriefInfoResponse, then login, then onUserLoginSuccess.
     */
    private void getAgencyBriefInfo(int agencyId) {
        if (agencyId == 0) {
            Logger.e(TAG, "getAgencyBriefInfo: invalid agency ID: " + agencyId);
            return;
        }
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(agencyId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Hops to the UI thread because the handler is marked @MainThread.
                runOnUiThread(()->handleAgencyBriefInfoResponse((AgencyBriefInfoResponse) data));

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                showToast("getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    @MainThread
    private void handleAgencyBriefInfoResponse(AgencyBriefInfoResponse response) {
        // The server's SDK app ID replaces the launch value before TRTC is started with it.
        sdkAppId = response.getSdkAppId();
        ClassroomManager.getInstance().getConfig().setIconUrl(response.getIconUrl())
                .setSdkAppId(sdkAppId)
                .setAppName(response.getName());
        ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);
        login(userId, userToken);
    }

    /**
     * Trades userId and userToken for a token and userSig. Both go into the fields and the config
     * before the classroom login uses userSig.
     */
    private void login(String userId, String userToken) {
        ClassroomManager.getInstance().getUserManager().login(userId, userToken, new Callback() {
            @Override
            public void onSuccess(Object data) {
                LoginResponse response = (LoginResponse) data;
                token = response.getToken();
                userSig = response.getUserSig();
                ClassroomManager.getInstance().getConfig().setToken(token);
                ClassroomManager.getInstance().getConfig().setUserSig(userSig);
                onUserLoginSuccess(userId, userSig);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "login onError: errCode: " + errCode + ", errMsg: " + errMsg);
                // Two specific error codes get their own dialogs; any other error toasts the
                // server message and shows the generic login error. Every branch quits the class.
                if (errCode == 6208) {
                    onForceQuitClassroom(getString(R.string.force_offline_hint_message),
                            getString(R.string.force_offline_hint_option),
                            getString(R.string.quit));
                } else if (errCode == 6206) {
                    onForceQuitClassroom(getString(R.string.user_sig_expired_hint_title),
                            getString(R.string.user_sig_expired_hint_message),
                            getString(R.string.ok));
                } else {
                    showToast(errMsg);
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.login_error_message),
                            getString(R.string.ok));
                }
            }
        });
    }

    /**
     * Classroom login. Only after it succeeds is the status listener installed and the class
     * queried, using the classId field set during launch handling.
     */
    private void onUserLoginSuccess(String userId, String userSig) {
        ClassroomManager.getInstance().login(userId, userSig, new Callback() {
            @Override
            public void onSuccess(Object data) {
                Logger.i(TAG, "onSuccess: login onSuccess");
                // Registered after login so that being kicked or an expired signature later in the
                // class also ends in onForceQuitClassroom. showInfoDialog posts to the UI thread,
                // so these callbacks may arrive on any thread.
                TIMManager.getInstance().getUserConfig().setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // 被踢下线
                        onForceQuitClassroom(getString(R.string.force_offline_hint_title),
                                getString(R.string.force_offline_hint_message),
                                getString(R.string.quit));

                    }

                    @Override
                    public void onUserSigExpired() {
                        // 票据过期
                        onForceQuitClassroom(getString(R.string.user_sig_expired_hint_title),
                                getString(R.string.user_sig_expired_hint_message),
                                getString(R.string.ok));
                    }
                });
                getClassInfo(classId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String logMessage = "login onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.i(TAG, logMessage);
                // A wrong password both toasts and repeats the same hint in the dialog; other
                // errors toast the raw server message.
                if (errCode == 6208) {
                    onForceQuitClassroom(getString(R.string.force_offline_hint_message),
                            getString(R.string.force_offline_hint_option),
                            getString(R.string.quit));
                } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                    showToast(getString(R.string.hint_error_wrong_password));
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.hint_error_wrong_password),
                            getString(R.string.quit));
                } else {
                    showToast(errMsg);
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.login_error_message),
                            getString(R.string.quit));
                }
            }
        });

    }

    /**
     * Every query failure quits the class; only a missing class gets its own message.
     */
    private void getClassInfo(int classId) {
        ClassroomManager.getInstance().getClassManager().queryClassInfo(classId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                QueryClassInfoResponse response = (QueryClassInfoResponse) data;
                onClassInfoQuery(response);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "onError: queryClassInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                if (errCode == Business.ERROR_CLASS_NOT_EXIST) {
                    onForceQuitClassroom(getString(R.string.inform_dialog_join_failed_title),
                            getString(R.string.class_not_exist_hint_message),
                            getString(R.string.quit));
                } else {
                    onForceQuitClassroom(getString(R.string.inform_dialog_join_failed_title),
                            getString(R.string.class_get_info_failed),
                            getString(R.string.quit));
                }
            }
        });
    }

    /**
     * 查询教室信息成功时的回调。这里会获取教室的详细信息和配置，用于进入教室。
     */
    private void onClassInfoQuery(QueryClassInfoResponse response) {
        // classOn is true only when the status string equals "ing". Because equals is called on
        // the literal, a null status gives false, not an exception.
        ClassDetailInfo classDetailInfo = response.getClassDetailInfo();
        ClassroomManager
                .getInstance()
                .getConfig()
                .setClassInfo(classDetailInfo)
                .setAssistantId(classDetailInfo.getAssistantId())
                .setTeacherId(classDetailInfo.getTeacherId())
                .setSupervisorId(classDetailInfo.getSupervisorId())
                .setClassType(classDetailInfo.getClassType())
                .setClassLiveType(classDetailInfo.getClassLiveType())
                .setMaxMemberLimit(classDetailInfo.getMaxMemberLimit())
                .setClassOn("ing".equals(classDetailInfo.getClassStatus()));
        Logger.i(TAG, "onClassInfoQuery: " + classDetailInfo.toString());
        // The role check reads the teacher and assistant IDs set just above, so the chain must run
        // first. Those roles see a dialog whose confirm finishes the activity.
        if (ClassroomManager.getInstance().getConfig().isTeacherOrAssistant()) {
            showInfoDialog(getString(R.string.default_dialog_title),
                getString(R.string.inform_suggest_student_join),
                getString(R.string.inform_suggest_student_join_option), InClassActivity.this::finish);
        } else {
            // The fragment is chosen by class type and the layout from the class settings, and is
            // added to the container in this activity's layout.
            BaseClassFragment fragment = FragmentFactory.getFragmentByType(
                        classDetailInfo.getClassType(), classDetailInfo.getSettingInfo().getLayout());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 被踢下线或者加入直播失败所执行的方法，教室逻辑结束，退出教室
     */
    private void onForceQuitClassroom(String title, String message, String option) {
        // The classroom is left before finish, and onStop then sees isFinishing and reopens the
        // login screen.
        showInfoDialog(title, message, option, ()-> {
            ClassroomManager.getInstance().exitClassroom();
            finish();
        });
    }

    /**
     * Posts to the UI thread so any callback thread can call it. The listener may be null, and the
     * dialog is dismissed after it runs.
     */
    private void showInfoDialog(String title, String message, String option, InformDialog.OnInformListener listener) {
        runOnUiThread(()-> {
            InformDialog informDialog = new InformDialog(this);
            informDialog.setMessageAndOption(title, message, option);
            informDialog.setOnInformListener(() -> {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                informDialog.dismiss();
            });
            // Skips showing on a finishing or destroyed activity, where adding a dialog window
            // fails with a bad token.
            if (!isFinishing() && !isDestroyed()) {
                informDialog.show();
            }
        });
    }

    /**
     * Works like showInfoDialog with confirm and cancel paths, but shows without checking whether
     * the activity is finishing.
     */
    private void showUpdateConfirmDialog(String title, String message, String confirmOption, String cancelOption, ConfirmDialog.OnOptionListener listener) {
        runOnUiThread(()-> {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessageAndOption(title,  message, confirmOption, cancelOption);
            confirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                    Logger.i(TAG, "onCancelClick: ");
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        });
    }

    private void showToast(String message) {
        runOnUiThread(()-> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Holds the times of the last two back presses, and is created on first use.
     */
    private long[] mHits = null;

    @Override
    public void onBackPressed() {
        if (mHits == null) {
            mHits = new long[2];
        }
        // Shifts left and appends now, so mHits[0] holds the previous press. Presses at 5000 and
        // 5600 ms uptime differ by 600, which is at most 1000, so the class exits. Presses at 5000
        // and 6200 differ by 1200, so only the toast shows. On a first press mHits[0] is 0, so it
        // exits only if the device has been up for under a second.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            // 退出教室
            ClassroomManager.getInstance().exitClassroom();
            launcherFirstActivity();
            finish();
            // Reset so that, should the activity stay alive, the next exit again needs two fresh
            // presses.
            mHits = null;
        } else {
            Toast.makeText(this, "再按一次退出课堂", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Instance initializers run in the constructor, so this array is already set when onCreate
     * passes it to checkPermissions.
     */
    private final String[] requiredPermissions = new String[] {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    protected void checkPermissions(String[] neededPermissions) {
        // Below API 23, permissions are granted at install time and there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Starts from all needed permissions and removes the granted ones, leaving only those to
        // request. If none are left, no dialog appears.
        List<String> needRequestPermissionList = new ArrayList<>(Arrays.asList(neededPermissions));
        for (String permission : neededPermissions) {
            if (checkPermissionGranted(permission)) {
                needRequestPermissionList.remove(permission);
            }
        }
        Logger.i(TAG, "checkPermissions: " + needRequestPermissionList);
        if (needRequestPermissionList.size() < 1) {
            return;
        }
        ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[0]),
                REQUEST_CODE);
    }

    private boolean checkPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {

        // Results for other request codes are ignored and not passed to super.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Reacts only to permissions denied without "don't ask again". The
                    // one-argument postToast passes false, so these messages are logged and not
                    // shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        postToast(permissions[i] + " 权限未申请");
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public float getSizeInDp() {
        // 这里以width为准，dp是以width作为标准。
        return 1024;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    protected void postToast(String text) {
        postToast( text, false);
    }

    /**
     * Always logs; shows a toast on the UI thread only when showToast is true.
     */
    protected void postToast(String text, boolean showToast) {
        Logger.i(TAG, text);
        runOnUiThread(()-> {
            if (showToast) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps only the part before the first underscore, so a name like "a.b_c" is checked as "a.b".
     */
    private void checkVersion() {
        String versionName = "1.2.1.6_classroom.1";
        if (versionName.contains("_")) {
            versionName = versionName.split("_")[0];
        }
        final String currentVersion = versionName;
        ClassroomManager.getInstance().checkUpdate(currentVersion, new Callback() {
            @Override
            public void onSuccess(Object data) {
                CheckUpdateResponse response = (CheckUpdateResponse) data;
                // A forced update gives a one-button dialog that leads to the store. Otherwise, if
                // shouldUpdate agrees, a confirm dialog appears whose cancel does nothing; errors
                // are only logged.
                if (response.isForceUpdate()) {
                    // 强制升级
                    showInfoDialog(getDialogTitle(), getString(R.string.dialog_update_message, response.getLatestVersion()),
                            getString(R.string.dialog_update_option_ok), InClassActivity.this::gotoMarketUpdate);
                } else if (ClassroomManager.getInstance().shouldUpdate(currentVersion)) {
                    // 希望升级
                    showUpdateConfirmDialog(getDialogTitle(), getString(R.string.dialog_update_message, response.getLatestVersion()),
                            getString(R.string.dialog_update_option_ok),
                            getString(R.string.dialog_update_option_no), new ConfirmDialog.OnOptionListener() {
                        @Override
                        public void onConfirmClick() {
                            gotoMarketUpdate();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "checkUpdate onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    private String getDialogTitle() {
        return ClassroomManager.getInstance().getHintDialogTitle();
    }

    public void gotoMarketUpdate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 腾讯应⽤宝
        intent.setPackage("com.tencent.android.qqdownloader");
        // resolveActivity returns null when no installed app can handle the intent. In that case
        // the store is not opened and a dialog offers its download page instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Once the store opens, the classroom is left and the activity finishes.
            startActivity(intent);
            // 退出教室
            ClassroomManager.getInstance().exitClassroom();
            finish();
        } else {
            showInfoDialog(getDialogTitle(), getString(R.string.dialog_update_yyb_not_installed), getString(R.string.ok),  ()-> gotoYYBDownloadPage());
        }
    }

    private void gotoYYBDownloadPage() {
        Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the browser open in its own task before this activity exits the classroom
        // and finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // 退出教室
        ClassroomManager.getInstance().exitClassroom();
        finish();
    }
}
