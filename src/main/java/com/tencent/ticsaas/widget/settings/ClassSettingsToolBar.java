/*
 * A scrolling toolbar of radio buttons that switches whiteboard tools, opens the pen, text, chat
 * and settings dialogs, and, as a SettingView, applies camera and audio settings. Checks from the
 * RadioGroup, unchecks from single buttons and repeat clicks all end in onCheckedChanged(id,
 * show). That method sets the board tool and shows or hides the matching dialog. unCheckMapper
 * lets a second click on a checked button turn it off, which a plain RadioGroup does not allow.
 * The board controller and live video manager arrive through setters after construction, and
 * lastToolType records whether text was the last tool chosen through a dialog.
 */
package com.tencent.ticsaas.widget.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.tencent.teduboard.TEduBoardController;
import com.tencent.teduboard.TEduBoardController.TEduBoardToolType;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.chat.ChatPanel;
import com.tencent.ticsaas.widget.pen.PenPanel;
import com.tencent.ticsaas.widget.text.TextPanel;

/**
 * 主要是用来控制各视频资源设置，文本编辑，画笔编辑，大小编辑，聊天编辑等
 */
public class ClassSettingsToolBar extends ScrollView implements SettingView {
    private static final String TAG = "ClassSettingsToolBar";

    /**
     * 退出课堂的回调接口
     */
    public interface OnClassQuitListener {
        /**
         * 退出当前课堂
         */
        void onClassQuit();
    }

    /**
     * Per button id, true when the last click checked that button, so the next click on it should
     * uncheck it. All eight buttons start false.
     */
    private SparseBooleanArray unCheckMapper = new SparseBooleanArray();
    private BaseMenuDialog settingsPanel;
    private Context context;
    private RadioGroup rgSettingBar;
    private BaseMenuDialog penPanel;
    private OnClassQuitListener onClassQuitListener;
    private LiveVideoManager liveVideoManager;
    /**
     * Last tool set through the pen or text dialogs, starting as pen. It is read when the pen
     * dialog opens.
     */
    private int lastToolType = TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN;
    private TEduBoardController boardController;
    private BaseMenuDialog chatPanel;
    private BaseMenuDialog textPanel;
    /**
     * Shorter side of the display in pixels, set once in initPanel and used as the divisor for
     * brush thickness.
     */
    private int screenHeight;

    public ClassSettingsToolBar(Context context) {
        this(context, null);
    }

