/*
 * Maps twelve button ids to color ints and watches three radio rows, reporting the color of
 * whichever button the user checks. Each row is its own RadioGroup, so on their own the rows would
 * allow one checked button each. onGroupChecked keeps a single check across all three by clearing
 * the row recorded in colorGroup before recording the new one. The checked view id is then looked
 * up in colorMapper, which initMapper fills from color resources, and the result goes to the
 * listener if one is set.
 */
package com.tencent.ticsaas.widget.pen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.tencent.ticsaas.core.R;

/**
 * 颜色编辑面板
 */
public class ColorPanel extends RadioGroup {

    /**
     * 颜色选择回调接口
     */
    public interface OnColorSelectedListener {

        public void onColorSelected(int color);
    }

    /**
     * Static, so every instance shares it. Each constructor puts the same twelve keys again,
     * replacing the values with colors resolved against that instance's context.
     */
    private static SparseIntArray colorMapper = new SparseIntArray(12);

    private Context context;
    private RadioGroup rgColorRow1;
    private RadioGroup rgColorRow2;
    private RadioGroup rgColorRow3;
    private OnColorSelectedListener onColorSelectedListener;

    /**
     * 0 before any check, otherwise 1 to 3 for the row that last reported a check; it names the
     * row to clear when another row is checked.
     */
    private int colorGroup = 0;

    public ColorPanel(Context context) {
        this(context, null);
    }

    public ColorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initMapper resolves colors through this.context, so it must run after the assignment
        // above.
        initMapper();
        LayoutInflater.from(context).inflate(R.layout.class_color_panel_layout, this);
        rgColorRow1 = findViewById(R.id.rg_color_row_1);
        // All three rows share one handler, which tells them apart by group id.
        rgColorRow1.setOnCheckedChangeListener((group, checkedId) -> onGroupChecked(group, checkedId));

        rgColorRow2 = findViewById(R.id.rg_color_row_2);
        rgColorRow2.setOnCheckedChangeListener((group, checkedId) -> onGroupChecked(group, checkedId));

        rgColorRow3 = findViewById(R.id.rg_color_row_3);
        rgColorRow3.setOnCheckedChangeListener((group, checkedId) -> onGroupChecked(group, checkedId));

    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    /**
     * Example: checking a button in row 2 while colorGroup is 1 clears row 1 first. That clear
     * makes row 1 report id -1 and re-enter this method; colorGroup is still 1 there, so nothing
     * else is cleared. Only afterwards is colorGroup set to 2. Every reported id, including -1
     * from such a re-entry, goes on to onColorChecked.
     */
    private void onGroupChecked(RadioGroup group, int checkedId) {
        int groupId = group.getId();
        if (groupId == R.id.rg_color_row_1) {
            if (colorGroup == 2) {
                rgColorRow2.clearCheck();
            } else if (colorGroup == 3) {
                rgColorRow3.clearCheck();
            }
            colorGroup = 1;
        } else if (groupId == R.id.rg_color_row_2) {
            if (colorGroup == 1) {
                rgColorRow1.clearCheck();
            } else if (colorGroup == 3) {
                rgColorRow3.clearCheck();
            }
            colorGroup = 2;
        } else if (groupId == R.id.rg_color_row_3) {
            if (colorGroup == 1) {
                rgColorRow1.clearCheck();
            } else if (colorGroup == 2) {
                rgColorRow2.clearCheck();
            }
            colorGroup = 3;
        }
        onColorChecked(checkedId);
    }

    private void initMapper() {
        colorMapper.put(R.id.rb_pen_color_white, ContextCompat.getColor(context, R.color.colorWhite));
        colorMapper.put(R.id.iv_pen_color_light_gray, ContextCompat.getColor(context, R.color.colorLightGray));
        colorMapper.put(R.id.iv_pen_color_dark_gray, ContextCompat.getColor(context, R.color.colorDarkerGray));
        colorMapper.put(R.id.iv_pen_color_black, ContextCompat.getColor(context, R.color.colorBlack));
        colorMapper.put(R.id.rb_pen_color_green, ContextCompat.getColor(context, R.color.colorGreen));
        colorMapper.put(R.id.rb_pen_color_yellow, ContextCompat.getColor(context, R.color.colorDarkYellow));
        colorMapper.put(R.id.rb_pen_color_orange, ContextCompat.getColor(context, R.color.colorOrange));
        colorMapper.put(R.id.rb_pen_color_red, ContextCompat.getColor(context, R.color.colorRed));
        colorMapper.put(R.id.rb_pen_color_dark_blue, ContextCompat.getColor(context, R.color.colorDarkBlue));
        colorMapper.put(R.id.rb_pen_color_light_blue, ContextCompat.getColor(context, R.color.colorLightBlue));
        colorMapper.put(R.id.rb_pen_color_purple, ContextCompat.getColor(context, R.color.colorPurple));
        colorMapper.put(R.id.rb_pen_color_pink, ContextCompat.getColor(context, R.color.colorPink));
    }

    /**
     * SparseIntArray.get returns 0 for an id not in colorMapper, such as -1 from a cleared row,
     * and that 0 is passed on as the color. With no listener set, the selection is dropped.
     */
    private void onColorChecked(int viewId) {
        int color = colorMapper.get(viewId);
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(color);
        }
    }
}
