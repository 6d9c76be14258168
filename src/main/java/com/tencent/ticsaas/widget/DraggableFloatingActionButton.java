/*
 * A floating action button that tells clicks from drags once it receives events through
 * setOnTouchListener. A down event records the finger's raw position and the view's offset from
 * it. Move events place the passed view under the finger, kept inside the parent's bounds minus
 * its margins. An up event counts as a click only when the finger ended less than 10 px from where
 * it went down on both axes.
 */
package com.tencent.ticsaas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DraggableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * dX and dY hold the view position minus the raw touch position at the down event, so the view
     * keeps the same spot under the finger while it moves.
     */
    private float dX, dY;
    private float downRawX, downRawY;
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public DraggableFloatingActionButton(Context context) {
        this(context, null);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cast requires the view's layout params to be margin params, because the margins
        // bound the drag area.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = motionEvent.getRawX() + dX;
                newX = Math.max(layoutParams.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent
                // Example: with a parent 1080 px wide, a view 168 px wide and a right margin of 48
                // px, x can go no further than 864.
                newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = motionEvent.getRawY() + dY;
                newY = Math.max(layoutParams.topMargin, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent

                // A zero-duration animation applies the new x and y at once through the view's
                // translation, leaving its layout params unchanged.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            case MotionEvent.ACTION_UP:
                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Compares only the up position with the down position, not the path taken. A 6 px
                // by 4 px move is a click, and 12 px on either axis is a drag, even if the finger
                // wandered further in between.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    return performClick();
                } else { // A drag
                    return true;
                }

            default:
                // Other actions, such as cancel, go to this button's own onTouchEvent.
                return super.onTouchEvent(motionEvent);
        }
    }
}
