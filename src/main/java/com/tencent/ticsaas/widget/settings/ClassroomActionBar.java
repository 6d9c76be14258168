/*
 * Top-of-classroom bar that shows the class timer, class id, network quality, the signed-in user's
 * nickname and avatar, an optional logo, and buttons for settings, exit, starting or ending class
 * and raising a hand. The constructor inflates the layout and wires the click handlers. It also
 * starts asynchronous loads of the user profile and the logo, whose callbacks post their results
 * back onto the views. Teachers see a begin/end button and everyone else sees a hand-up toggle.
 * updateActionButton chooses between them from the shared ClassroomManager config and runs again
 * on every member-info change while the bar is attached. Ending a class goes through a lazily
 * built confirm dialog before the class is stopped and the ClassActionListener is notified.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.http.HttpHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.util.BitmapUtils;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.chat.RoundAvatarImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers as a member-info observer only between attach and detach, so role-based button updates
 * arrive only while the bar is in a window.
 */
public class ClassroomActionBar extends RelativeLayout implements MemberInfoChangedListener {
    private static final String TAG = "ClassroomActionBar";

    private Chronometer classChronometer;
    private TextView tvClassInfo;
    private TextView tvNetworkQuality;
    private TextView tvClassBegin;
    private ImageView ivIconLogo;
    private TextView tvHandUp;
    RoundAvatarImageView raivAvatarImageView;

    Context context;

    private BaseMenuDialog settingPanel;
    private ConfirmDialog endClassConfirmDialog;
    private ClassActionListener classActionListener;
    private SettingView settingView;

    /**
     * Whether the hand is currently raised. Local clicks flip it in handleHandUp(View), and
     * onHandUpOrDown overwrites it when the state is set from outside.
     */
    private AtomicBoolean handup = new AtomicBoolean(false);

    /**
     * Placeholder avatar, used when the user profile has no avatar URL.
     */
    Drawable defaultDrawable;

    protected int xOffset;
    protected int yOffset;

    TextView tvNickname;

    public ClassroomActionBar(Context context) {
        this(context, null);
    }

    public ClassroomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomActionBar(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.context = context;

        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.classroom_action_bar_layout, this);
        ivIconLogo = findViewById(R.id.company_logo);
        defaultDrawable = ContextCompat.getDrawable(context, R.mipmap.teacher_avatar_small);
        if (defaultDrawable != null) {
            // Gives the placeholder its intrinsic size as bounds instead of the empty default.
            defaultDrawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
        }

        classChronometer = findViewById(R.id.class_chronometer);
        // The chronometer puts its elapsed time into this resource format string.
        classChronometer.setFormat(getResources().getString(R.string.class_status));

        tvNetworkQuality = findViewById(R.id.tv_network_quality);
        tvClassInfo = findViewById(R.id.tv_class_info);
        findViewById(R.id.iv_record).setOnClickListener(this::handleRecordClick);
        findViewById(R.id.iv_setting).setOnClickListener(this::handleSettingClick);

        tvClassBegin = findViewById(R.id.tv_begin_class);
        tvClassBegin.setOnClickListener(this::handleClassBegin);

        tvHandUp = findViewById(R.id.tv_hand_up);
        tvHandUp.setOnClickListener(this::handleHandUp);

        // Sets the initial role-based button visibility before any member-info notification
        // arrives.
        updateActionButton();

        findViewById(R.id.tv_exit).setOnClickListener(this::handleExitClassroom);

        raivAvatarImageView = findViewById(R.id.raiv_avatar);
        tvNickname = findViewById(R.id.tv_user_nickname);

        loadNickNameAndAvatar();

        // Created once and reused; handleSettingClick toggles this same instance, which is
        // anchored to the top-right.
        settingPanel = new SettingsPanel(context);
        ((SettingsPanel)settingPanel).setGravity(Gravity.RIGHT|Gravity.TOP);

