/*
 * Shows a dialog whose whole window can be moved by dragging its title view. The constructor
 * inflates the layout and builds a ViewDragHelper on the root view. show() centres the window,
 * sets its width and keeps the window and its params in fields. Touch events that reach
 * onTouchEvent go to the helper, whose callback adds drag deltas to dragLeft and dragTop and
 * writes them into the window's x and y, so the window moves rather than the view inside it.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ticsaas.core.R;
import androidx.customview.widget.ViewDragHelper;

public class InClassTestDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();
    /**
     * Running window offset in pixels from the centred position; it starts at zero and show() does
     * not reset it, so a re-shown dialog keeps its last offset.
     */
    private int dragLeft;
    private int dragTop;
    ViewDragHelper dragHelper;
    private Window window;
    private WindowManager.LayoutParams windowLp;
    private int width;
    private int height;

    public InClassTestDialog(@NonNull Context context, boolean cancelable,
                             @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_inclass_test_layout);

        ViewGroup rootView = findViewById(R.id.rootView);
        initDrag(rootView);
    }

    private void initDrag(ViewGroup group) {
        // A sensitivity of 0.4 divides the system touch slop, so a drag starts only after about
        // 2.5 times the usual finger movement.
        dragHelper = ViewDragHelper.create(group, 0.4f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                Log.i(TAG, "tryCaptureView: " + child.getId());
                // Only the title view can start a drag; touches on other children are not
                // captured.
                return child.getId() == R.id.dialog_title;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Each raw horizontal delta is added to dragLeft, e.g. dragLeft 10 and dx 5 give
                // 15.
                dragLeft += dx;
                Log.i(TAG, "clampViewPositionHorizontal: dragLeft: " + dragLeft + ", dx: " + dx);
                return super.clampViewPositionHorizontal(child, dragLeft, dx);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                dragTop += dy;
                Log.i(TAG, "clampViewPositionVertical: dragTop: " + dragTop + ", dy: " + dy);
                return super.clampViewPositionVertical(child, dragTop, dy);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // window and windowLp are set only in show(), so a drag must come after a
                // show() that found a window.
                dragLeft += dx;
                dragTop += dy;
                Log.d(TAG, "onViewPositionChanged:  dragLeft = " + dragLeft + ", dragTop = " + dragTop);
                // With CENTER gravity, x and y shift the window from the centre, so dragLeft 30
                // places it 30 px right of centre.
                windowLp.x = dragLeft;
                windowLp.y = dragTop;
                window.setAttributes(windowLp);

                super.onViewPositionChanged(changedView, dragLeft, dragTop, dx, dy);
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                Log.d(TAG, "onViewCaptured: " + capturedChild.getId());
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                Log.i(TAG, "onViewReleased x : " + releasedChild.getX() + ", y = " + releasedChild.getY());
                windowLp.x = dragLeft;
                windowLp.y = dragTop;
                window.setAttributes(windowLp);

                super.onViewReleased(releasedChild, xvel, yvel);
            }

        });
    }

    @Override
    public void show() {
        // With no window the dialog is not shown and window and windowLp stay null.
        window = getWindow();
        if (window == null) {
            return;
        }
        windowLp = window.getAttributes();
        windowLp.gravity = Gravity.CENTER;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point =  new Point();
        display.getSize(point);
        // Width is 55% of the display width in whole pixels, e.g. 1920 gives 1056; height is only
        // logged.
        width = point.x * 55 / 100;
        height = point.y;
        windowLp.width = width;

        Log.i(TAG, "show: width = " + width  + ", height = " + height);

        window.setAttributes(windowLp);

        super.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the event so the helper receives the whole down, move and up
        // sequence.
        dragHelper.processTouchEvent(event);
        return true;
    }
}
