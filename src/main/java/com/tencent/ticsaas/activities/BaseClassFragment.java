/*
 * Runs the in-class screen: it binds the shared ClassroomManager (config, live video, web
 * courseware container, heartbeat and reporting) to the title bar, video area, courseware area and
 * dialogs. initView finds the views and calls init, which copies the Config values and registers
 * the container listener. joinClassroom then performs member join, and onMemberJoinSuccessfully
 * joins the room, starts the container and heartbeat, restores any open question or check-in, and
 * registers the screen receiver. Container actions enter through handleInteractAction, which
 * dispatches by action name to handlers that update ClassSetting, dialogs and the layout; UI work
 * is posted through runOnUiThread. Forced exits go through onForceQuitClassroom, which leaves the
 * classroom at once and finishes the activity when its dialog is confirmed.
 */
package com.tencent.ticsaas.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassOption;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.interact.AllOnOffAction;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.ChangeMemberPermissionAction;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.interact.ControlRightsAction;
import com.tencent.ticsaas.core.interact.ControlWithIdAction;
import com.tencent.ticsaas.core.interact.LayoutControlAction;
import com.tencent.ticsaas.core.interact.ShowCheckInAction;
import com.tencent.ticsaas.core.interact.ShowQuestionAction;
import com.tencent.ticsaas.core.member.protocol.JoinResponse;
import com.tencent.ticsaas.core.question.protocol.CheckInInfoResponse;
import com.tencent.ticsaas.core.question.protocol.QuestionInfoResponse;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.core.trtc.LiveVideoEventListener;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.core.trtc.LiveVideoParam;
import com.tencent.ticsaas.core.trtc.LivingVideoView;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.AnswerSheetNew;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.DraggableFloatingActionButton;
import com.tencent.ticsaas.widget.InformDialog;
import com.tencent.ticsaas.widget.InteractiveConfirmDialog;
import com.tencent.ticsaas.widget.Option;
import com.tencent.ticsaas.widget.Position;
import com.tencent.ticsaas.widget.courseware.CourseWareContainer;
import com.tencent.ticsaas.widget.courseware.CourseWarePanel;
import com.tencent.ticsaas.widget.courseware.CourseWareView;
import com.tencent.ticsaas.widget.member.MemberPanel;
import com.tencent.ticsaas.widget.settings.ClassroomActionBar;
import com.tencent.ticsaas.widget.video.LiveVideoSubViewWithBar;
import com.tencent.ticsaas.widget.video.SubVideoView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LiveVideoEventListener callbacks are onError, onExit, onEnter and onStatistics, and
 * onSubStreamAvailable comes from OnSubStreamListener; the fragment passes itself as both
 * listeners in the LiveVideoParam it builds. CustomAdapt lets the AndroidAutoSize library scale
 * this screen by getSizeInDp and isBaseOnWidth.
 */
