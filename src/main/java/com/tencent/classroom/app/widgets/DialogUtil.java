/*
 * Shows a caller's view inside the dialog_content_normal frame, as a dialog pinned to the bottom
 * of the screen and as wide as the display; both buttons only dismiss it, and a touch outside
 * cancels it.
 */
package com.tencent.classroom.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.classroom.R;

public class DialogUtil {

    private static final String TAG = "DialogUtil";

    public static void showDialog(Context context, String title, View content) {
        // Padding is in raw pixels, not dp, and overwrites any padding the view already had.
        content.setPadding(20, 12, 20, 12);
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_content_normal, null);
        ((TextView)rootView.findViewById(R.id.title)).setText(title);
        rootView.findViewById(R.id.button_confirm).setOnClickListener(v -> dialog.dismiss());
        rootView.findViewById(R.id.button_cancel).setOnClickListener(v -> dialog.dismiss());
        LinearLayout layout = rootView.findViewById(R.id.content);
        // Clears whatever the layout puts in the container, so the caller's view is its only
        // child; that view must not already have a parent, or addView throws.
        layout.removeAllViews();
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(rootView);
        // Must come after setContentView: the view was inflated with no parent, so before that it
        // has no layout params to edit.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        Log.i(TAG, "showDialog: " + layoutParams.width);
        rootView.setLayoutParams(layoutParams);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialog_Animation;
        lp.width = layoutParams.width;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
