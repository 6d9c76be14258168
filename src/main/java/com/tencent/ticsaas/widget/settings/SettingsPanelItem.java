/*
 * A settings row that inflates a title and a switch into itself, takes its title, on/off text and
 * initial state from XML attributes, and reports switch changes to one listener together with the
 * row's own view id.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

public class SettingsPanelItem extends LinearLayout {

    TextView tvTitle;
    Switch switcher;
    OnCheckedChangeListener checkedChangeListener;

    /**
     * Passing the row id lets one listener, such as a panel, tell many rows apart.
     */
    public interface OnCheckedChangeListener {
        /**
         * check状态改变事件
         *
         * @param checked 是否选中
         * @param id 选中的ui的id
         */
        void onCheckedChanged(int id, boolean checked);
    }

    public SettingsPanelItem(Context context) {
        this(context, null);
    }

    public SettingsPanelItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsPanelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.settings_panel_item, this);
        tvTitle = findViewById(R.id.tv_panel_title);
        switcher = findViewById(R.id.switch_panel);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsPanelItem);
        String title = ta.getString(R.styleable.SettingsPanelItem_title);
        tvTitle.setText(title);
        String textOn = ta.getString(R.styleable.SettingsPanelItem_textOn);
        switcher.setTextOn(textOn);
        String textOff = ta.getString(R.styleable.SettingsPanelItem_textOff);
        switcher.setTextOff(textOff);
        boolean checked = ta.getBoolean(R.styleable.SettingsPanelItem_checked, false);
        // Set before the switch listener is attached, so the XML initial state fires no callback.
        switcher.setChecked(checked);
        switcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With no listener set the change is shown but reported nowhere.
            if (checkedChangeListener != null) {
                // getId() is read at toggle time, so it is the id this row was given in its
                // layout.
                checkedChangeListener.onCheckedChanged(getId(), isChecked);
            }
        });
        ta.recycle();
    }

    public void setChecked(boolean checked) {
        switcher.setChecked(checked);
    }

    /**
     * Only the switch is enabled or disabled; the row and its title keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Log.i("SettingsPanelItem", "setEnabled: " + enabled);
        switcher.setEnabled(enabled);
    }

    public void setShowText(boolean showText) {
        // Switch.setShowText exists from API 21, so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switcher.setShowText(showText);
        }
    }

    /**
     * A single slot: a later call replaces the previous listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
