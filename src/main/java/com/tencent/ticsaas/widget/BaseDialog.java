/*
 * A base dialog sized to the full display width. Outside touches pass through its window to the
 * windows behind it and are also reported to the dialog as outside events. Subclasses also get a
 * toast helper that logs its text.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.log.Logger;

public class BaseDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();
    private Context context;

    public BaseDialog(@NonNull Context context) {
        // Theme id 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        Point point = new Point();
        defaultDisplay.getSize(point);
        // Width is fixed to the display width measured at construction.
        lp.width = point.x;
        getWindow().setAttributes(lp);
        setCancelable(true);
    }

    /**
     * Logs the text at info level under the subclass's simple name, then shows it as a short
     * toast.
     */
    protected void postToast(String tips) {
        Logger.i(TAG, tips);
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }
}
