/*
 * A menu dialog where the user picks a whiteboard drawing tool, a stroke size and a brush color,
 * with each pick passed to one OnDrawToolSelectListener. The constructor fills the two id-to-value
 * maps, sets the dialog content, then wires the shape and size radio groups to one dispatcher and
 * the embedded ColorPanel to forward colors. onGroupChecked chooses the map by group id, looks up
 * the checked view id and calls the matching listener method. Picks made while no listener is set
 * are dropped.
 */
package com.tencent.ticsaas.widget.pen;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.tencent.teduboard.TEduBoardController.TEduBoardToolType;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;

/**
 * 画笔编辑面板
 */
public class PenPanel extends BaseMenuDialog {

    /**
     * 工具选择回调接口
     */
    public interface OnDrawToolSelectListener {

        /**
         * 选择画笔颜色
         */
        void onBrushColorSelect(int brushColor);

        /**
         * 选择画笔粗细
         */
        void onBrushThinSelected(int brushThin);

        /**
         * 选择画笔工具类型
         */
        void onDrawToolTypeSelected(int toolType);
    }


    /**
     * Stroke widths keyed by size button id, four entries. ClassSettingsToolBar scales these raw
     * values against the screen before they reach the board.
     */
    private SparseIntArray sizeMapper = new SparseIntArray(4);
    /**
     * Board tool-type constants keyed by shape button id.
     */
    private SparseIntArray toolType = new SparseIntArray(4);

    private OnDrawToolSelectListener onDrawToolSelectListener;

    public PenPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public PenPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initMapper();
        setMenuContentView(R.layout.class_pen_panel_layout);
        RadioGroup rgShape = findViewById(R.id.radio_group_shape);
        // Shape and size groups share one handler, which routes by group id.
        rgShape.setOnCheckedChangeListener((group, checkedId) -> onGroupChecked(group, checkedId));

        RadioGroup rgSize = findViewById(R.id.radio_group_size);
        rgSize.setOnCheckedChangeListener((group, checkedId) -> onGroupChecked(group, checkedId));

        ColorPanel cpColor = findViewById(R.id.cp_color_panel);
        // The color int passes through unchanged as the brush color. The listener is read at call
        // time, so one set later still receives later picks.
        cpColor.setOnColorSelectedListener(color -> {
            if (onDrawToolSelectListener != null) {
                onDrawToolSelectListener.onBrushColorSelect(color);
            }
        });
    }

    private void onGroupChecked(RadioGroup group, int viewId) {
        int groupId = group.getId();
        if (groupId == R.id.radio_group_shape) {
            onShapeChecked(viewId);
        } else if (groupId == R.id.radio_group_size) {
            onSizeChecked(viewId);
        }
    }

    /**
     * An id missing from toolType, such as -1 from a cleared group, gives 0 from
     * SparseIntArray.get, and that 0 is passed on as the tool type.
     */
    private void onShapeChecked(int viewId) {
        int type = toolType.get(viewId);
        if (onDrawToolSelectListener != null) {
            onDrawToolSelectListener.onDrawToolTypeSelected(type);
        }
    }

    /**
     * Example: iv_pen_size_medium gives 8. A missing id gives 0.
     */
    private void onSizeChecked(int viewId) {
        int size = sizeMapper.get(viewId);
        if (onDrawToolSelectListener != null) {
            onDrawToolSelectListener.onBrushThinSelected(size);
        }
    }

    private void initMapper() {
        sizeMapper.put(R.id.iv_pen_size_small, 4);
        sizeMapper.put(R.id.iv_pen_size_medium, 8);
        sizeMapper.put(R.id.iv_pen_size_large, 15);
        sizeMapper.put(R.id.iv_pen_size_super_large, 25);
        // 白板工具类型
        toolType.put(R.id.iv_shape_path, TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
        toolType.put(R.id.iv_shape_line, TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_LINE);
        toolType.put(R.id.iv_shape_stroke_rect, TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_RECT);
        toolType.put(R.id.iv_shape_stroke_oval, TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_OVAL);
    }

    /**
     * 设置 {@link OnDrawToolSelectListener}
     */
    public void setOnDrawToolSelectListener(OnDrawToolSelectListener onDrawToolSelectListener) {
        // Only one listener is held; a new one replaces the old, and null stops all callbacks.
        this.onDrawToolSelectListener = onDrawToolSelectListener;
    }
}
