/*
 * Launches a student into a live class from either a custom-scheme link or an explicit Intent.
 * Both paths read IDs and credentials into this activity's fields and copy them into the shared
 * ClassroomManager config. They then initialise TRTC with the app ID and call onUserLoginSuccess,
 * which logs into the session, registers a user-status listener and queries the class. The class
 * reply either sends teachers and assistants away with a dialog or adds a layout fragment. Most
 * failures end in onForceQuitClassroom, which exits the class and finishes once the user confirms.
 * Lifecycle hooks report background state and can mute media, and Back must be pressed twice
 * within a second to leave.
 */
package com.tencent.ticsaas.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.InformDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Activity接收scheme或Intent启动班级
 */
public class InClassActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Launch values parsed from the link or the Intent extras; they are copied into the
     * ClassroomManager config before login, and later callbacks read them again (classId in
     * getClassInfo, userId in login).
     */
    int companyId;
    int sdkAppId;
    long classId;
    String userId;
    String userToken;
    String token;
    /**
     * Parsed from the link as an int and from extras with a default of 0, then passed to the
     * config through setNewEnterId.
     */
    int newEnterId;
    String userSig;
    String classPassword;
    /**
     * Set only by the link path, parsed with Long.valueOf, so a missing or non-numeric value
     * aborts that launch.
     */
    long globalRandom;
    //在onStop中已静音
    private volatile boolean muteOnBackground = false;
    //启动班级的时候指定
    private volatile boolean muteOnBackgroundConfig = false;

    /**
     * Uptimes of the last two Back presses, oldest first; created lazily and reset to null after
     * an exit so the next sequence starts fresh.
     */
    private long[] mHits = null;
    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 无标题全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the no-title feature and the fullscreen flag are set before any content view
        // exists, because window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //防止overdraw
        getWindow().setBackgroundDrawable(null);
        //6.0以上显式申请权限
        checkPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
        // The permission request is issued before super.onCreate; the grant result arrives later
        // through onRequestPermissionsResult and does not block the class launch below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        // intent来源可为url或者intent, 启动班级
        try {
            // Any exception from parsing or login setup is only logged here, so a bad launch
            // leaves the activity open on the empty layout rather than crashing.
            handleIntent(getIntent());
        }catch (Exception e){
            Log.i(TAG, "onCreate: exception happened when getIntent()");
        }
    }

    /**
     * 处理启动intent
     *
     * @param intent 收到的intent
     */
    private void handleIntent(Intent intent) {
        // With a null intent nothing is configured and no login starts.
        if (intent == null) {
            Logger.e(TAG, "handleIntent: intent is null or intent.getData() is null.");
            return;
        }

        // A data URI means a link launch; without one the extras carry the parameters. The extras
        // path reads getIntent() again, which is the same object here because onCreate is the only
        // caller.
        if (intent.getData() == null) {
            // intent调起
            getUserInfoFromIntent(getIntent());
        } else {
            // url调起
            handleUrlLaunch(intent.getData());
        }

    }

    /**
     * 处理点击URL直接启动班级
     * @param uri
     */
    private Bundle handleUrlLaunch(Uri uri){
        // 查询参数中含有票据和密码，不写入日志
        Logger.i(TAG, "handleUrlLaunch: " + uri.buildUpon().clearQuery().build().toString());
        // The scheme must be exactly "tclassroom" (case-sensitive); an empty or different scheme
        // returns null without changing any state.
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "handleUrlLaunch: null scheme");
            return null;
        }

        if(!"tclassroom".equals(scheme)){
            Logger.e(TAG, "handleUrlLaunch: invalid scheme: " + scheme);
            return null;
        }

        // 未初始化（尚未同意服务协议）时经应用启动页进入
        if (ClassroomManager.getInstance().getIMManager() == null) {
            // A null IM manager means the SDK has not been set up yet, so the app's own launcher
            // activity is started instead and this activity finishes before any field is parsed.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
            return null;
        }

        // The bundle stays empty and the return value is ignored by handleIntent; null returns
        // only mark that the launch stopped early.
        Bundle bundle = new Bundle();
        // 机构ID字符串
        try{
            // Integer.valueOf throws NumberFormatException on a missing (null) or non-numeric
            // parameter, which the catch turns into an aborted launch. Fields assigned before the
            // failing one keep their new values, but the config is never updated.
            companyId = Integer.valueOf(uri.getQueryParameter("companyid"));
            sdkAppId = Integer.valueOf(uri.getQueryParameter("sdkappid"));
            // 课堂ID字符串, 转int后再转long
            classId = Integer.valueOf(uri.getQueryParameter("classid")).intValue();
            // 用户ID字符串
            userId = uri.getQueryParameter("userid");
            // userSig
            userSig = uri.getQueryParameter("userSig");
            // 用户密码
            userToken = uri.getQueryParameter("password");
            // Same failure rule as above: both new_enter_id and globalrandom are required for a
            // link launch, unlike the Intent path where new_enter_id defaults to 0.
            newEnterId = Integer.valueOf(uri.getQueryParameter("new_enter_id"));
            globalRandom = Long.valueOf(uri.getQueryParameter("globalrandom"));
            token = uri.getQueryParameter("token");
            // 指定服务器环境
            String env = uri.getQueryParameter("env");
            // The server environment is chosen inside the try, so it is applied only if every
            // numeric parameter before it parsed.
            Business.setServerEnv(env);

        }catch (Exception e){
            // Swallowed after logging; the user sees no dialog for a malformed link.
            Logger.e(TAG, "handleUrlLaunch: ", e);
            return null;
        }

        //额外处理，更新配置config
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

        // The config's toString is logged here, so what it prints decides what reaches the log.
        Logger.i(TAG, "handleUrlLaunch: " + ClassroomManager.getInstance().getConfig().toString());
        // TRTC is initialised with the app ID taken from the link before the session login that
        // follows.
        ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);
        //不用login登录CVM，直接login会话
        onUserLoginSuccess(userId, userSig);
        // An empty bundle is returned only when setup reached the login call.
        return bundle;
    }

    @Override
    public String toString() {
        // Field dump used only where this activity is converted to a string.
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
     * Undoes the onStop mute only when a mute was actually applied, then clears the flag whether
     * or not it was set, so a restart without a preceding mute never calls onBackground(false).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(muteOnBackgroundConfig){
            Logger.i(TAG, "onStart muteOnBackgroundConfig: " + muteOnBackgroundConfig);
            // muteOnBackground is set only after onBackground(true) succeeded in onStop, so this
            // restore is paired with a real mute.
            if(muteOnBackground){
                try {
                    ClassroomManager.getInstance().getLiveVideoManager().onBackground(false);
                }catch (Exception e){
                    Logger.e(TAG, "onStart: ", e);
                }
            }
            muteOnBackground = false;
        }
        // Foreground state is reported only once the config says the user has entered; onStop
        // reports background regardless of that flag.
        if(ClassroomManager.getInstance().getConfig().isEnter()){
            onBackgroundStateChanged(false);
        }
    }

    /**
     * Skipped while finishing so that leaving the class does not mute media or report background
     * state.
     */
    @Override
    protected void onStop() {
        // Example: the user switches apps mid-class with mute_on_background true, so media is
        // muted, muteOnBackground becomes true and the manager is told it is in the background;
        // onStart later reverses both.
        if(!isFinishing()) {
            Logger.i(TAG, "onStop muteOnBackgroundConfig: " + muteOnBackgroundConfig);
            if (muteOnBackgroundConfig) {
                try {
                    ClassroomManager.getInstance().getLiveVideoManager().onBackground(true);
                    // Set only after the call returns, so a failed mute leaves the flag false and
                    // onStart will not try to unmute.
                    muteOnBackground = true;
                } catch (Exception e) {
                    Logger.e(TAG, "onStop: ", e);
                }
            }
            // Reported even when muting is off, so the manager always learns about backgrounding.
            onBackgroundStateChanged(true);
        }
        super.onStop();
    }

    /**
     * Single place where this activity pushes foreground/background state into the manager.
     */
    private void onBackgroundStateChanged(boolean background){
        ClassroomManager.getInstance().setBackground(background);
    }

    /**
     * Reads launch parameters from Intent extras. Unlike the link path it never sets companyId or
     * globalRandom, and it is the only place muteOnBackgroundConfig can become true.
     */
    private void getUserInfoFromIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "onCreate: null intent");
            return;
        }
        Bundle bundle = null;
        try {
            // getExtras can throw if the extras cannot be read; that case is logged and handled
            // like a missing bundle, silently leaving the activity without a class.
            bundle = intent.getExtras();
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent: getExtras error");
        }

        // No extras means no login is attempted and the activity stays on the bare layout.
        if(bundle == null){
            return;
        }
        try {
            // sdkappid and token fall back to values already in the config, so a host that
            // configured the manager earlier may omit them; class_id falls back to 0L.
            sdkAppId = bundle.getInt("sdkappid", ClassroomManager.getInstance().getConfig().getSdkAppId());
            classId = bundle.getLong("class_id");
            userId = bundle.getString("user_id");
            userToken = bundle.getString("user_token");
            token = bundle.getString("token", ClassroomManager.getInstance().getConfig().getToken());
            userSig = bundle.getString("user_sig");
            // The class password defaults to an empty string rather than null when absent.
            classPassword = bundle.getString("class_password", "");
            newEnterId = bundle.getInt("new_enter_id", 0);
            muteOnBackgroundConfig = bundle.getBoolean("mute_on_background", false);
            // The setters chain, each returning the config, so all values are written before
            // initTrtc and the login read them.
            ClassroomManager.getInstance().getConfig()
                    .setSdkAppId(sdkAppId)
                    .setUserToken(userToken)
                    .setToken(token)
                    .setClassId(classId)
                    .setClassPassword(classPassword)
                    .setUserSig(userSig)
                    .setNewEnterId(newEnterId)
                    .setUserId(userId);
            Logger.i(TAG, "getUserInfoFromIntent: " + ClassroomManager.getInstance().getConfig().toString());
            // Same sequence as the link path: init TRTC with the chosen app ID, then go straight
            // to the session login with the supplied signature.
            ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);
            //不用login登录CVM，直接login会话
            onUserLoginSuccess(userId, userSig);
        } catch (Exception e) {
            // Failures here, including exceptions thrown by initTrtc or the login setup, are only
            // logged.
            Logger.e(TAG, "getUserInfoFromIntent: exception happened when get data from bundle.", e);
        }
    }

    /** ********************************* API Handler ********************************* **/
    private void getAgencyBriefInfo(int companyId) {
        // An agency ID of 0 is rejected up front without a request.
        if (companyId == 0) {
            Logger.e(TAG, "getAgencyBriefInfo: invalid agency ID: " + companyId);
            return;
        }

        // On success the reply is handed to the UI thread, because handleAgencyBriefInfoResponse
        // is marked @MainThread; errors only log and toast and do not close the class.
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(companyId,
                new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        runOnUiThread(() -> {
                            handleAgencyBriefInfoResponse((AgencyBriefInfoResponse) data);
                        });

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.e(TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                        showToast("getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                });
    }

    /**
     * Must run on the main thread; it uses the agency reply to replace the app ID, then starts the
     * server login, whose success continues into onUserLoginSuccess.
     */
    @MainThread
    final void handleAgencyBriefInfoResponse(AgencyBriefInfoResponse response) {
        // 更新appName和iconUrl
        sdkAppId = response.getSdkAppId(); // replace sdkAppId
        ClassroomManager.getInstance().getConfig().setIconUrl(response.getIconUrl())
                .setSdkAppId(sdkAppId)
                .setAppName(response.getName());

        // This runs before login so that TRTC uses the agency's app ID.
        ClassroomManager.getInstance().initTrtc(getApplicationContext(), sdkAppId);

        // api: 登录服务器
        login(userId, userToken);
        // 注意，登录成功回调中，需要调用onUserLoginSuccess
    }

    /**
     * Logs into the server with the user ID and password. On success it stores the returned token
     * and user signature in both the fields and the config, then continues to the session login
     * with the new signature.
     */
    private void login(String userId, String userToken) {
        ClassroomManager.getInstance().getUserManager().login(userId, userToken, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the user manager always hands back a LoginResponse on success.
                token = ((LoginResponse)data).getToken();
                // 更新用户签名
                userSig = ((LoginResponse)data).getUserSig();
                ClassroomManager.getInstance().getConfig().setToken(token);
                ClassroomManager.getInstance().getConfig().setUserSig(userSig);
                onUserLoginSuccess(userId, userSig);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "login onError: errCode: " + errCode + ", errMsg: " + errMsg);
                // Specific error codes pick dialog texts; every branch ends in
                // onForceQuitClassroom, so any login failure closes the class after confirmation.
                if (errCode == 6208) {
                    // 被其他终端登录
                    onForceQuitClassroom(getString(R.string.force_offline_hint_message),
                            getString(R.string.force_offline_hint_option),
                            getString(R.string.quit));
                } else if (errCode == 6206) {
                    // userSig过期，弹窗提醒，点击ok退出
                    onForceQuitClassroom(getString(R.string.user_sig_expired_hint_title),
                            getString(R.string.user_sig_expired_hint_message),
                            getString(R.string.ok));
                } else {
                    // 登录云控失败，弹窗提醒，点击ok退出当前课堂
                    showToast(errMsg);
                    // For unclassified errors the server message is toasted first, then a generic
                    // login-error dialog is shown.
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.login_error_message),
                            getString(R.string.ok));
                }
            }
        });
    }

    /**
     * 登录会话，成功后注册用户状态回调并获取班级信息
     * @param userId
     * @param userSig
     */
    private void onUserLoginSuccess(String userId, String userSig){
        // Session login through the manager. Only after it succeeds is the forced-offline listener
        // installed and the class queried, so getClassInfo always runs with a logged-in session.
        ClassroomManager.getInstance().login(userId, userSig, new Callback() {
            @Override
            public void onSuccess(Object data) {
                Logger.i(TAG, "onSuccess: login onSuccess");
                // 登录成功，注册用户状态回调
                TIMManager.getInstance().getUserConfig().setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        onForceQuitClassroom(getString(R.string.force_offline_hint_title),
                                getString(R.string.force_offline_hint_message),
                                getString(R.string.quit));
                    }

                    @Override
                    public void onUserSigExpired() {
                        // userSig过期，弹窗提醒，点击ok退出
                        onForceQuitClassroom(getString(R.string.user_sig_expired_hint_title),
                                getString(R.string.user_sig_expired_hint_message),
                                getString(R.string.ok));
                    }
                });

                // 获取classId班级信息，校验班级是否存在
                getClassInfo(classId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String description = "login onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.i(TAG, description);

                // A wrong password gets its own toast and dialog text, and all other errors toast
                // the raw message; every branch quits the class.
                if (errCode == 6208) {
                    // 被其他终端登录
                    onForceQuitClassroom(getString(R.string.force_offline_hint_message),
                            getString(R.string.force_offline_hint_option),
                            getString(R.string.quit));
                } else if (errCode == Business.ERROR_WRONG_PASSWORD) {
                    // 密码错误，弹窗提醒，点击退出当前课堂
                    showToast(getString(R.string.hint_error_wrong_password));
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.hint_error_wrong_password),
                            getString(R.string.quit));
                }  else {
                    // 登录会话失败，弹窗提醒，点击退出当前课堂
                    showToast(errMsg);
                    onForceQuitClassroom(getString(R.string.login_error),
                            getString(R.string.login_error_message),
                            getString(R.string.quit));
                }
            }
        });
    }

    /**
     * Queries the class by ID, reports the outcome to ReporterHandler under the same event name
     * with the error code (0 on success), and either proceeds to onClassInfoQuery or quits.
     */
    private void getClassInfo(long classId) {

        ClassroomManager.getInstance().getClassManager().queryClassInfo(classId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                QueryClassInfoResponse response = (QueryClassInfoResponse) data;
                // The response is handled before the report, so an exception in onClassInfoQuery
                // means the success event is not reported.
                onClassInfoQuery(response);

                ReporterHandler.getInstance().reportEventWithExtraInfo("get_class_info", 0, response.toString());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String description = "onError: queryClassInfo onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.i(TAG, description);
                ReporterHandler.getInstance().reportEvent("get_class_info", errCode, errMsg);

                // Only the class-not-exist code gets its own message; every other failure uses the
                // generic get-info text, and both quit the class.
                if (errCode == Business.ERROR_CLASS_NOT_EXIST) {
                    // 班级不存在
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

    /** ********************************* API Response Handler ********************************* **/
    private void onClassInfoQuery(QueryClassInfoResponse response) {
        // 老师或助教弹窗提醒后退出，否则进入Fragment
        ClassDetailInfo classDetailInfo = response.getClassDetailInfo();
        // Copies role IDs, type, live type and member limit into the config before the role check
        // below, because isTeacherOrAssistant reads those IDs back from the config.
        ClassroomManager.getInstance().getConfig()
                .setClassInfo(classDetailInfo)
                .setAssistantId(classDetailInfo.getAssistantId())
                .setTeacherId(classDetailInfo.getTeacherId())
                .setSupervisorId(classDetailInfo.getSupervisorId())
                .setClassType(classDetailInfo.getClassType())
                .setClassLiveType(classDetailInfo.getClassLiveType())
                .setMaxMemberLimit(classDetailInfo.getMaxMemberLimit())
                .setClassOn("ing".equals(classDetailInfo.getClassStatus()));

        Logger.i(TAG, "onClassInfoQuery: " + classDetailInfo.toString());

        // 课程布局显示
        if(ClassroomManager.getInstance().getConfig().isTeacherOrAssistant()){
            // Teachers and assistants are not admitted: the dialog's button simply finishes the
            // activity without calling exitClassroom.
            showInfoDialog(getString(R.string.default_dialog_title),
                    getString(R.string.inform_suggest_student_join),
                    getString(R.string.inform_suggest_student_join_option),
                    this::finish);
        }else {
            // The fragment is picked from the class type and the layout in the class settings, so
            // getSettingInfo must be non-null for a student to enter.
            BaseClassFragment fragment = FragmentFactory.getFragmentByType(classDetailInfo.getClassType(),
                    classDetailInfo.getSettingInfo().getLayout());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            // Allowing state loss lets the commit succeed even if this network callback lands
            // after the activity saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /** ********************************* Util Method ********************************* **/

    /**
     * 强制退出课堂
     * @param title dialog的title
     * @param hintDescription dialog的说明
     * @param hintOption Dialog选项
     */
    private void onForceQuitClassroom(String title, String hintDescription, String hintOption) {
        // The dialog's confirm action exits the classroom in the manager and then finishes;
        // nothing happens until the user taps, and no dialog is shown once the activity is
        // finishing or destroyed.
        showInfoDialog(title, hintDescription, hintOption, () -> {
            ClassroomManager.getInstance().exitClassroom();
            finish();
        });
    }

    private void showInfoDialog(String title, String description, String option, InformDialog.OnInformListener listener) {
        // Posted to the UI thread because callers include SDK and network callbacks. The dialog is
        // built either way but shown only while the activity is alive, so late errors cannot show
        // a window on a dead activity.
        runOnUiThread(() -> {
            InformDialog dialog = new InformDialog(this);
            dialog.setMessageAndOption(title, description, option);
            // The caller's action runs before dismiss; a null listener just closes the dialog.
            dialog.setOnInformListener(() -> {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dialog.dismiss();
            });


            if (!InClassActivity.this.isFinishing() && !InClassActivity.this.isDestroyed()) {
                dialog.show();
            }
        });
    }

    /**
     * Two-button variant used for optional updates; the caller's listener runs before the dialog
     * closes for either button, and unlike showInfoDialog it shows without checking the activity
     * state.
     */
    private void showUpdateConfirmDialog(String title, String description, String confirmOption,
                                         String cancelOption, ConfirmDialog.OnOptionListener listener) {
        runOnUiThread(() -> {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessageAndOption(title, description, confirmOption, cancelOption);
            dialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                    Logger.i(TAG, "onCancelClick: ");
                    dialog.dismiss();
                }
            });

            dialog.show();
        });
    }

    private void launcherFirstActivity(){
    }

    final void showToast(String toast) {
        // Posted to the UI thread so it can be called from any callback thread.
        runOnUiThread(() -> Toast.makeText(InClassActivity.this, toast, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onBackPressed() {
        // Two-slot press history: each press shifts the older slot out and records the current
        // uptime in the last slot.
        if (mHits == null) {
            mHits = new long[2];
        }
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Example: presses at 5000 and 5600 ms leave [5000, 5600]; 5600−5000 = 600 ≤ 1000, so the
        // class exits. A first press leaves [0, t], which fails the test unless uptime is within
        // the first second after boot. Uptime is read again here, slightly after it was stored.
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            ClassroomManager.getInstance().exitClassroom();
            finish();
            mHits = null;
        } else {
            // The first press, or one after a gap longer than a second, only shows this hint, so
            // Back never leaves on a single press.
            Toast.makeText(InClassActivity.this, "再按一次退出课堂", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 申请特殊的权限
     * @param permissions
     */
    protected void checkPermissions(String[] permissions) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 permissions are granted at install, so nothing is requested.
            return;
        }

        // Starts from a mutable copy of all permissions and removes the granted ones, leaving only
        // those still missing in the request.
        List<String> needPermissions = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            // 检查是否有对应的权限
            if (checkPermissionGranted(permission)) {
                // 已经申请该权限
                needPermissions.remove(permission);
            }
        }

        Logger.i(TAG, "checkPermissions: " + needPermissions);
        // 申请没有的权限
        if (needPermissions.size() < 1) {
            return;
        }

        ActivityCompat.requestPermissions(InClassActivity.this, needPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 检查某项权限是否已经申请
     * @param permission 权限名
     * @return 是否已授权
     */
    private boolean checkPermissionGranted(String permission) {
        // True only when the permission check returns PERMISSION_GRANTED for this activity.
        boolean granted = ContextCompat.checkSelfPermission(InClassActivity.this, permission)
                == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            // 已经授权
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes skip both the logging and the super call.
        if (requestCode == REQUEST_CODE) {
            // 权限申请回调
            for (int i = 0; i < grantResults.length; ++i) {
                int grantResult = grantResults[i];
                // 申请失败且需要向用户说明
                if (grantResult != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    postToast(permissions[i] + " 权限未申请");
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 仅log
     * @param log
     */
    protected void postToast(String log){
        // Delegates with showToast false, so only the log line is written.
        postToast(log, false);
    }

    /**
     * 打印日志，可选弹出toast
     *
     * @param log      日志
     * @param showToast 是否弹窗
     */
    protected void postToast(final String log, final boolean showToast) {
        // The log is written on the calling thread; only the optional toast goes through the UI
        // thread.
        Logger.i(TAG, log);
        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(InClassActivity.this, log, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检查是否需要更新
     */
    private void checkVersion() {
        // Only the part before the first underscore is sent to the update check, and finalVersion
        // holds it because the callback below can capture only an effectively final variable.
        String version = "1.2.1.6_classroom.4";
        if (version.contains("_")) {
            // 取下划线前的版本号
            version = version.split("_")[0];
        }
        String finalVersion = version;
        ClassroomManager.getInstance().checkUpdate(version, new Callback() {
            @Override
            public void onSuccess(Object data) {
                CheckUpdateResponse response = (CheckUpdateResponse) data;
                // A forced update shows a single-button dialog whose only action opens the store;
                // otherwise the user is asked only when shouldUpdate agrees, and Cancel does
                // nothing.
                if (response.isForceUpdate()) {
                    showInfoDialog(getDialogTitle(),
                            getString(R.string.dialog_update_message, response.getLatestVersion()),
                            getString(R.string.dialog_update_option_ok),
                            InClassActivity.this::gotoMarketUpdate);
                } else {
                    if (ClassroomManager.getInstance().shouldUpdate(finalVersion)) {
                        showUpdateConfirmDialog(getDialogTitle(),
                                getString(R.string.dialog_update_message, response.getLatestVersion()),
                                getString(R.string.dialog_update_option_ok),
                                getString(R.string.dialog_update_option_no),
                                new ConfirmDialog.OnOptionListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        InClassActivity.this.gotoMarketUpdate();
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Update-check errors are only logged and never block the class.
                Logger.e(TAG, "checkUpdate onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    private String getDialogTitle() {
        // Dialog title text comes from the manager, so all update dialogs share its wording.
        return ClassroomManager.getInstance().getHintDialogTitle();
    }

    public void gotoMarketUpdate() {
        // Opens this app's store page through the market: scheme, restricted to one fixed store
        // package. The class exits only when that package can handle the intent.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setPackage("com.tencent.android.qqdownloader");
        // resolveActivity returning null means the fixed store package is not installed or cannot
        // open the link; the user is then sent to a web download page once they confirm.
        if (goToMarket.resolveActivity(this.getPackageManager()) != null) {
            this.startActivity(goToMarket);
            ClassroomManager.getInstance().exitClassroom();
            InClassActivity.this.finish();
        } else {
            // 应用宝没安装
            showInfoDialog(getDialogTitle(),
                    getString(R.string.dialog_update_yyb_not_installed),
                    getString(R.string.ok),
                    () -> gotoYYBDownloadPage());
        }
    }

    private void gotoYYBDownloadPage() {
        // Opens the download page in a new task, then exits the class and finishes, so the user
        // leaves the class whichever browser handles it.
        Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        ClassroomManager.getInstance().exitClassroom();
        InClassActivity.this.finish();
    }

    /** ********************************* Override Method ********************************* **/

    @Override
    public boolean isBaseOnWidth() {
        // CustomAdapt hook: sizes are scaled against the screen width rather than its height.
        return true;
    }

    @Override
    public float getSizeInDp() {
        // The screen width is treated as 1024 design dp, so a layout value of 512 dp spans half
        // the width.
        return 1024;
    }
}
