/*
 * A menu dialog for text tool settings: a radio group picks one of four text sizes and a color
 * panel picks a color, and each choice is forwarded at once to a single optional listener.
 */
package com.tencent.ticsaas.widget.text;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.pen.ColorPanel;

/**
 * 文字白板配置选择面板
 */
public class TextPanel extends BaseMenuDialog {

    public interface OnTextConfigSelectListener {
        /**
         * 文字配置色发生改变回调
         * @param newColor 新颜色
         */
        void onTextColorSelected(int newColor);

        /**
         * 文字配置尺寸发生改变回调
         */
        void onTextSizeSelected(int newSize);
    }

    private OnTextConfigSelectListener onTextConfigSelectListener;

    public void setOnTextConfigSelectListener(
            OnTextConfigSelectListener onTextConfigSelectListener) {
        this.onTextConfigSelectListener = onTextConfigSelectListener;
    }

    /**
     * Maps each size radio button id to its size value; filled once by initMapper.
     */
    private SparseIntArray textSizeMapper = new SparseIntArray(4);

    public TextPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public TextPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setMenuContentView(R.layout.class_text_panel_layout);
        initMapper();
        ((RadioGroup) findViewById(R.id.radio_group_text_size)).setOnCheckedChangeListener(this::onGroupChecked);
        ((ColorPanel)findViewById(R.id.cp_color_panel)).setOnColorSelectedListener(color -> {
            if (onTextConfigSelectListener != null) {
                onTextConfigSelectListener.onTextColorSelected(color);
            }
        });
    }

    /**
     * Checks the group id so only the text-size group drives size changes.
     */
    private void onGroupChecked(RadioGroup radioGroup, int id) {
        if (radioGroup.getId() == R.id.radio_group_text_size) {
            onTextSizeChecked(id);
        }
    }

    private void initMapper() {
        // E.g. checking rv_text_size_30 later reports 30.
        textSizeMapper.put(R.id.rv_text_size_24, 24);
        textSizeMapper.put(R.id.rv_text_size_26, 26);
        textSizeMapper.put(R.id.rv_text_size_30, 30);
        textSizeMapper.put(R.id.rv_text_size_36, 36);
    }

    private void onTextSizeChecked(int id) {
        // SparseIntArray.get returns 0 for an id not in the map, so such an id would be reported
        // as size 0.
        int newTextSize = textSizeMapper.get(id);
        // Nothing is reported until setOnTextConfigSelectListener is called; selections made
        // earlier are not replayed.
        if (onTextConfigSelectListener != null) {
            onTextConfigSelectListener.onTextSizeSelected(newTextSize);
        }
    }
}
