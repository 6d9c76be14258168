/*
 * Shows a notice with a title, a message and one button whose texts the caller sets. The button
 * only calls the registered listener and does not close the dialog. Back and outside-cancel are
 * off, but a touch outside the window, reported because of the outside-touch flag, dismisses it.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.core.R;

public class InformDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Pixel offsets added in show(); both are final and zero, so only the base placement applies.
     */
    protected final int xOffset;
    protected final int yOffset;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;

    public interface OnInformListener {
        void onConfirmClick();
    }

    private OnInformListener onInformListener;

    public InformDialog(@NonNull Context context) {
        super(context, R.style.BaseMenuDialog);
        // Without this flag the window gets no ACTION_OUTSIDE events, which onTouchEvent uses to
        // dismiss.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_inform_layout);
        tvTitle = findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = findViewById(R.id.tv_confirm_dialog_message);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            if (onInformListener != null) {
                onInformListener.onConfirmClick();
            }
        });
        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point =  new Point();
        display.getSize(point);
        // Width is 40% of the display width and y is 11% of its height, e.g. 1920x1080 gives width
        // 768 and y 118.
        layoutParams.width = 4 * point.x / 10;
        layoutParams.x = xOffset;
        layoutParams.y = point.y * 11 / 100 + yOffset;

        getWindow().setAttributes(layoutParams);
        super.show();
    }

    public void setMessageAndOption(String title, String message, String option) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(option);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // dismiss() runs no cancel listener; returning false leaves the event unconsumed.
            dismiss();
        }
        return false;
    }

    public void setOnInformListener(OnInformListener onInformListener) {
        this.onInformListener = onInformListener;
    }
}
