/*
 * Shows one classroom member's video tile, with a status bar and a pop-up menu of camera and mic
 * buttons. Touches on the video go through a GestureDetector: a confirmed single tap opens the
 * menu and a double tap goes to the double-click listener. On the logged-in user's own tile, the
 * buttons switch the local camera and mic through the live video manager and read the current
 * state from ClassSetting. When a teacher uses the buttons on another member's tile, the code
 * first fetches that member's status and then sends a ControlRightsAction naming that member.
 * While attached, the tile observes member-info and video-status events, and it updates its own
 * icons when the local camera or mic changes.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.ControlRightsAction;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.member.MemberStatus;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.observer.OnVideoStatusChangedListener;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;

import java.util.List;

public class LiveVideoSubView extends SubVideoView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener
        , MemberInfoChangedListener, OnVideoStatusChangedListener {
    /**
     * Shown by handleVideoViewClick; hidden by a tap on the menu itself, by hideOperationContainer
     * and on detach.
     */
    View operationMenu;
    ImageView ivCamera;
    ImageView ivMic;
    /**
     * Read once in the constructor; comparing its user id with userId decides whether this tile is
     * the logged-in user's own.
     */
    Config config;

    /**
     * Gets every touch on the video view through onTouch and calls back into this class's gesture
     * methods.
     */
    GestureDetector gestureDetector;

    protected DoubleClickListener doubleClickListener;


    public LiveVideoSubView(Context context) {
        this(context, null);
    }

    public LiveVideoSubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before the findViewById calls, because the inherited
     * txCloudVideoView and userStatusBar fields and the menu views all come from it.
     */
    public LiveVideoSubView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sub_video_layout, this);

        txCloudVideoView = findViewById(R.id.tx_video_view);
        txCloudVideoView.setOnTouchListener(this);
        // Taps normally reach handleVideoViewClick through onSingleTapConfirmed, because onTouch
        // hands each touch to the detector first.
        txCloudVideoView.setOnClickListener(this::handleVideoViewClick);

        userStatusBar = findViewById(R.id.usb_user_status_bar);
        operationMenu = findViewById(R.id.ll_operation);
        operationMenu.setOnClickListener(this::handleMenuClick);

        ivCamera = findViewById(R.id.iv_operation_camera);
        ivCamera.setOnClickListener(this::handleCameraClick);

        ivMic = findViewById(R.id.iv_operation_mic);
        ivMic.setOnClickListener(this::handleMicClick);

        config = ClassroomManager.getInstance().getConfig();

        // The same object is both the gesture listener and the double-tap listener, so the
        // detector needs both registrations.
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * There are three cases. A teacher tapping another member's tile fetches that member's status
     * before showing the menu. A tap on the user's own tile shows the menu at once from local
     * settings. Any other tap, such as a student tapping someone else's tile, does nothing. The
     * view argument is not read, and onSingleTapConfirmed passes null.
     */
    private void handleVideoViewClick(View view) {
        if (config.isTeacher() && !config.getUserId().equals(userId)) {
            ClassroomManager.getInstance().getMemberInfo(userId, new Callback<MemberInfo>() {
                @Override
                public void onSuccess(MemberInfo memberInfo) {
                    // If no member comes back, the menu stays hidden rather than showing stale
                    // icons.
                    if (null == memberInfo) {
                        Log.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }

                    // The icons here come from the remote member's status, not from the local
                    // ClassSetting.
                    MemberStatus status = memberInfo.getStatus();
                    boolean cameraOpened = status.isCameraEnable();
                    ivCamera.setImageResource(cameraOpened ? R.mipmap.camera_on : R.mipmap.camera_off);

                    boolean micOpened = status.isMicEnable();
                    ivMic.setImageResource(micOpened ? R.mipmap.mic_on : R.mipmap.mic_off);

                    operationMenu.setVisibility(VISIBLE);
                }

                @Override
                public void onError(String moduleCode, int errorCode, String errorMsg) {

                }
            });
        } else if (config.getUserId().equals(userId)) {
            operationMenu.setVisibility(VISIBLE);
            // updateMenu runs after the menu is made visible and only changes the buttons inside
            // it.
            updateMenu();
        }
    }

    /**
     * The permission flags decide which buttons appear: 1 shows a button and any other value hides
     * it. If both camera and mic are off in ClassSetting, the icons keep whatever images they had.
     * For example, with the camera on and the mic off, the icons become camera_on and mic_off.
     */
    private void updateMenu() {
        if (permissionInfo != null) {
            ivCamera.setVisibility(permissionInfo.getCamera() == 1 ? VISIBLE : GONE);
            ivMic.setVisibility(permissionInfo.getMic() == 1 ? VISIBLE : GONE);
        }

        boolean cameraOpened = ClassSetting.getInstance().isCamera();
        boolean micOpened = ClassSetting.getInstance().isMic();
        if (cameraOpened || micOpened) {
            ivCamera.setImageResource(cameraOpened ? R.mipmap.camera_on : R.mipmap.camera_off);
            ivMic.setImageResource(micOpened ? R.mipmap.mic_on : R.mipmap.mic_off);
        }
    }

    private void handleCameraClick(View view) {
        final String loginUser = config.getUserId();
        if (loginUser.equals(userId)) {
            // control self.
            Logger.i(TAG, "handleCameraClick: control himself.");
            // The new state is the opposite of the current ClassSetting value. If the camera is
            // on, opening is false and the camera is switched off.
            boolean opening = !ClassSetting.getInstance().isCamera();

            ClassroomManager.getInstance().getLiveVideoManager().enableCamera(opening);
            // The icon changes at once. onCameraEnable sets it again when the status event
            // arrives.
            ivCamera.setImageResource(opening ? R.mipmap.camera_on : R.mipmap.camera_off);
        } else {
            // control another member.
            Logger.i(TAG, "handleCameraClick: control student.");
            // The remote state is fetched at click time, so the toggle is worked out from the
            // member's latest known status rather than from the icon.
            ClassroomManager.getInstance().getMemberInfo(userId, new Callback<MemberInfo>() {
                @Override
                public void onSuccess(MemberInfo memberInfo) {
                    if (null == memberInfo) {
                        Logger.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }

                    boolean cameraOpen = memberInfo.getStatus().isCameraEnable();
                    // The status object is flipped locally before the action is sent, with 0 for
                    // closed and 1 for open. An open camera therefore becomes 0.
                    memberInfo.getStatus().setCamera(cameraOpen ? 0 : 1);

                    ControlRightsAction action;
                    // An open camera sends "off" and a closed one sends "on". The logged-in user
                    // is the sender and this tile's userId is the target.
                    if (cameraOpen) {
                        action = new ControlRightsAction(loginUser, "off");
                    } else {
                        action = new ControlRightsAction(loginUser, "on");
                    }
                    action.addRights("camera");
                    action.addObjectIds(userId);
                    // The icon shows the requested state right away. The result of the send does
                    // not change it later.
                    ivCamera.setImageResource(cameraOpen ? R.mipmap.camera_off : R.mipmap.camera_on);
                    sendAction(action);
                }

                @Override
                public void onError(String moduleCode, int errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * Works like handleCameraClick, but it uses the mic setting, enableMic and the "mic" right.
     */
    private void handleMicClick(View view) {
        String loginUser = config.getUserId();
        if (loginUser.equals(userId)) {
            // control self.
            boolean micOpening = !ClassSetting.getInstance().isMic();
            ClassroomManager.getInstance().getLiveVideoManager().enableMic(micOpening);
            ivMic.setImageResource(micOpening ? R.mipmap.mic_on : R.mipmap.mic_off);
        } else {
            // control another member.
            ClassroomManager.getInstance().getMemberInfo(userId, new Callback<MemberInfo>() {
                @Override
                public void onSuccess(MemberInfo memberInfo) {
                    if (null == memberInfo) {
                        Log.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }

                    boolean isMicOpen = memberInfo.getStatus().isMicEnable();
                    memberInfo.getStatus().setMic(isMicOpen ? 0 : 1);

                    ControlRightsAction action;
                    if (isMicOpen) {
                        action = new ControlRightsAction(loginUser, "off");
                    } else {
                        action = new ControlRightsAction(loginUser, "on");
                    }
                    action.addRights("mic");
                    action.addObjectIds(userId);

                    ivMic.setImageResource(isMicOpen ? R.mipmap.mic_off : R.mipmap.mic_on);
                    sendAction(action);
                }

                @Override
                public void onError(String moduleCode, int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Sends the action with no follow-up: both callbacks are empty, so neither success nor failure
     * changes the view.
     */
    private void sendAction(BaseAction action) {
        ClassroomManager.getInstance().sendAction(action, new Callback() {
            @Override
            public void onSuccess(Object o) {
                // not used.
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorMsg) {
                // not used.
            }
        });
    }

    /**
     * After the base class has handled the info, the camera and mic buttons are shown or hidden by
     * the flags, where 1 means shown.
     */
    @Override
    public void setPermissionInfo(PermissionInfo info) {
        super.setPermissionInfo(info);

        Logger.i(TAG, "setPermissionInfo: " + permissionInfo);
        if (permissionInfo != null) {
            ivCamera.setVisibility(info.getCamera() == 1 ? VISIBLE : GONE);
            ivMic.setVisibility(info.getMic() == 1 ? VISIBLE : GONE);
        }
    }

    /**
     * INVISIBLE keeps the menu's space in the layout, so opening it again does not shift the other
     * views.
     */
    private void handleMenuClick(View view) {
        operationMenu.setVisibility(INVISIBLE);
    }

    public void hideOperationContainer() {
        operationMenu.setVisibility(INVISIBLE);
    }

    @Override
    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    /**
     * The nickname arrives asynchronously and is written to the status bar. Until then the bar
     * keeps its previous text.
     */
    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        ClassroomManager.getInstance().getUserNickname(userId, new Callback<String>() {
            @Override
            public void onSuccess(String nickname) {
                userStatusBar.setUserInfo(nickname);
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Observers are added only while the tile is in a window, so detached tiles get no events.
        super.onAttachedToWindow();

        MemberInfoChangedObservable.getInstance().addObserver(this);
        OnVideoStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hiding the menu here means a reattached tile starts with the menu closed. Removing the
        // observers stops the singleton observables from calling back into a view that is no
        // longer shown.
        operationMenu.setVisibility(INVISIBLE);

        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        OnVideoStatusObservable.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> list) {

    }

    /**
     * Only the logged-in user's own tile reacts. post queues the icon change on the view's message
     * queue, which runs on the UI thread.
     */
    @Override
    public void onCameraEnable(boolean enable) {
        if (userId.equals(ClassroomManager.getInstance().getConfig().getUserId())) {
            Logger.i(TAG, "onCameraEnable: " + enable + ", userId: " + userId);
            ivCamera.post(() -> ivCamera.setImageResource(enable ? R.mipmap.camera_on : R.mipmap.camera_off));
        }
    }

    /**
     * Besides swapping the icon, this passes 0 to the volume display when the mic is enabled and
     * -1 when it is disabled.
     */
    @Override
    public void onMicEnable(boolean enable) {
        if (userId.equals(ClassroomManager.getInstance().getConfig().getUserId())) {
            Logger.i(TAG, "onMicEnable: " + enable + ", userId: " + userId);
            userStatusBar.post(() -> {
                ivMic.setImageResource(enable ? R.mipmap.mic_on : R.mipmap.mic_off);
                userStatusBar.updateVolumeInfo(enable ? 0 : -1);
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the touch result, so whether the touch is consumed depends
        // on the gesture callbacks below.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The detector calls this only after the double-tap timeout passes without a second tap, so a
     * double tap never also opens the menu.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        handleVideoViewClick(null);
        return true;
    }

    /**
     * A double tap goes to the double-click listener, if one is set. Returning true marks it as
     * handled, and no menu opens for it.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick(this);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false means the separate down, move and up events inside a double tap get no
        // handling of their own.
        return false;
    }

    /**
     * Returning true keeps the touch with the detector, so a tap is not also a click on the video.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Returning false here leaves single taps to onSingleTapConfirmed. Scroll, fling and
     * long-press are ignored as well.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The listener is stored in this class's own doubleClickListener field, which is the one
     * onDoubleTap reads.
     */
    @Override
    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }
}
