/*
 * Asks the user to pick one of two radio options and reports the choice, either on the button or
 * when a three-second timer started by show() runs out. The radio listener stores the choice in
 * option as 0 or 1. confirmClick sets confirmed before calling the listener, so it is called at
 * most once even if both paths fire.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.core.R;

public class InteractiveConfirmDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();
    protected final int xOffset;
    protected final int yOffset;
    /**
     * Milliseconds before the choice is sent on its own; onTick has nothing to do.
     */
    private static final int DEFAULT_COUNT_DOWN_TIMER = 3 * 1000;
    private Button btnOk;
    private CountDownTimer countDownTimer;
    /**
     * 0 for option A, 1 for any other checked id; it stays 0 if the selection never changes.
     */
    private int option = 0;
    private boolean confirmed = false;

    public interface OnInteractiveConfirmListener {
        void onConfirmClick(int option);
    }

    public InteractiveConfirmDialog(@NonNull Context context, OnInteractiveConfirmListener listener) {
        super(context, R.style.BaseMenuDialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_interactive_confirm_layout);
        RadioGroup radioGroup = findViewById(R.id.rg_options);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other id, including -1 when the group is cleared, maps to 1.
            if (checkedId == R.id.rb_option_a) {
                option = 0;
            } else {
                option = 1;
            }
        });

        countDownTimer = new CountDownTimer(DEFAULT_COUNT_DOWN_TIMER, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                confirmClick(listener);
            }
        };

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            // Cancelling first keeps onFinish from running after the click.
            countDownTimer.cancel();
            confirmClick(listener);
            dismiss();
        });
        xOffset = 0;
        yOffset = 0;
    }

    private void confirmClick(OnInteractiveConfirmListener listener) {
        // confirmed is never reset, so this dialog reports at most once over its life.
        if (!confirmed) {
            confirmed = true;
            if (listener != null) {
                listener.onConfirmClick(option);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts only after the window is shown.
        countDownTimer.start();
    }
}
