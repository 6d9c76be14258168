/*
 * A popup window version of the menu dialog. It inflates the same layout with a title and close
 * button, and subclasses add content below the title through setMenuContentView. The popup is set
 * as outside-touchable, and the close button dismisses it.
 */
package com.tencent.ticsaas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;

public class BaseMenuPopWindow extends PopupWindow {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    protected ViewGroup rootView;
    private String title;
    private TextView tvTitle;

    public BaseMenuPopWindow(@NonNull Context context) {
        this(context, null);
    }

    public BaseMenuPopWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutsideTouchable(true);
        this.context = context;
        // Inflated without a parent, so layout_ attributes on the root element are not applied.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_menu_dialog_layout, null, false);
        this.setContentView(rootView);
        tvTitle = rootView.findViewById(R.id.tv_menu_title);
        // title is null at this point, so the title view starts empty.
        tvTitle.setText(title);
        View closeBtn = rootView.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(v -> {
            BaseMenuPopWindow.this.dismiss();
        });
    }

    public void setMenuContentView(int layoutResID) {
        View contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        setMenuContentView(contentView);
    }

    public void setMenuContentView(View contentView) {
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Content goes after the title bar, and each call adds another child.
        rootView.addView(contentView, rootView.getChildCount());
        // This runs before the new child has been laid out, so the logged width and height are
        // normally 0.
        Logger.i(TAG, "setMenuContentView: width = " + contentView.getWidth() + ", height = " + contentView.getHeight());
    }

    public void setTitle(String title) {
        this.title = title;
        // Updates the title view immediately, since it already exists after construction.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
