/*
 * Shows a dialog of switches for the classroom's camera, mic, beauty, camera facing, mirror, mute
 * and speaker, loads their state from the ClassSetting singleton and reports each toggle to a
 * SettingView as a string key plus a boolean. Every item reports through onCheckedChanged, which
 * forwards the key and, for rotation, beauty, mirror, mute and speaker, also persists it. Switch
 * state is reloaded from ClassSetting in the constructor and again on each show(), and the camera
 * switch decides whether the rotation, beauty and mirror switches are enabled. While the dialog is
 * started it also observes video status, so camera or mic changes made elsewhere move the matching
 * switches.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.OnVideoStatusChangedListener;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

/**
 * 课堂视频布局设置项面板
 */
public class SettingsPanel extends BaseMenuDialog implements OnVideoStatusChangedListener, SettingsPanelItem.OnCheckedChangeListener {
    /**
     * 弹窗对齐方式
     */
    private int gravity =  Gravity.CENTER;
    /**
     * context
     */
    private Context context;

    /**
     * 相机设置项
     */
    private SettingsPanelItem cameraSetting;
    /**
     * 麦克风设置项
     */
    private SettingsPanelItem micSetting;
    /**
     * 美颜设置项
     */
    private SettingsPanelItem beautySetting;
    /**
     * 前后置设置项
     */
    private SettingsPanelItem rotationSetting;
    /**
     * 镜像设置项
     */
    private SettingsPanelItem mirrorSetting;
    /**
     * 静音设置项
     */
    private SettingsPanelItem muteSetting;
    /**
     * 设置内容回调
     */
    private SettingView settingView;

    /**
     * 设置面板初始化
     *
     * @param context      Context
     * @param themeResId   themeResId
     */
    public SettingsPanel(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The item lookups below depend on this layout being in place first.
        setMenuContentView(R.layout.settings_panel_layout);

        cameraSetting = findViewById(R.id.spi_camera);
        micSetting = findViewById(R.id.spi_mic);
        beautySetting = findViewById(R.id.spi_beauty);
        rotationSetting = findViewById(R.id.spi_rotation);
        rotationSetting.setShowText(true);
        mirrorSetting = findViewById(R.id.spi_mirror);
        muteSetting = findViewById(R.id.spi_mute);

        // Quitting reports the fixed key "quit" with true before the dialog closes; with no
        // SettingView set it only closes.
        findViewById(R.id.btn_quit).setOnClickListener(view -> {
            //退出按钮
            if (SettingsPanel.this.settingView != null) {
                SettingsPanel.this.settingView.onSettingClick("quit", true);
            }
            SettingsPanel.this.dismiss();
        });

        // Only a teacher gets the camera and mic items shown and wired here; for anyone else they
        // keep the layout's visibility and have no listener, so toggling them reports nothing.
        if (ClassroomManager.getInstance().getConfig().isTeacher()) {
            cameraSetting.setVisibility(View.VISIBLE);
            micSetting.setVisibility(View.VISIBLE);

            cameraSetting.setOnCheckedChangeListener(this);
            micSetting.setOnCheckedChangeListener(this);
        }

        // For a teacher, the camera and mic listeners are already attached here. settingView is
        // still null, though, so any callback from initSetting only logs and returns. Beauty,
        // rotation, mirror, mute and speaker get their listeners afterwards, so loading their
        // stored state fires nothing.
        initSetting();
        initListener();
    }