        downloadLogo();
    }

    private void downloadLogo() {
        // Converts 60x42 dp to pixels for the requested logo size; at a density of 2.0 this gives
        // 120x84 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());

        String logoUrl  = ClassroomManager.getInstance().getConfig().getIconUrl();
        // With no icon URL configured, no request is made and the logo view keeps its layout
        // image.
        if(TextUtils.isEmpty(logoUrl)){
            return;
        }
        // Load errors are ignored, so the logo stays as it was.
        ClassroomManager.getInstance().getBitmapLoader().getBitmap(logoUrl, width, height, new Callback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                onLogoDownload(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void onLogoDownload(Bitmap bitmap) {
        // Rejects null, recycled and zero-sized bitmaps. The image is set through post because the
        // loader callback may not run on the UI thread.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth()!=0&&bitmap.getHeight()!=0) {
            ivIconLogo.post(new Runnable() {
                @Override
                public void run() {
                    ivIconLogo.setImageBitmap(bitmap);
                }
            });
        } else {
            Logger.e(TAG, "onLogoDownload: invalid logo");
        }
    }

    /**
     * Until this is called, the exit button does nothing, because handleExitClassroom checks
     * settingView for null. The same view is handed to the settings panel.
     */
    public void setSettingView(SettingView settingView) {
        this.settingView = settingView;
        ((SettingsPanel)settingPanel).setSettingView(settingView);
    }

    public BaseMenuDialog getSettingPanel() {
        return settingPanel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MemberInfoChangedObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberInfoList) {
        // The notification may come from any thread, so the update is queued onto the UI thread
        // through the view.
        tvClassBegin.post(this::updateActionButton);
    }

    public void setOffset(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * 课程状态监听器
     */
    public interface ClassActionListener {

        /**
         * 下课
         */
        void onClassOver();
    }

    public void setClassActionListener(ClassActionListener classActionListener) {
        this.classActionListener = classActionListener;
    }

    /**
     * Fetches the profile for the configured user id and posts the nickname. An empty avatar URL
     * gets the placeholder. Otherwise the avatar is downloaded on a worker thread, decoded at the
     * 42x42 dp pixel size computed here, and posted to the avatar view. Errors at either step
     * leave the views unchanged.
     */
    private void loadNickNameAndAvatar() {
        String userId = ClassroomManager.getInstance().getConfig().getUserId();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());

        ClassroomManager.getInstance().getUserInfo(userId, new Callback<BaseUserInfo>() {
            @Override
            public void onSuccess(BaseUserInfo data) {
                tvNickname.post(() -> tvNickname.setText(data.getNickName()));

                if(TextUtils.isEmpty(data.getAvatarUrl())){
                    raivAvatarImageView.post(()-> raivAvatarImageView.setImageDrawable(defaultDrawable));
                }else {
                    // The download runs on a worker thread, and its success value is cast to a
                    // String file path for decoding.
                    ClassroomManager.getInstance().runOnWorkerThread(()->{
                        HttpHandler.getInstance().downloadFile(data.getAvatarUrl(), new Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                Bitmap mIcon = BitmapUtils.decodeSampleBitmapFromFilePath(width,height, (String) data);
                                tvNickname.post(()->{
                                    Drawable drawable = new BitmapDrawable(context.getResources(), mIcon);
                                    raivAvatarImageView.setImageDrawable(drawable);
                                });
                            }
                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                            }
                        });
                    });
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void handleSettingClick(View view) {
        // Toggles the shared panel. The selected state below is read after the toggle, so the icon
        // highlight matches whether the panel is now visible.
        if(settingPanel.isShowing()){
            settingPanel.dismiss();
        }else{
            settingPanel.show();
        }
        view.setSelected(settingPanel.isShowing());
    }

    private void handleRecordClick(View view) {

    }

    /**
     * One button both starts and ends a class. If a class is on, it asks for confirmation to end
     * it. Otherwise it starts one using the current epoch time in seconds.
     */
    private void handleClassBegin(View view) {
        if (ClassroomManager.getInstance().getConfig().isClassOn()) {
            showEndClassConfirmDialog();
        } else {
            handleClassBegin(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * On success, the config is marked class-on before updateActionButton runs, so the button
     * reads the new state and switches to the end text. The web container is then told to start,
     * and a class_begin control action is sent. On failure the error is only logged and the button
     * is left unchanged.
     */
    private void handleClassBegin(long startTime) {
        ClassroomManager.getInstance().getClassManager().startClass(new Callback() {
            @Override
            public void onSuccess(Object data) {
                ClassroomManager.getInstance().getConfig().setClassOn(true);
                ClassroomManager.getInstance().getContainerManager().evaluateJs("window.app.start()");

                updateActionButton();

                ClassroomManager.getInstance().sendCtrlAction("class_begin");

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "startClass onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * Routes exit through the settings view under the "quit" key.
     */
    private void handleExitClassroom(View view) {
        if (settingView != null) {
            settingView.onSettingClick("quit", true);
        }
    }

    /**
     * The new state is the inverse of the stored flag. For example, false gives turnOn true, which
     * shows the highlighted background and the cancel text and reports hand_up/enable. The flag is
     * stored only after reporting.
     */
    private void handleHandUp(View view) {

        final boolean turnOn = !handup.get();

        tvHandUp.setBackground(ContextCompat.getDrawable(getContext(), turnOn ? R.drawable.action_bar_class_begin_high_light_background : R.drawable.action_bar_class_begin_background));

        tvHandUp.setBackground(ContextCompat.getDrawable(getContext(), turnOn ? R.drawable.action_bar_class_begin_high_light_background : R.drawable.action_bar_class_begin_background));
        tvHandUp.setText(getResources().getString(turnOn ?  R.string.cancel_hand_up: R.string.hand_up));

        handleHandUp(turnOn);
        handup.set(turnOn);
    }

    /**
     * Applies a hand state from outside without reporting any event.
     */
    public void onHandUpOrDown(boolean turnOn){
        tvHandUp.setBackground(ContextCompat.getDrawable(getContext(), turnOn ? R.drawable.action_bar_class_begin_high_light_background : R.drawable.action_bar_class_begin_background));
        tvHandUp.setText(getResources().getString(turnOn ?  R.string.cancel_hand_up: R.string.hand_up));
        handup.set(turnOn);
    }

    /**
     * Sends two reports: a classroom event named hand_up or hand_down, and a reporter event
     * "handup" with code 0 and enable or disable.
     */
    private void handleHandUp(boolean turnOn) {
        reportEvent(turnOn ?"hand_up":"hand_down");
        ReporterHandler.getInstance().reportEvent("handup",0,turnOn?"enable":"disable");
    }

    private void reportEvent(String event){
        // A null or empty event name is dropped without reporting.
        if(TextUtils.isEmpty(event)){
            return;
        }
        {
            ClassroomManager.getInstance().reportEvent(event);
        }
    }

    private void handleClassOver() {
        // stopClass gets no callback, so the listener is notified at once whatever the outcome.
        ClassroomManager.getInstance().getClassManager().stopClass(null);
        if (classActionListener != null) {
            classActionListener.onClassOver();
        }
    }

    public void setClassInfo(String classId) {
        tvClassInfo.setText(classId);
    }

    /**
     * Lower values mean better quality. Up to 20 is great, 21 to 49 is good, and 50 or more is
     * bad; for example, 35 gives good. The icon goes on the start side at its intrinsic size.
     */
    public void setNetworkQuality(int quality) {
        String desc;
        Drawable icon;
        if (quality <= 20) {
            desc = context.getString(R.string.quality_great);
            icon = ContextCompat.getDrawable(context, R.mipmap.network_quality_excellent);
        } else if (quality < 50) {
            desc = context.getString(R.string.quality_good);
            icon = ContextCompat.getDrawable(context, R.mipmap.network_quality_good);
        } else {
            desc = context.getString(R.string.quality_bad);
            icon = ContextCompat.getDrawable(context, R.mipmap.network_quality_bad);
        }
        tvNetworkQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        tvNetworkQuality.setText(desc);
    }

    /**
     * 显示下课提示框
     */
    private void showEndClassConfirmDialog() {
        // Built lazily once and reused. The isShowing check below keeps the dialog from being
        // shown twice.
        if (endClassConfirmDialog == null) {
            endClassConfirmDialog = new ConfirmDialog(getContext());
            endClassConfirmDialog.setMessageAndOption(ClassroomManager.getInstance().getHintDialogTitle(),
                    getContext().getString(R.string.confirm_dialog_end_class_message),
                    getContext().getString(R.string.ok),
                    getContext().getString(R.string.cancel));
            endClassConfirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    // Ends the class, then rereads the config to refresh the button, then closes
                    // the dialog.
                    handleClassOver();
                    updateActionButton();
                    endClassConfirmDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    Logger.i(TAG, "onCancelClick: ");
                    endClassConfirmDialog.dismiss();
                }
            });
        }

        if (!endClassConfirmDialog.isShowing()) {
            endClassConfirmDialog.show();
        }
    }

    /**
     * Teachers get the begin/end button, with its text and highlight taken from isClassOn, and the
     * hand-up toggle hidden. Every other role gets the reverse.
     */
    private void updateActionButton() {
        if (ClassroomManager.getInstance().getConfig().isTeacher()) {
            boolean isClassOn = ClassroomManager.getInstance().getConfig().isClassOn();

            tvHandUp.setVisibility(GONE);
            tvClassBegin.setVisibility(VISIBLE);
            tvClassBegin.setText(isClassOn ? R.string.class_end : R.string.class_begin);
            tvClassBegin.setBackground(ContextCompat.getDrawable(context, isClassOn ?
                    R.drawable.action_bar_class_begin_high_light_background : R.drawable.action_bar_class_begin_background));
        }else{
            tvClassBegin.setVisibility(GONE);
            tvHandUp.setVisibility(VISIBLE);
        }
    }


    /**
     * A waitTime of 0 leaves the chronometer untouched and hidden. Otherwise the base is moved
     * back by clientServerTimeDiff minus waitTime, in milliseconds of elapsedRealtime. For
     * example, 90000 and 30000 make the display start at 01:00.
     */
    public void startTimer(long waitTime, long clientServerTimeDiff) {
        if (waitTime != 0) {
            classChronometer.setVisibility(View.VISIBLE);
            classChronometer.setBase(SystemClock.elapsedRealtime() - (clientServerTimeDiff - waitTime));
            classChronometer.start();
        }
    }

    public void stopTimer() {
        // Stops display updates only; the base is kept, so getBase still returns the start
        // reference.
        classChronometer.stop();
    }

    /**
     * The base is on the SystemClock.elapsedRealtime clock.
     */
    public long getBase() {
        return classChronometer.getBase();
    }
}