public class BaseClassFragment extends Fragment implements
        LiveVideoEventListener, LiveVideoManager.OnSubStreamListener, CustomAdapt {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name rather than this
     * base name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Serves two purposes: the window in milliseconds for the five-tap log dump, and the delay
     * before the check-in and question dialogs are shown.
     */
    public final int DEFAULT_DELAY_TIME = 1000;
    /**
     * Filled with the other session values below from Config in init, before any join call reads
     * them.
     */
    protected int sdkAppId = 0;
    protected long classId;
    protected String userId;
    protected String token;
    protected String userSig;
    protected String classPassword;

    protected ViewGroup rootContainer;
    protected ClassroomActionBar classroomActionBar;
    protected DraggableFloatingActionButton fabChat;
    protected BaseMenuDialog chatPanel;
    protected LivingVideoView videoContainer;
    protected LiveVideoSubViewWithBar liveVideoSubViewWithBar;
    protected SubVideoView courseWareView;
    protected CourseWareContainer coursewareContainer;
    /**
     * Package-visible and assigned in init; it points at the same singleton that the code
     * elsewhere reaches through ClassroomManager.getInstance().
     */
    ClassroomManager classroomManager;

    protected Context context;

    /**
     * Holds -1 until a layout_control action arrives before the courseware view exists;
     * initCourseWareView then prefers this value over the class info layout.
     */
    private int layoutControlValueFromIM = -1;
    protected ConfirmDialog confirmDialog;
    private InformDialog checkInDialog;
    private AnswerSheetNew answerSheet;
    private MemberPanel memberPanel;
    private CourseWarePanel courseWarePanel;
    /**
     * True while the courseware view is attached to rootContainer rather than coursewareContainer;
     * initCourseWareView resets it to false after placing the view.
     */
    private boolean fullScreen = false;
    protected ImageView ivFullscreen;
    /**
     * True in video mode (layout 1, teacher video fills the main area) and false in document mode
     * (layout 0); handleLayoutControl sets it and the swap listener reads it to pick the opposite
     * layout.
     */
    boolean videoSwitch = false;

    /**
     * Taken from Config in init when present, otherwise filled in onMemberJoinSuccessfully before
     * its fields are read.
     */
    ClassDetailInfo classInfo;
    ContainerManager containerManager;

    private static final int MSG_DELAY_AV_EVENT = 100001;

    /**
     * Uptime stamps of the last five logo taps, oldest first; it stays null until the first tap
     * and is reset to null after a dump so the next dump needs five fresh taps.
     */
    private long[] mHits = null;
    /**
     * Time of the last permission change that was applied; older actions are dropped, and finish
     * resets it to zero for the next session.
     */
    private long lastPermissionActionTime = 0;

    /**
     * Must receive the inflated layout before anything else runs; the four views are looked up
     * before init because init hands videoContainer to setMainView.
     */
    protected void initView(View view) {
        videoContainer = view.findViewById(R.id.living_video_container);
        rootContainer = view.findViewById(R.id.fl_in_class_root_view);
        classroomActionBar = view.findViewById(R.id.widget_title_bar);
        coursewareContainer = view.findViewById(R.id.courseware_container);

        init();
        // Ending the class clears the class-on flag, asks the web app to end through
        // window.app.end(), then finishes the activity.
        classroomActionBar.setClassActionListener(() -> {
            ClassroomManager.getInstance().getConfig().setClassOn(false);
            ClassroomManager.getInstance().getContainerManager().evaluateJs("window.app.end()");
            finish();
        });

        // Each swap toggles the layout: from video mode (videoSwitch true) it asks for 0, document
        // mode, and from document mode it asks for 1.
        videoContainer.setLiveVideoViewSwitchListener((subView, listener) -> {
            if (subView != null) {
                Logger.i(TAG, "initView setLiveVideoViewSwitchListener: " + subView.getUserId());
            }
            handleLayoutControl(videoSwitch ? 0 : 1);
        });

        view.findViewById(R.id.company_logo).setOnClickListener(v -> dumpComponentLog(v));
    }

    /**
     * Shifts the five stamps left and writes the newest at the end, then compares it with the
     * oldest. Taps at 0, 200, 400, 600 and 900 ms give 900 - 0 = 900 <= 1000, so the dump fires;
     * if the fifth tap lands at 1200 ms, 1200 - 0 > 1000 and nothing happens.
     */
    private void dumpComponentLog(View view) {
        if (mHits == null) {
            mHits = new long[5];
        }
        //将mHits的数据全部向前移一位，将数组空出最后一位以便于接收新的值
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //获取系统启动以来的毫秒数
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        //数组的第一个值记录的便是五次点击中第一次点击的时间，用此时间与当前毫秒数比较。
        //当差值不大于DEFAULT_DELAY_TIME，即视为该次五击是连续的
        if (SystemClock.uptimeMillis() - mHits[0] <= DEFAULT_DELAY_TIME) {
            //为防止无限触发，在此将mHits置为空数组
            mHits = null;
            Toast.makeText(context, R.string.dump_component_log, Toast.LENGTH_SHORT).show();
            // Runs window.bugout.getLog() in the courseware web view and writes the returned text
            // to the log between marker lines.
            containerManager.evaluateJs("window.bugout.getLog()", componentLog -> Logger.i(TAG, "88888888888888 组件日志 88888888888888 \n" + componentLog + "\n88888888888888 组件日志 88888888888888 "));
        }
    }


    /**
     * Sorts live video errors by code. The first two codes replace the message with the unified
     * microphone text, and both microphone groups turn the mic setting off and report disable_mic.
     * The camera group turns the camera setting off and reports disable_camera. All three groups
     * show a dismissible dialog. Any other code is formatted together with its message into a hint
     * and forces the user out of the classroom.
     */
    @Override
    public void onError(String module, int errCode, String errMsg) {
        String title = ClassroomManager.getInstance().getHintDialogTitle();
        switch (errCode) {
            case -1317:
            case -1302: {      // 使用统一的麦克风错误提示
                errMsg = context.getString(R.string.inform_dialog_trtc_err_mic_not_authorized_error);
                ClassSetting.getInstance().setMic(false);
                ClassroomManager.getInstance().reportEvent("disable_mic");
                showInfoDialog(title, errMsg, context.getString(R.string.ok), null);
                break;
            }
            case -1319:
            case -1318: {
                ClassSetting.getInstance().setMic(false);
                ClassroomManager.getInstance().reportEvent("disable_mic");
                showInfoDialog(title, errMsg, context.getString(R.string.ok), null);
                break;
            }
            case -1316:
            case -1315:
            case -1314:
            case -1301: {
                ClassSetting.getInstance().setCamera(false);
                ClassroomManager.getInstance().reportEvent("disable_camera");
                showInfoDialog(title, errMsg, context.getString(R.string.ok), null);
                break;
            }
            default: {
                errMsg = context.getString(R.string.inform_dialog_trtc_error, errCode, errMsg);
                onForceQuitClassroom(title, errMsg, context.getString(R.string.ok));
            }
        }
    }

    @Override
    public void onExit(int reason) {
        // Tears down the courseware container whatever the reason value is.
        unInitContainer();
    }

    /**
     * Clears the entered flag first, then loads about:blank so the web page stops before its views
     * are removed, and only then uninitializes the container manager.
     */
    private void unInitContainer() {
        Logger.i(TAG, "unInitContainer");
        classroomManager.getConfig().setEnter(false);
        if (containerManager.getCourseWareView() != null
                && ((CourseWareView) containerManager.getCourseWareView()).getWebView() != null) {
            ((CourseWareView) containerManager.getCourseWareView()).getWebView().loadUrl("about:blank");
        }
        if (coursewareContainer != null) {
            coursewareContainer.removeAllViews();
        }
        containerManager.uninit();
    }

    @Override
    public void onEnter() {
        Logger.i(TAG, "onEnter: " + classId);
        if (classroomManager.getConfig().isClassOn()) {
            classroomActionBar.startTimer(classInfo.getRealStartTime() * 1000L,
                    System.currentTimeMillis());
        }
    }

    /**
     * The confirm dialog made here is shared by every two-option message box shown through
     * handleMessageBox.
     */
    private void initPanel() {
        confirmDialog = new ConfirmDialog(getActivity());
    }

    @Override
    public void onStatistics(int rtt, int upLoss, int appCpu) {
        classroomActionBar.setNetworkQuality(rtt);
    }

    @Override
    public void onSubStreamAvailable(SubVideoView svv, boolean add) {
        if (add) {
            int width = coursewareContainer.getWidth() / 2;
            int height = width * 10 / 16;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            svv.getTxCloudVideoView().setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));
            svv.disableStatusBar();
            liveVideoSubViewWithBar = new LiveVideoSubViewWithBar(context, svv);
            liveVideoSubViewWithBar.setLayoutParams(layoutParams);
            liveVideoSubViewWithBar.setContainerWidth(coursewareContainer.getWidth(), coursewareContainer.getHeight());
            // The widget id comes from the current time in milliseconds.
            liveVideoSubViewWithBar.setViewId(String.valueOf(System.currentTimeMillis()));
            liveVideoSubViewWithBar.setPosition(new Position(0, 0, width, height));
            coursewareContainer.addChildWidget(liveVideoSubViewWithBar);
        } else {
            coursewareContainer.removeWidget(liveVideoSubViewWithBar);
            liveVideoSubViewWithBar = null;
        }
    }


    /**
     * Reads the message code but returns false for every message, reporting it as not handled.
     */
    public boolean handleMessage(Message msg) {
        int eventId = msg.what;
        return false;
    }

    /**
     * Starts live video if the manager says it should. Otherwise, because needLimitToast returns
     * true, it turns off whichever of the camera and mic settings is on.
     */
    private void handleDelayAVEvent() {
        Log.i(TAG, "handleDelayAVEvent");
        if (classroomManager.getLiveVideoManager().shouldStart()) {
            classroomManager.getLiveVideoManager().start();
        } else if (needLimitToast()) {
            if (ClassSetting.getInstance().isCamera()) {
                ClassSetting.getInstance().setCamera(false);
            }
            if (ClassSetting.getInstance().isMic()) {
                ClassSetting.getInstance().setMic(false);
            }
        }
    }

    /**
     * Posts the toast to the main thread, so callbacks on other threads can call it.
     */
    final void showToast(final String text) {
        runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    private void init() {
        // Uses the application context captured by SaaSInitProvider; the fragment's own context is
        // only used where a dialog needs one.
        context = SaaSInitProvider.context;
        classroomManager = ClassroomManager.getInstance();
        classroomManager.setMainView(videoContainer);
        Config config = ClassroomManager.getInstance().getConfig();
        sdkAppId = config.getSdkAppId();
        classId = config.getClassId();
        userId = config.getUserId();
        token = config.getToken();
        userSig = config.getUserSig();
        classPassword = config.getClassPassword();


        // Class settings are applied here only when Config already holds class info; otherwise
        // onMemberJoinSuccessfully applies them after join.
        if (config.getClassInfo() != null) {
            classInfo = config.getClassInfo();
            ClassSetting.getInstance().setClassSettingInfo(classInfo.getSettingInfo());
        }

        containerManager = classroomManager.getContainerManager();
        // Callbacks that touch views post their work to the main thread. The message box and
        // interact action callbacks call their handlers directly, and those handlers post their
        // dialog work themselves.
        containerManager.setContainerEventListener(new ContainerManager.OnContainerEventListener() {

            @Override
            public void onInit() {
                runOnUiThread(() -> initCourseWareView());
            }

            @Override
            public void onShowMessageBox(String message) {
                Logger.i(TAG, "onShowMessageBox: ");
                handleMessageBox(message);
            }

            @Override
            public void onShowNativeView(String option, boolean visible) {
                runOnUiThread(() -> handleNativeViewShow(option, visible));
            }

            // Only logs the percentages; the video view is not moved.
            @Override
            public void onVideoViewPositionChanged(double x, double y, double w, double h) {
                Logger.i(TAG, "onVideoViewPositionChanged: leftInPercent = " + x
                        + ", topInPercent = " + y
                        + ", widthInPercent = " + w
                        + ", heightInPercent = " + h);

            }

            @Override
            public void onVideoTitle(String title) {
                runOnUiThread(() -> {
                    if (liveVideoSubViewWithBar != null) {
                        liveVideoSubViewWithBar.setTitle(title);
                    }
                });
            }

            @Override
            public void onInteractAction(BaseAction action) {
                handleInteractAction(action);
            }
        });
        initPanel();
    }

    /**
     * Called on the main thread when the container reports init. It takes the container's
     * courseware view, detaches it from any earlier parent, places it by the chosen layout and
     * wires the fullscreen button. If the container has no view yet, it logs and returns with
     * nothing set up.
     */
    final void initCourseWareView() {
        Logger.i(TAG, "initCourseWareView");
        courseWareView = (SubVideoView) containerManager.getCourseWareView();
        if (courseWareView == null) {
            Logger.e(TAG, "initCourseWareView: something wrong, courseWareView is null");
            return;
        }
        courseWareView.setUserId("coursewareview");
        courseWareView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));
        courseWareView.setFocusable(true);
        courseWareView.setFocusableInTouchMode(true);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
        layoutParams.gravity = Gravity.CENTER;
        courseWareView.setLayoutParams(layoutParams);

        // A view may have only one parent, so adding it without detaching first would throw
        // IllegalStateException.
        if (courseWareView.getParent() != null) {
            ((ViewGroup) courseWareView.getParent()).removeView(courseWareView);
        }

        //设置讲台样式
        int layoutType = classroomManager.getConfig().getClassInfo().getLayoutControl();
        // A pending value from a layout_control action overrides the class info value when the two
        // differ: class info 0 with a pending 1 gives layout 1.
        if (layoutControlValueFromIM != -1 &&
                layoutControlValueFromIM != layoutType) {
            layoutType = layoutControlValueFromIM;
        }
        handleLayoutControl(layoutType);
        fullScreen = false;
        ivFullscreen = courseWareView.findViewById(R.id.ib_fullscreen);
        // The fullscreen button is made visible only for SmallClassFragment; for other subclasses
        // its visibility is left as the layout set it.
        if (this instanceof SmallClassFragment) {
            ivFullscreen.setVisibility(View.VISIBLE);
        }
        // Leaving fullscreen puts the view back at index 0 of coursewareContainer so floating
        // widgets draw above it; entering fullscreen adds it last to rootContainer so it covers
        // the whole screen. The icon switches to match.
        ivFullscreen.setOnClickListener((v) -> {
            if (fullScreen) {
                if (courseWareView.getParent() != null) {
                    ((ViewGroup) courseWareView.getParent()).removeView(courseWareView);
                }
                coursewareContainer.addView(courseWareView, 0);
                fullScreen = false;
                ivFullscreen.setImageResource(R.drawable.zoom_out);
            } else {
                if (courseWareView.getParent() != null) {//若是被添加过
                    ((ViewGroup) courseWareView.getParent()).removeView(courseWareView);
                }
                rootContainer.addView(courseWareView);
                fullScreen = true;
                ivFullscreen.setImageResource(R.drawable.zoom_in);
            }
        });
    }

    /**
     * Dispatches on the action name and casts the action to the class that matches that name, so a
     * name paired with another class would throw ClassCastException. Names not listed are ignored.
     */
    final void handleInteractAction(BaseAction action) {
        String actionName = action.getAction();
        switch (actionName) {
            case "join":
            case "exit":
            case "class_begin":
            case "class_end":
            case "refresh_member_info":
            case "unmutemsg_all":
            case "mutemsg_all": {
                handleCtrlAction((ControlAction) action);
                break;
            }
            case "hand_up":
            case "hand_down":
            case "unmutemsg":
            case "mutemsg":
            case "kickoff":
            case "good":
            case "invite_upstage":
            case "refuse_upstage":
                handleCtrlWithIdAction((ControlWithIdAction) action);
                break;
            case "on":
            case "off":
                handleCtrlRightsAction((ControlRightsAction) action);
                break;

            case "on_all":
            case "off_all":
                // These apply to everyone, so unlike on and off there is no check for the own user
                // id.
                handleCtrlRights(((AllOnOffAction) action).getRights(), actionName.equals("on_all"));
                break;
            case "show_check_in": {
                handleShowCheckIn(((ShowCheckInAction) action).getCheckInId());
                break;
            }
            case "hide_check_in": {
                handleDismissCheckIn();
                break;
            }
            case "show_question": {
                handleShowQuestion((ShowQuestionAction) action);
                break;
            }
            case "cancel_question":
            case "timeout_question": {
                // The empty id is never checked; handleCancelQuestion dismisses whichever answer
                // sheet is showing.
                handleCancelQuestion("");
                break;
            }
            case "change_member_permission": {
                handlePermissionChanged((ChangeMemberPermissionAction) action);
                break;
            }
            case "layout_control": {
                int layoutType = ((LayoutControlAction) action).getValue();
                // Before the courseware view exists the value is only stored, and
                // initCourseWareView applies it later.
                if (courseWareView == null) {
                    Logger.i(TAG, "ACTION_LAYOUT_CONTROL: handleInteractAction: courseWareView == null");
                    layoutControlValueFromIM = layoutType;
                } else {
                    handleLayoutControl(layoutType);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Needs both the courseware view and the teacher video view. It detaches both, then places one
     * full size at index 0 of coursewareContainer and passes the other to the video container as a
     * sub view. 0 means document mode; any other value, for example 2, gives video mode. If either
     * view is missing, it only logs and stores nothing.
     */
    private void handleLayoutControl(int layoutType) {
        SubVideoView teacherVideoView = videoContainer.getTeacherVideoView();
        if (courseWareView != null && teacherVideoView != null) {
            if (courseWareView.getParent() != null) {//若是被添加过
                ((ViewGroup) courseWareView.getParent()).removeView(courseWareView);
            }
            if (teacherVideoView.getParent() != null) {//若是被添加过
                ((ViewGroup) teacherVideoView.getParent()).removeView(teacherVideoView);
            }

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );

            if (layoutType == 0) {    // 文档模式： 0，文档铺满，老师窗口子窗口
                coursewareContainer.addView(courseWareView, 0, layoutParams);
                videoContainer.addSubView(teacherVideoView);
                videoSwitch = false;
            } else {    // 视频模式： 1，老师铺满，文档子窗口
                coursewareContainer.addView(teacherVideoView, 0, layoutParams);
                videoContainer.addSubView(courseWareView);
                videoSwitch = true;
            }
        } else {
            Logger.i(TAG, "handleLayoutControl courseWareView not init yet");
        }
    }

    /**
     * Shown after a one-second delay. An existing dialog is shown again rather than rebuilt.
     * Confirming reports the check-in with the own user id, shows a success toast and clears the
     * field so the next check-in builds a fresh dialog.
     */
    private void handleShowCheckIn(String checkInId) {
        runOnUiThread(() -> {
            if (checkInDialog == null) {//没在签到,就签到
                // The dialog needs the fragment's context; a detached fragment skips the check-in
                // without showing anything.
                if (getContext() == null) {
                    Logger.i(TAG, "handleShowCheckIn: getContext return null.");
                    return;
                }
                checkInDialog = new InformDialog(getContext());

                checkInDialog.setMessageAndOption(context.getString(R.string.check_in_dialog_title), context.getString(R.string.check_in_dialog_message), context.getString(R.string.check_in_dialog_option));
                checkInDialog.setOnInformListener(() -> {
                    postToast(context.getString(R.string.check_in_result_success), true);
                    ClassroomManager.getInstance().reportCheckInEvent(checkInId, ClassroomManager.getInstance().getConfig().getUserId());
                    checkInDialog.dismiss();
                    checkInDialog = null;
                });
            }
            checkInDialog.show();
        }, DEFAULT_DELAY_TIME);
    }

    /**
     * Dismisses and clears the dialog only while it is showing.
     */
    private void handleDismissCheckIn() {
        runOnUiThread(() -> {
            if (null != checkInDialog && checkInDialog.isShowing()) {
                checkInDialog.dismiss();
                checkInDialog = null;
            }
        });
    }

    /**
     * join and exit become system chat messages tagged with the user id. class_begin shows a
     * toast, starts the timer from now and reports start_class. class_end stops the timer, reports
     * stop_class and forces the user out. mutemsg_all and unmutemsg_all set the ban for this user.
     */
    private void handleCtrlAction(ControlAction action) {
        String actionName = action.getAction();
        switch (actionName) {
            case "join": {
                ChatMessageObservable.getInstance().onSystemMessageReceived(action.getUserId(), context.getString(R.string.join_classroom));
                break;
            }
            case "exit": {
                ChatMessageObservable.getInstance().onSystemMessageReceived(action.getUserId(), context.getString(R.string.quit_classroom));
                break;
            }
            case "class_begin": {
                postToast(context.getString(R.string.hint_begin_start_class), true);
                classroomActionBar.startTimer(System.currentTimeMillis(), System.currentTimeMillis());

                reportAction("start_class", 0, "");
                break;
            }
            case "class_end": {
                classroomActionBar.stopTimer();
                reportAction("stop_class", 0, "");
                onForceQuitClassroom(getTitle(), context.getString(R.string.class_end_dialog_message), context.getString(R.string.ok));
                break;
            }
            case "refresh_member_info":
                break;
            case "mutemsg_all":
            case "unmutemsg_all": {
                handleMuteAction("mutemsg_all".equals(actionName));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Acts only when the action's id list contains this user; otherwise it just logs.
     */
    private void handleCtrlWithIdAction(ControlWithIdAction action) {
        String actionName = action.getAction();
        if (action.contains(userId)) {
            switch (actionName) {
                case "hand_up":
                case "hand_down": {
                    if (classroomActionBar != null) {
                        classroomActionBar.onHandUpOrDown("hand_up".equals(actionName));
                    }
                    break;
                }
                case "mutemsg":
                case "unmutemsg": {
                    handleMuteAction("mutemsg".equals(actionName));
                    break;
                }
                case "kickoff": {
                    classroomManager.reportEvent("kicked");
                    // Live video is stopped before the forced quit so it ends even while the
                    // dialog waits for confirmation.
                    classroomManager.getLiveVideoManager().stop();
                    onForceQuitClassroom(getTitle(), context.getString(R.string.kickoff_hint_message), context.getString(R.string.ok));
                    break;
                }
                case "good": {
                    break;
                }
                case "invite_upstage": {
                    handleInviteUpstageConfirm();
                    break;
                }
                case "refuse_upstage": {
                    handleRefuseUpstage();
                    break;
                }
                default:
                    break;
            }

        } else {
            Log.i(TAG, "handleCtrlWithIdAction: none of my business");
        }
    }

    /**
     * Stores the service type the user picked and reports that permission control was accepted
     * with that type.
     */
    final void handleAcceptUpstage(int serviceType) {
        ClassSetting.getInstance().setInteractiveType(serviceType);
        classroomManager.reportPermissionControl(true, serviceType);
    }

    /**
     * A refused upstage invitation revokes both the mic and camera rights.
     */
    private void handleRefuseUpstage() {
        List<String> rights = new ArrayList<>();
        rights.add("mic");
        rights.add("camera");
        handleRights(rights, false);
    }

    final String getTitle() {
        return ClassroomManager.getInstance().getHintDialogTitle();
    }

    /**
     * Sets the ban flag, shows the matching toast, reports the event and sends a heartbeat report
     * right away rather than waiting for the timer.
     */
    private void handleMuteAction(boolean banned) {
        ClassSetting.getInstance().setBanned(banned);
        showToast(banned ? context.getString(R.string.action_banned_message) : context.getString(R.string.action_unbanned_message));
        classroomManager.reportEvent(banned ? "slience" : "del_slience");
        classroomManager.getHeartbeatManager().sendHeartbeatReport();
    }

    private void handleCtrlRightsAction(ControlRightsAction action) {
        if (action.contains(userId)) {
            handleCtrlRights(action.getRights(), "on".equals(action.getAction()));
        } else {
            Log.i(TAG, "handleCtrlRightsAction: none of my business");
        }
    }

    /**
     * A null list is ignored. An empty list changes nothing but still sends the heartbeat report.
     */
    private void handleCtrlRights(List<String> rights, boolean on) {
        if (rights == null) {
            Logger.i(TAG, "handleCtrlRights: nothing to handle");
            return;
        }
        handleRights(rights, on);
        classroomManager.getHeartbeatManager().sendHeartbeatReport();
    }

    /**
     * Passes each right name, such as mic or camera, to enableRight with the same on or off flag.
     */
    private void handleRights(List<String> rights, boolean on) {
        int size = rights.size();
        for (int i = 0; i < size; i++) {
            String right = rights.get(i);
            ClassroomManager.getInstance().enableRight(right, on);
        }
    }


    /**
     * Queries the member list on the worker thread after 1000 ms, with a null callback.
     */
    private void refreshMemberList() {
        ClassroomManager.getInstance().runOnWorkerThread(() -> ClassroomManager.getInstance().queryMemberList(null), 1000);
    }

    private void handleShowQuestion(ShowQuestionAction action) {
        handleShowQuestion(action.getQuestionId(), action.getCType(), action.getOptions());
    }

    /**
     * Shown after a one-second delay. Each option string becomes an Option, and the new answer
     * sheet replaces whatever the field held before. A detached fragment skips it.
     */
    private void handleShowQuestion(String questionId, int cType, List<String> options) {
        runOnUiThread(() -> {
            Context context = getContext();
            if (context == null) {
                Logger.i(TAG, "handleShowQuestion: null context.");
                return;
            }

            List<Option> optionList = new ArrayList<Option>();
            for (String option : options) {
                optionList.add(new Option(option));
            }
            answerSheet = new AnswerSheetNew(context, questionId, cType, optionList);
            answerSheet.show();
        }, DEFAULT_DELAY_TIME);

    }

    /**
     * Only a sheet that is showing is closed and dropped; the field is then nulled so a later
     * cancel does nothing.
     */
    private void handleCancelQuestion(String questionId) {
        runOnUiThread(() -> {
            if (answerSheet != null &&
                    answerSheet.isShowing()) {
                answerSheet.dismiss();
                answerSheet.cancel();
                answerSheet = null;
            }
        });
    }

    /**
     * Drops actions older than the last applied one; equal times pass. With a last time of 200, an
     * action at 150 is dropped and one at 200 is applied and recorded.
     */
    private void handlePermissionChanged(ChangeMemberPermissionAction action) {
        if(lastPermissionActionTime > action.getTime()){
            Logger.i(TAG, "handlePermissionChanged wrong seq action: "+action.toString());
            return;
        }
        ClassroomManager.getInstance().getLiveVideoManager().setPermissionInfoHashSet(action.getPermissionInfoList());
        lastPermissionActionTime = action.getTime();
    }

    /**
     * HANDUP is reported, as hand_up or hand_down depending on visibility. The other names show or
     * hide their panel; the member and courseware panels are made the first time they are asked
     * for.
     */
    final void handleNativeViewShow(String option, boolean visible) {
        BaseMenuDialog panel = null;
        switch (option) {
            case "HANDUP": {
                ClassroomManager.getInstance().reportEvent(visible ? "hand_up" : "hand_down");
                break;
            }
            case "MEMBERLIST": {
                if (memberPanel == null) {
                    memberPanel = new MemberPanel(getActivity());
                }
                panel = memberPanel;
                break;
            }
            case "SETTING": {
                panel = classroomActionBar.getSettingPanel();
                break;
            }
            case "CHAT": {
                panel = chatPanel;
                break;
            }
            case "DOCLIST": {
                if (courseWarePanel == null) {
                    courseWarePanel = new CourseWarePanel(getActivity());
                }
                panel = courseWarePanel;
                break;
            }
            default:
                break;
        }
        // showPanel ignores null, so HANDUP, CHAT with no chat panel, and unknown names show
        // nothing.
        showPanel(panel, visible);
    }

    /**
     * Offers the invitation through a dialog; confirming stores and reports the chosen service
     * type, shows a toast and sends a heartbeat report at once.
     */
    private void handleInviteUpstageConfirm() {
        runOnUiThread(() -> {
            Context context = getContext();
            if (context == null) {
                Logger.i(TAG, "handleShowQuestion: null context.");
                return;
            }
            InteractiveConfirmDialog dialog = new InteractiveConfirmDialog(context,
                    new InteractiveConfirmDialog.OnInteractiveConfirmListener() {
                        @Override
                        public void onConfirmClick(int serviceType) {
                            handleAcceptUpstage(serviceType);
                            Toast.makeText(BaseClassFragment.this.context, R.string.interactive_dialog_confirm_accept, Toast.LENGTH_SHORT).show();
                            classroomManager.getHeartbeatManager().sendHeartbeatReport();
                        }
                    });
            dialog.show();
        });

    }

    /**
     * Expects JSON with title, options and, for two options, function. Example:
     * {"title":"Save?","options":["Yes","No"],"function":"cb"} shows a confirm dialog whose
     * confirm runs window.cb(0) and whose cancel runs window.cb(2). A single option gives a plain
     * info dialog with no callback. A missing key or an empty options array throws JSONException,
     * which is logged, and no dialog is shown.
     */
    final void handleMessageBox(String message) {
        try {
            Logger.i(TAG, "handleMessageBox: " + message);

            JSONObject object = new JSONObject(message);
            String title = object.getString("title");
            JSONArray options = object.getJSONArray("options");
            String optionA = object.getJSONArray("options").getString(0);
            if (options.length() > 1) {
                String optionB = object.getJSONArray("options").getString(1);
                String function = object.getString("function");
                runOnUiThread(() -> {
                    // The JSON title is used as the message; the dialog title comes from getTitle.
                    confirmDialog.setMessageAndOption(getTitle(), title, optionA, optionB);
                    confirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                        @Override
                        public void onConfirmClick() {
                            String javascipt = "window." + function + "(0)";
                            containerManager.evaluateJs(javascipt);
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onCancelClick() {
                            Logger.i(TAG, "onCancelClick: ");
                            String javascipt = "window." + function + "(2)";
                            containerManager.evaluateJs(javascipt);
                            confirmDialog.dismiss();
                        }
                    });
                    // Because the dialog is shared, a box arriving while one is showing only
                    // replaces its text and listener.
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                });
            } else {
                showInfoDialog(getTitle(), title, optionA, null);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "sendChannel: ", e);
        }
    }

    /**
     * Leaves the classroom right away; the activity finishes only when the user confirms the
     * dialog.
     */
    final void onForceQuitClassroom(String title, String hint, String optionMessage) {
        exitClassroom();
        showInfoDialog(title, hint, optionMessage, () -> BaseClassFragment.this.finish());
    }

    public void exitClassroom() {
        ClassroomManager.getInstance().exitClassroom();
    }

    /**
     * Unregisters the screen receiver, finishes the host activity if still attached, and resets
     * the permission time so a new session accepts any action.
     */
    private void finish() {
        unregisterScreenOnBroadcastReceiver();
        if (getActivity() != null) {
            getActivity().finish();
        }
        lastPermissionActionTime = 0L;
    }

    /**
     * Joins the member list for the class. On success it continues with the room join and then
     * pushes the profile to IM. On error it maps the code to a hint, reports join_class with the
     * raw code and message, and forces the user out.
     */
    protected void joinClassroom(long classId, String userId, String password) {
        Logger.i(TAG, "joinClassroom: userId " + userId);
        ClassroomManager.getInstance().getMemberManager().join(classId, new Callback() {

            @Override
            public void onSuccess(Object data) {
                onMemberJoinSuccessfully((JoinResponse) data, userId, userSig);
                setUserInfoToIM(userId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "member/join onError: " + "errCode: " + errCode + ", errMsg: " + errMsg);

                String title = context.getString(R.string.inform_dialog_join_failed_title);
                String hint = errMsg;
                // Code 10202 and ERROR_CLASS_ENDED_ALREADY share one message.
                if (errCode == 10202 || errCode == Business.ERROR_CLASS_ENDED_ALREADY) {
                    hint = context.getString(R.string.inform_dialog_join_failed_message);
                } else if (errCode == Business.ERROR_WRONG_CLASS_PASSWORD) {
                    hint = context.getString(R.string.inform_dialog_join_failed_message_wrong_password);
                } else if (errCode == Business.ERROR_NOT_IN_MEMBER_LIST) {    //不在班级成员名单里
                    hint = context.getString(R.string.inform_dialog_join_failed_message_not_in_member_list);
                } else if (errCode == Business.ERROR_OUT_OF_MEMBER_LIMIT) {    //班级超过最大在线人数
                    hint = context.getString(R.string.inform_dialog_join_failed_message_out_off_limit);
                } else if (errCode == 10300) {    //加入时间过早
                    hint = context.getString(R.string.inform_dialog_join_failed_join_too_early);
                } else if (errCode == Business.ERROR_KICKED_OFF) {
                    title = context.getString(R.string.default_hint_title);
                    hint = context.getString(R.string.inform_dialog_not_permit_to_join_classroom);
                }
                // The hint is formatted together with the code; a kicked-off user sees the hint
                // alone under the default title.
                String message = context.getString(R.string.inform_dialog_join_failed, errCode, hint);
                if (errCode == Business.ERROR_KICKED_OFF) {
                    message = hint;
                }

                reportAction("join_class", errCode, errMsg);
                onForceQuitClassroom(title, message, context.getString(R.string.ok));

            }
        });
    }

    private void reportAction(String action, int errCode, String errMsg) {
        ReporterHandler.getInstance().reportEvent(action, errCode, errMsg);
    }

    /**
     * Skips an empty id. Otherwise it fetches the user info and writes the nickname and avatar to
     * the IM profile under the IM profile keys; failures at either step are only logged.
     */
    private void setUserInfoToIM(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "setUserInfoToIM: invalid user id");
            return;
        }
        classroomManager.getUserInfo(userId, new Callback<BaseUserInfo>() {

            @Override
            public void onSuccess(BaseUserInfo userInfo) {
                HashMap<String, Object> profileMap = new HashMap<>();
                profileMap.put("Tag_Profile_IM_Nick", userInfo.getNickName());
                profileMap.put("Tag_Profile_IM_Image", userInfo.getAvatarUrl());
                TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.e(TAG, "modifySelfProfile failed: " + code + " desc" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.i(TAG, "modifySelfProfile success");
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "setUserInfoToIM: getUserInfo failed: " + errCode + " desc" + errMsg);
            }
        });
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    /**
     * Completes classInfo if init found none, applies the class settings and latest user status,
     * records role, group ids and teacher in Config, and starts the ban state from the all-silence
     * setting. It then builds the room option with video parameters from the setting info and
     * joins. The settings bar listener is set right away, without waiting for the join result.
     */
    private void onMemberJoinSuccessfully(JoinResponse response, String userId, String userSig) {
        Logger.i(TAG, "onMemberJoinSuccessfully: " + response.toString());
        if (classInfo == null) {
            classInfo = ClassroomManager.getInstance().getConfig().getClassInfo();
        }

        ClassSetting.getInstance().setClassSettingInfo(classInfo.getSettingInfo());
        ClassSetting.getInstance().init(context, response.getLatestUserStatus());
        classroomManager.getConfig().setRole(response.getRole())
                .setChatGroupId(classInfo.getChatGroupId())
                .setCmdGroupId(classInfo.getCmdGroupId())
                .setTeacherId(classInfo.getTeacherId());

        ClassSetting.getInstance().setBanned(classInfo.getSettingInfo().isEnableAllSilence());

        ClassOption classOption = new ClassOption(Integer.valueOf(classInfo.getClassId()), classInfo.getChatGroupId(), classInfo.getCmdGroupId());
        classOption.setVideoParam(new LiveVideoParam.Builder()
                .sdkAppId(sdkAppId)
                .roomId(Integer.valueOf(classInfo.getClassId()))
                .userId(userId)
                .userSig(userSig)
                .privateMapKey("")
                .liveVideoEventListener(this)
                .vertical(false)
                .role(response.getRole())
                .resolution(classInfo.getSettingInfo().getResolution())
                .fps(classInfo.getSettingInfo().getFps())
                .bitrate(classInfo.getSettingInfo().getBitrate())
                .subStreamListener(this)
                .build()
        );
        classroomManager.joinClassroom(classOption, new Callback() {

            @Override
            public void onSuccess(Object data) {
                showToast(context.getString(R.string.join_classroom_success));

                // Only the teacher role starts local video at this point.
                if (classroomManager.getConfig().isTeacher()) {
                    runOnUiThread(() -> classroomManager.getLiveVideoManager().start());
                }
                // Applies the permission set from the join response on the main thread.
                runOnUiThread(() -> classroomManager.getLiveVideoManager().setPermissionInfoHashSet(response.getPermissionInfoList()));
                classroomActionBar.setClassInfo(classInfo.getClassTopic());

                // The entered flag is set before the container is initialized with the class JSON;
                // unInitContainer clears it again.
                classroomManager.getConfig().setEnter(true);
                containerManager.init(classInfo.getJsonObject());

                /*
                 * 启动心跳上报定时器
                 */
                classroomManager.getHeartbeatManager().startHeartbeatReport(30000, (errorCode, errorInfo) -> {
                    ReporterHandler.getInstance().reportEvent("heartbeat", errorCode, errorInfo);
                    if (errorCode == Business.ERROR_CLASS_NOT_EXIST) {
                        onForceQuitClassroom(getTitle(), context.getString(R.string.heartbeat_error_class_not_exist), context.getString(R.string.ok));
                    } else if (errorCode == Business.ERROR_TOKEN_EXPIRED) {
                        onForceQuitClassroom(getTitle(), context.getString(R.string.heartbeat_error_token_expired), context.getString(R.string.ok));
                    } else {
                        Logger.i(TAG, "got heartbeat error: " + errorCode + ", description: " + errorInfo);
                    }
                });

                // Sends the join control action once the room join succeeds.
                sendAction("join");

                // Reports the ban state that was set from the class settings above.
                ClassroomManager.getInstance().reportEvent(ClassSetting.getInstance().isBanned() ? "slience" : "del_slience");

                // Restores the open question or check-in first, then starts listening for screen
                // on and off.
                restoreClassState();
                registerScreenOnBroadcastReceiver();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                showToast("joinClassroom error: " + errMsg);
            }
        });

        // Maps each settings toggle to a live video call. Speaker and mute both report
        // speaker_open or speaker_close according to the flag; quit opens a confirm dialog. An
        // event is reported only when one was set.
        classroomActionBar.setSettingView((type, on) -> {
            String event = "";
            switch (type) {
                case "camera":
                    classroomManager.getLiveVideoManager().enableCamera(on);
                    break;

                case "camera_front":
                    classroomManager.getLiveVideoManager().switchCamera();
                    break;

                case "beauty":
                    classroomManager.getLiveVideoManager().enableBeauty(on);
                    break;

                case "mirror":
                    classroomManager.getLiveVideoManager().enableMirror(on);
                    break;

                case "mic":
                    classroomManager.getLiveVideoManager().enableMic(on);
                    break;

                case "speaker":
                    classroomManager.getLiveVideoManager().enableSpeaker(on);
                    event = on ? "speaker_open" : "speaker_close";
                    break;

                case "mute":
                    classroomManager.getLiveVideoManager().enableMute(on);
                    event = on ? "speaker_open" : "speaker_close";
                    break;

                case "quit":
                    handleExitClassroomClick();
                    break;

                default:
                    Logger.i(TAG, "initPanel: not supported type: " + type);
                    break;
            }
            if (!TextUtils.isEmpty(event)) {
                ClassroomManager.getInstance().reportEvent(event);
            }
        });

        // Reports the successful member join with the response text as extra info; this runs
        // before the room join result arrives.
        ReporterHandler.getInstance().reportEventWithExtraInfo("join_class", 0, response.toString());
    }

    /**
     * Confirming leaves the classroom, closes the dialog and finishes the activity; cancel only
     * closes it. getContext must be non-null, so the fragment has to be attached.
     */
    private void handleExitClassroomClick() {
        ConfirmDialog exitConfirmDialog = new ConfirmDialog(getContext());
        exitConfirmDialog.setMessageAndOption(getContext().getString(R.string.default_hint_title), getContext().getString(R.string.exit_classroom_hint_message), getContext().getString(R.string.ok), getContext().getString(R.string.cancel));
        exitConfirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
            @Override
            public void onConfirmClick() {
                exitClassroom();
                exitConfirmDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {
                exitConfirmDialog.dismiss();
            }
        });
        exitConfirmDialog.show();
    }

    /**
     * Uses the question and check-in ids carried in classInfo. For each non-empty id it asks the
     * server and shows the question or check-in only when the response code is 0; errors are
     * ignored.
     */
    @SuppressWarnings("ConstantConditions")
    final void restoreClassState() {
        if (classInfo == null) {
            return;
        }

        String questionId = classInfo.getQuestionId();
        if (!TextUtils.isEmpty(questionId)) {
            ClassroomManager.getInstance().getQuestionManager().infoQuestion(classId, questionId, userId, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    QuestionInfoResponse response = (QuestionInfoResponse) data;
                    Log.i(TAG, "onSuccess: " + response.toString());
                    if (response.getCode() == 0) {
                        handleShowQuestion(response.getQuestionId(), response.getCType(), response.getOptions());
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        }

        String checkInQuestionId = classInfo.getCheckInId();
        if (!TextUtils.isEmpty(checkInQuestionId)) {
            ClassroomManager.getInstance().getQuestionManager().infoCheckIn(classId, checkInQuestionId, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    CheckInInfoResponse response = (CheckInInfoResponse) data;
                    Log.i(TAG, "infoCheckIn onSuccess: " + response.toString());
                    if (response.getCode() == 0) {
                        handleShowCheckIn(response.getCheckInId());
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Posted to the main thread and skipped when the fragment is detached. Confirming runs the
     * optional listener before dismissing the dialog.
     */
    private void showInfoDialog(String title, String message, String option, final InformDialog.OnInformListener listener) {
        runOnUiThread(() -> {
            Context context = getContext();
            if (context == null) {
                Logger.i(TAG, "showInfoDialog: null context.");
                return;
            }
            InformDialog dialog = new InformDialog(context);
            dialog.setMessageAndOption(title, message, option);
            dialog.setOnInformListener(() -> {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dialog.dismiss();
            });
            dialog.show();
        });

    }

    /**
     * A null dialog is ignored. Showing skips a dialog that is already showing, and hiding
     * dismisses unconditionally.
     */
    private void showPanel(BaseMenuDialog dialog, boolean visible) {
        if (dialog == null) {
            return;
        }

        if (visible) {
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }


    protected void postToast(String message) {
        postToast(message, false);
    }

    /**
     * Always logs the message; the toast appears only when the flag is true and uses the host
     * activity as its context.
     */
    protected void postToast(String message, boolean showToast) {
        Logger.i(TAG, message);

        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delegates to ClassroomManager's main-thread runner instead of the activity, so it can be
     * called while the fragment is detached.
     */
    public void runOnUiThread(Runnable runnable) {
        ClassroomManager.getInstance().runOnMainThread(runnable);
    }

    public void runOnUiThread(Runnable runnable, long delayMillis) {
        ClassroomManager.getInstance().runOnMainThread(runnable, delayMillis);
    }

    protected void sendAction(String action) {
        ClassroomManager.getInstance().sendCtrlAction(action);
    }


    ///////////////////////////////////////////////////////////////////////////
//
// 基础扩展
//
///////////////////////////////////////////////////////////////////////////
    private ScreenOnBroadcastReceiver screenOnBroadcastReceiver;

    /**
     * Registers on the application context for screen on and off. Each call makes a new receiver
     * and replaces the field, and finish unregisters the current one.
     */
    final void registerScreenOnBroadcastReceiver() {
        Log.i(TAG, "registerScreenOnBroadcastReceiver");
        screenOnBroadcastReceiver = new ScreenOnBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOnBroadcastReceiver, filter);
    }

    /**
     * Nulls the field after unregistering, so a second call does nothing.
     */
    private void unregisterScreenOnBroadcastReceiver() {
        if (screenOnBroadcastReceiver != null) {
            Log.i(TAG, "unregisterScreenOnBroadcastReceiver");
            context.unregisterReceiver(screenOnBroadcastReceiver);
            screenOnBroadcastReceiver = null;
        }
    }

    private void onBackgroundStateChanged(boolean background) {
        ClassroomManager.getInstance().setBackground(background);
    }

    /**
     * Returns true for every call, so handleDelayAVEvent takes its setting-reset branch whenever
     * video should not start.
     */
    private boolean needLimitToast() {
        return true;
    }

    /**
     * Screen on marks the app as in the foreground and screen off as in the background; both push
     * the IM profile again first.
     */
    public class ScreenOnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    setUserInfoToIM(userId);
                    onBackgroundStateChanged(false);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    setUserInfoToIM(userId);
                    onBackgroundStateChanged(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With isBaseOnWidth true, AndroidAutoSize treats the screen width as 667 dp for this screen.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