    public ClassSettingsToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.class_setting_tool_bar_layout, this);
        rgSettingBar = findViewById(R.id.rg_tools_panel);
        rgSettingBar.setOnCheckedChangeListener((group, checkedId) -> onCheckedChanged(group, checkedId));
        // initButtons needs the inflated layout, and initPanel needs context to be an Activity.
        initButtons();
        initPanel();
    }

    private void initButtons() {
        int[] buttonIds = new int[]{
                R.id.rb_select,
                R.id.rb_pen,
                R.id.rb_text,
                R.id.rb_color,
                R.id.rb_member,
                R.id.rb_chat,
                R.id.rb_tool,
                R.id.rb_settings
        };

        // Each id must resolve to an AppCompatRadioButton in the inflated layout, since
        // findViewById's result is passed where that type is expected.
        for (int id : buttonIds) {
            initButton(findViewById(id));
            unCheckMapper.put(id, false);
        }
    }

    private void initButton(AppCompatRadioButton btn) {
        btn.setOnCheckedChangeListener(this::onCompoundButtonCheckedChanged);
        btn.setOnClickListener(view -> onClick(view));
    }

    @Override
    public void onDetachedFromWindow() {
        // chatPanel is created in the constructor, so it is non-null here; it is released before
        // the view detaches.
        chatPanel.onDestroy();
        super.onDetachedFromWindow();
    }

    /**
     * A check reported by the group always means show.
     */
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        onCheckedChanged(checkedId, true);
    }

    /**
     * show is false when a button loses its check. The same branch still runs, so pen, text and
     * select set the tool type again while hiding; the tool's toast shows only on a check. Nothing
     * happens until a board controller is set.
     */
    private void onCheckedChanged(int checkedId, boolean show) {
        if (boardController == null) {
            Logger.e(TAG, "onCheckedChanged: boardController is null");
            return;
        }
        // rb_color and rb_member match no branch, so checking or unchecking them does nothing
        // here.
        if (checkedId == R.id.rb_select) {
            boardController.setToolType(TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_POINT_SELECT);
        } else if (checkedId == R.id.rb_pen) {
            // Pen shows its dialog before setting the tool, while text sets the tool first. Both
            // dialogs' show listeners in initPanel can change the tool again.
            showPanel(penPanel, show);
            boardController.setToolType(TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
        } else if (checkedId == R.id.rb_text) {
            boardController.setToolType(TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT);
            showPanel(textPanel, show);
        } else if (checkedId == R.id.rb_chat) {
            showPanel(chatPanel, show);
        } else if (checkedId == R.id.rb_tool && show) {
            Toast.makeText(context, "正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
        } else if (checkedId == R.id.rb_settings) {
            showPanel(settingsPanel, show);
        }
    }

    /**
     * 按钮状态监听
     */
    public void onCompoundButtonCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // New checks arrive through the RadioGroup listener, so only a lost check is handled here.
        // This happens when another button in the group becomes checked: the flag of the button
        // that lost its check is reset and its dialog is hidden.
        if (isChecked) {
            return;
        }
        int id = buttonView.getId();
        unCheckMapper.put(id, false);
        onCheckedChanged(id, false);
    }

    /**
     * First click: the flag is false, so it becomes true and the group checks the id, showing the
     * dialog through onCheckedChanged. Second click on the same button: the flag is true, so it is
     * reset, the button is unchecked, its dialog hidden and the group cleared, leaving no button
     * checked.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (unCheckMapper.get(id)) {
            unCheckMapper.put(id, false);
            ((CompoundButton) view).setChecked(false);
            onCheckedChanged(id, false);
            rgSettingBar.clearCheck();
        } else {
            unCheckMapper.put(id, true);
            rgSettingBar.check(id);
        }
    }

    public void setOnClassQuitListener(OnClassQuitListener onClassQuitListener) {
        this.onClassQuitListener = onClassQuitListener;
    }

    public void setLiveVideoManager(LiveVideoManager liveVideoManager) {
        this.liveVideoManager = liveVideoManager;
    }

    /**
     * Until this is called, onCheckedChanged returns early and the dialog callbacks skip the
     * board.
     */
    public void setBoardController(TEduBoardController boardController) {
        this.boardController = boardController;
    }

    private void initPanel() {
        // The cast requires the toolbar to be created with an Activity context.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        int wPix = metrics.widthPixels;
        int hPix = metrics.heightPixels;
        // Example: 1920 by 1080 gives 1080 in either orientation.
        screenHeight = wPix > hPix ? hPix : wPix;

        settingsPanel = new SettingsPanel(context);
        chatPanel = new ChatPanel(context);
        penPanel = new PenPanel(context);
        ((PenPanel) penPanel).setOnDrawToolSelectListener(new PenPanel.OnDrawToolSelectListener() {
            @Override
            public void onDrawToolTypeSelected(int toolType) {
                if (boardController != null) {
                    boardController.setToolType(toolType);
                    // lastToolType changes only when a controller exists.
                    lastToolType = toolType;
                }
            }

            @Override
            public void onBrushThinSelected(int thin) {
                if (boardController != null) {
                    Logger.i(TAG, "onBrushThinSelected: " + thin);
                    // Gives the width in ten-thousandths of the shorter screen side. Example: thin
                    // 8 with screenHeight 1080 is 80000 / 1080, which is 74 after integer
                    // division; thin 25 gives 231.
                    int relativeThin = 10000 * thin / screenHeight;
                    boardController.setBrushThin(relativeThin);
                }
            }

            @Override
            public void onBrushColorSelect(int colorValue) {
                if (boardController != null) {
                    TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(colorValue);
                    boardController.setBrushColor(color);
                }
            }
        });
        // Opening the pen dialog right after text mode switches back to pen; otherwise the current
        // tool stays. lastToolType is not changed here.
        penPanel.setOnShowListener(dialog -> {
            if (lastToolType == TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT) {
                boardController.setToolType(TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
            }
        });

        textPanel = new TextPanel(context);
        ((TextPanel) textPanel).setOnTextConfigSelectListener(new TextPanel.OnTextConfigSelectListener() {

            @Override
            public void onTextSizeSelected(int size) {
                if (boardController != null) {
                    boardController.setTextSize(size);
                }
            }

            @Override
            public void onTextColorSelected(int color) {
                if (boardController != null) {
                    TEduBoardController.TEduBoardColor textColor = new TEduBoardController.TEduBoardColor(color);
                    boardController.setTextColor(textColor);
                }
            }
        });
        // Records text so that the next opening of the pen dialog switches back to pen.
        textPanel.setOnShowListener(dialog -> {
            boardController.setToolType(TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT);
            lastToolType = TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT;
        });
    }

    /**
     * When showing, a dialog that is already on screen is not shown again. Hiding always
     * dismisses.
     */
    private void showPanel(BaseMenuDialog menuDialog, boolean show) {
        if (show) {
            if (menuDialog.isShowing()) {
                return;
            }
            menuDialog.show();
        } else {
            menuDialog.dismiss();
        }
    }

    /**
     * Each tag maps to one LiveVideoManager call, so the manager must be set before any tag other
     * than quit arrives. camera_front ignores state, and unknown tags do nothing.
     */
    @Override
    public void onSettingClick(String tagName, boolean state) {
        switch (tagName) {
            case "camera":
                liveVideoManager.enableCamera(state);
                break;
            case "camera_front":
                liveVideoManager.switchCamera();
                break;
            case "beauty":
                liveVideoManager.enableBeauty(state);
                break;
            case "mirror":
                liveVideoManager.enableMirror(state);
                break;
            case "mic":
                liveVideoManager.enableMic(state);
                break;
            case "speaker":
                liveVideoManager.enableSpeaker(state);
                break;
            case "mute":
                liveVideoManager.enableMute(state);
                break;
            // The settings dialog is closed before the quit callback runs. With no listener set,
            // quit does nothing and the dialog stays open.
            case "quit":
                if (onClassQuitListener != null) {
                    settingsPanel.dismiss();
                    onClassQuitListener.onClassQuit();
                }
                break;
        }
    }
}
