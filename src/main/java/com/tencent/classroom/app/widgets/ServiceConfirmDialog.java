/*
 * A confirmation dialog whose message, confirm_info, carries two tappable ranges that open the
 * service and privacy pages in WebViewActivity. OK and Cancel only forward to an optional
 * OnConfirmListener, so the dialog stays open unless the listener or an outside touch closes it.
 * show sizes the window to six tenths of the display width before displaying it.
 */
package com.tencent.classroom.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.classroom.R;
import com.tencent.classroom.app.activities.WebViewActivity;
import com.tencent.classroom.app.config.ConstantDefine;

public class ServiceConfirmDialog extends Dialog {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Both are 0 from the constructor; show applies xOffset as the window's x position.
     */
    protected final int xOffset;
    protected final int yOffset;

    private OnConfirmListener onConfirmListener;

    public ServiceConfirmDialog(@NonNull Context context) {
        super(context, R.style.BaseMenuDialog);
        Window window = getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass through to the windows behind
        // it.
        window.setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_service_confirm_layout);

        TextView confirmMessage = findViewById(R.id.tv_confirm_dialog_message);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(context.getString(R.string.confirm_info));
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.i(TAG, "serviceProtocolSpan onClick: ");
                onServiceProtocolClick();
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.i(TAG, "privacyPolicySpan onClick: ");
                onPrivacyPolicyClick();
            }
        };

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.light_color));
        UnderlineSpan underlineSpan = new UnderlineSpan();

        // Fixed character ranges of the service protocol and privacy policy titles in confirm_info
        spannableString.setSpan(protocolSpan, 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own span instances, because setting a span object that is already
        // attached just moves it. Ends are exclusive, so each range is six characters with index
        // 118 left out, and confirm_info must be at least 125 characters long or setSpan throws.
        spannableString.setSpan(foregroundColorSpan, 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan, 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.light_color)), 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        confirmMessage.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the clickable spans.
        confirmMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // The buttons never dismiss the dialog themselves; with no listener set, a tap does
        // nothing.
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirmClick();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener((View v) -> {
            if (onConfirmListener != null) {
                onConfirmListener.onCancelClick();
            }
        });

        xOffset = 0;
        yOffset = 0;
    }

    public void onServiceProtocolClick() {
        launcherWebViewActivity(ConstantDefine.URL_SERVICE);
    }

    public void onPrivacyPolicyClick() {
        launcherWebViewActivity(ConstantDefine.URL_PRIVACY);
    }

    public void launcherWebViewActivity(String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // NEW_TASK lets startActivity work when the dialog's context is not an Activity;
        // SINGLE_TOP reuses a WebViewActivity already on top of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Integer math with the multiply done first: a display 1080 pixels wide gives 1080 * 6 /
        // 10 = 648.
        params.width = size.x * 6 / 10;
        params.x = xOffset;
        getWindow().setAttributes(params);
        super.show();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // An outside touch dismisses the dialog; every event, handled or not, returns false.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    /**
     * Replaces any earlier listener; null makes both buttons do nothing.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
