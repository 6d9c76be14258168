/*
 * A two-button confirmation dialog. The constructor inflates the layout and wires OK and Cancel to
 * an OnOptionListener, setMessageAndOption fills the texts, and show() sizes the window before
 * displaying it. The buttons only call the listener; the dialog closes through Back, a touch
 * outside, or a dismiss call.
 */
package com.tencent.ticsaas.widget;

import android.annotation.SuppressLint;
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

public class ConfirmDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private Button btnCancel;
    private OnOptionListener onOptionListener;
    /**
     * Both offsets are final and set to 0 in the constructor, so show() always sets lp.x to 0.
     */
    protected final int xOffset;
    protected final int yOffset;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.BaseMenuDialog);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_option_layout);
        tvTitle = findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = findViewById(R.id.tv_confirm_dialog_message);
        btnOk = findViewById(R.id.btn_ok);
        // With no listener set, taps on either button do nothing.
        btnOk.setOnClickListener(v -> {
            if (onOptionListener != null) {
                onOptionListener.onConfirmClick();
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            if (onOptionListener != null) {
                onOptionListener.onCancelClick();
            }
        });

        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Width is 40% of the display width using integer math, so 1920 px gives 768 px.
        lp.width = point.x * 4 / 10;
        lp.x = xOffset;
        getWindow().setAttributes(lp);
        super.show();
    }

    /**
     * Usable any time after construction, since the views are found in the constructor; a null
     * argument shows empty text.
     */
    public void setMessageAndOption(String title, String message, String okString, String cancelString) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(okString);
        btnCancel.setText(cancelString);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        // Returns false, so the event is not marked as handled here even after a dismiss.
        return false;
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    public interface OnOptionListener {
        void onCancelClick();

        void onConfirmClick();
    }
}
