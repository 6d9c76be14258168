/*
 * A base menu dialog. The constructor inflates a shared layout holding a title view and a close
 * button, and subclasses append their own content below it through setMenuContentView. The title
 * can be set before or after the content is added. The x and y offsets are only stored here for
 * subclasses, and the dialog dismisses itself when it receives an outside-touch event.
 */
package com.tencent.ticsaas.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.core.R;

public class BaseMenuDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();
    private Context context;
    private String title;
    private ViewGroup rootView;
    private TextView tvTitle;
    protected int xOffset;
    protected int yOffset;

    public BaseMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Dialog.setCanceledOnTouchOutside(true) sets cancelable back to true, so Back also
        // cancels this dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_menu_dialog_layout, null);
        setContentView(rootView);
        tvTitle = findViewById(R.id.tv_menu_title);
        // title is still null here, so the title view starts empty until setTitle is called.
        tvTitle.setText(title);
        View closeBtn = findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(v -> {
            BaseMenuDialog.this.dismiss();
        });
        xOffset = 0;
        yOffset = 0;
    }

    /**
     * An empty hook for subclasses; nothing in this class calls it.
     */
    public void onDestroy() {
    }

    public void setMenuContentView(int layoutResID) {
        View contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        setMenuContentView(contentView);
    }

    public void setMenuContentView(View contentView) {
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Appending at getChildCount() places the content after the title bar. Each call adds
        // another child rather than replacing the previous one.
        rootView.addView(contentView, rootView.getChildCount());
    }

    /**
     * An overload of Dialog.setTitle for String arguments that writes to the layout's title view
     * instead of the window title.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    public void setOffset(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
}