    /**
     * 使用默认主题初始化设置面板
     * @param context
     */
    public SettingsPanel(Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    /**
     * 设置各项面板初始值
     */
    public void initSetting() {
        Log.i(TAG, "initSetting: " + ClassSetting.getInstance().toString());

        // Switch.setChecked calls its listener only when the state actually changes, so on later
        // calls from show() a switch whose stored value differs from what is on screen is
        // forwarded, and for persisted keys saved again.
        cameraSetting.setChecked(ClassSetting.getInstance().isCamera());
        micSetting.setChecked(ClassSetting.getInstance().isMic());
        beautySetting.setChecked(ClassSetting.getInstance().isBeauty());
        rotationSetting.setChecked(ClassSetting.getInstance().isFront());
        mirrorSetting.setChecked(ClassSetting.getInstance().isMirror());
        muteSetting.setChecked(ClassSetting.getInstance().isMute());

        // Disables rotation, beauty and mirror when the stored camera state is off, and enables
        // them when it is on.
        handleCameraChecked(ClassSetting.getInstance().isCamera());
    }

    public void initListener() {
        // The speaker item has no field and is looked up by id here.
        beautySetting.setOnCheckedChangeListener(this);
        rotationSetting.setOnCheckedChangeListener(this);
        mirrorSetting.setOnCheckedChangeListener(this);
        muteSetting.setOnCheckedChangeListener(this);
        ((SettingsPanelItem) findViewById(R.id.spi_speaker)).setOnCheckedChangeListener(this);
    }

    /**
     * 设置对齐方式
     *
     * @param gravity 对齐方式
     */
    public void setGravity(int gravity) {
        // Gravity is compared by exact value: RIGHT or END set only the horizontal offset,
        // TOP|RIGHT sets both, and any other value leaves xOffset and yOffset as they were.
        this.gravity = gravity;
        if (this.gravity == Gravity.RIGHT || this.gravity ==  Gravity.END) {
            xOffset = (int) context.getResources().getDimension(R.dimen.dialog_menu_right_offset);
        } else if (this.gravity == (Gravity.TOP | Gravity.RIGHT)) {
            xOffset = (int) context.getResources().getDimension(R.dimen.dialog_menu_right_offset);
            yOffset = (int) context.getResources().getDimension(R.dimen.dialog_menu_top_offset);
        }
    }

    public void setSettingView(SettingView settingView) {
        this.settingView = settingView;
        //初始化页面时同步一次当前镜像和美颜状态
        settingView.onSettingClick("mirror", ClassSetting.getInstance().isMirror());
        settingView.onSettingClick("beauty", ClassSetting.getInstance().isBeauty());
    }

    @Override
    public void show() {
        // Reloads switch state each time so the panel matches settings changed while it was
        // hidden; gravity and offsets are written to the window before super.show().
        initSetting();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = gravity;
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point out = new Point();
        defaultDisplay.getSize(out);
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;
        getWindow().setAttributes(layoutParams);
        super.show();
    }

    /**
     * Registration is paired with onStart, so video status updates reach the panel only while it
     * is started.
     */
    @Override
    protected void onStop() {
        // 取消监听视频状态
        OnVideoStatusObservable.getInstance().deleteObserver(this);

        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 监听视频状态
        OnVideoStatusObservable.getInstance().addObserver(this);
    }

    @Override
    public void onCheckedChanged(int id, boolean checked) {
        // Each toggle is dropped here, not queued, until setSettingView is called; the switch
        // still shows the new state.
        if (settingView == null) {
            Log.e(TAG, "onCheckedChanged: settingView == null");
            return;
        }

        // Each item id maps to a fixed key: camera, camera_front, beauty, mirror, mic, speaker or
        // mute; an id not listed is ignored.
        if (id == R.id.spi_camera) {
            settingView.onSettingClick("camera", checked);
            // Camera and mic are only forwarded. Rotation, beauty, mirror and mute also update
            // ClassSetting's fields and persist. Speaker persists without touching those fields.
            handleCameraChecked(checked);
        } else if (id == R.id.spi_rotation) {
            settingView.onSettingClick("camera_front", checked);
            //保存设置
            ClassSetting.getInstance().setFront(checked);
            saveSetting("camera_front", checked);
        } else if (id == R.id.spi_beauty) {
            settingView.onSettingClick("beauty", checked);
            //保存设置
            ClassSetting.getInstance().setBeauty(checked);
            saveSetting("beauty", checked);
        } else if (id == R.id.spi_mirror) {
            settingView.onSettingClick("mirror", checked);
            //保存设置
            ClassSetting.getInstance().setMirror(checked);
            saveSetting("mirror", checked);
        } else if (id == R.id.spi_mic) {
            settingView.onSettingClick("mic", checked);
        } else if (id == R.id.spi_speaker) {
            settingView.onSettingClick("speaker", checked);
            saveSetting("speaker", checked);
        } else if (id == R.id.spi_mute) {
            settingView.onSettingClick("mute", checked);
            ClassSetting.getInstance().setMute(checked);
            saveSetting("mute", checked);
        }
    }

    /**
     * 保存设置
     * @param key String
     * @param value boolean
     */
    public void saveSetting(String key, boolean value) {
        ClassSetting.getInstance().saveSetting(key, value);
    }

    /**
     * 处理摄像头相关设置点击
     * @param checked boolean
     */
    private void handleCameraChecked(boolean checked) {
        // These items override setEnabled to disable only their switch, so the rows stay visible
        // while the camera is off.
        findViewById(R.id.spi_rotation).setEnabled(checked);
        findViewById(R.id.spi_beauty).setEnabled(checked);
        findViewById(R.id.spi_mirror).setEnabled(checked);
    }

    @Override
    public void onCameraEnable(boolean enable) {
        // If the state differs, the switch's listener fires, so for a teacher this also reports
        // "camera" to the SettingView and updates the dependent items.
        cameraSetting.setChecked(enable);
    }

    @Override
    public void onMicEnable(boolean enable) {
        // Likewise, for a teacher this reports "mic" when the state changes.
        micSetting.setChecked(enable);
    }
}
