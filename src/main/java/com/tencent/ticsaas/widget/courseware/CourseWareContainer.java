/*
 * Hosts courseware widgets in a frame and lets the registered ones be dragged with a
 * ViewDragHelper. Widgets are registered in a map keyed by their view id. That map decides which
 * touches the container takes over, and each widget's stored Position drives its layout. An
 * ACTION_DOWN over a registered widget makes the container intercept the gesture. After that,
 * onTouchEvent feeds the events to the helper, which keeps the child inside the container and
 * writes the drop point back to the widget's Position on release.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.DraggableView;
import com.tencent.ticsaas.widget.Position;

import java.util.Collection;
import java.util.HashMap;

public class CourseWareContainer extends FrameLayout {
    private final String TAG = getClass().getSimpleName();
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    /**
     * Created in initDrag over this container; it decides which child is captured and moves that
     * child while the finger is down.
     */
    ViewDragHelper dragHelper;
    /**
     * The child last offered for capture; the clamp callbacks size their bounds from it rather
     * than from their own child argument.
     */
    View draggingView;
    boolean shouldDrag = false;

    /**
     * Only these widgets are hit-tested on ACTION_DOWN and laid out again from their Position; a
     * view added through addChildWidget(View) is not in here.
     */
    HashMap<String, DraggableView> childWidgets = new HashMap<>();

    public CourseWareContainer(Context context) {
        this(context, null);
    }

    public CourseWareContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CourseWareContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Inflating with this as root attaches the layout to the container and returns the
        // container itself, so the drag helper works on this view group.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_container, this);
        initDrag(root);
    }


    /**
     * 9/16, that is 0.5625: the height-to-width ratio of a 16:9 frame.
     */
    private static final float DEFAULT_ASPECT_RATIO = 9.0f / 16.0f;


    private void initDrag(ViewGroup container) {
        dragHelper = ViewDragHelper.create(container, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int pointerId) {
                Logger.i(TAG, "tryCaptureView: " + view.getId());
                // Capture needs a DraggableView that reports isDraggable; draggingView is set even
                // for one that refuses.
                if (view instanceof DraggableView) {
                    draggingView = view;
                    return ((DraggableView) view).isDraggable();
                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                final int leftBound = getPaddingLeft();
                // Example: width 1000, child 300, left padding 10 keeps left within 10..690, so
                // the left padding is subtracted again and leaves the same margin on the right.
                final int rightBound = getWidth() - draggingView.getWidth() - leftBound;

                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View view, int top, int dy) {
                final int topBound = getPaddingTop();
                // Same rule on the vertical axis: height 600, child 200 and top padding 0 keep top
                // within 0..400.
                final int bottomBound = getHeight() - draggingView.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Only registered DraggableWidget children record where they were dropped, so a
                // later updateChildLayout puts them back there.
                if (releasedChild instanceof DraggableWidget) {
                    String releaseWidgetId = ((DraggableWidget) releasedChild).getViewId();
                    if (childWidgets.get(releaseWidgetId) != null) {
                        childWidgets.get(releaseWidgetId).getPosition()
                                .update((int) releasedChild.getX(), (int) releasedChild.getY());
                    }
                }
                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        // The helper still sees each event offered here, so its gesture state stays current, but
        // its answer is replaced just below.
        shouldDrag = dragHelper.shouldInterceptTouchEvent(event);
        // Interception is decided on ACTION_DOWN alone: true only when the touch lands inside a
        // registered widget. Once true is returned, the rest of the gesture goes to onTouchEvent,
        // so the false for later actions does not end a drag.
        if (action == MotionEvent.ACTION_DOWN) {
            shouldDrag = false;
            Collection<DraggableView> draggableViews = childWidgets.values();

            for (DraggableView v : draggableViews) {
                if (v.isInPosition(x, y)) {
                    shouldDrag = true;
                    Logger.i(TAG, "1.1.onInterceptTouchEvent: shouldDrag = true");
                    break;
                }
            }
        } else {
            shouldDrag = false;
        }

        if (shouldDrag) {
            Logger.i(TAG, "2.onInterceptTouchEvent: shouldDrag = true");
        }
        return shouldDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the container receiving the gesture after it has intercepted
        // ACTION_DOWN.
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Lays out every registered widget again from its stored Position.
     */
    public void updateChildLayout() {
        // traverse children, update their position
        Collection<DraggableView> draggableViews = childWidgets.values();
        for (DraggableView draggableView : draggableViews) {
            Position position = draggableView.getPosition();
            draggableView.layoutWidget(position.getLeft(), position.getTop(), position.getRight(), position.getBottom());
        }
    }

    /**
     * 调整指定课件view的位置
     *
     * @param seq
     * @param position
     */
    public void adjustChildLayout(String seq, Position position) {
        // A null or empty seq is logged and ignored.
        if (TextUtils.isEmpty(seq)) {
            Logger.e(TAG, "adjustChildLayout: invalid seq");
            return;
        }
        Collection<DraggableView> draggableViews = childWidgets.values();
        for (DraggableView draggableView : draggableViews) {
            if (seq.equals(draggableView.getViewId())) {
                // The matching widget takes the new Position and is laid out at once;
                // updateChildLayout then lays out all registered widgets again, that one included.
                draggableView.setPosition(position);
                draggableView.layoutWidget(position.getLeft(), position.getTop(), position.getRight(), position.getBottom());
            }
        }

        updateChildLayout();
    }

    public void addChildWidget(DraggableWidget widget) {
        if (widget == null) {
            Logger.e(TAG, "addChildWidget: invalid widget");
            return;
        }
        // The map keeps one entry per view id, so a widget with an id already present replaces the
        // earlier entry.
        childWidgets.remove(widget.getViewId());
        childWidgets.put(widget.getViewId(), widget);
        // A view can have only one parent, so it is detached first. Adding at getChildCount puts
        // it last, drawn above the earlier children. Unlike the View overload, no
        // updateChildLayout follows.
        if (widget.getParent() != null) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        addView(widget, this.getChildCount());
    }

    /**
     * Adds the view without registering it, so touches on it never start a drag; then lays out the
     * registered widgets again.
     */
    public void addChildWidget(View widget) {
        if (widget == null) {
            Logger.e(TAG, "addChildWidget: invalid widget");
            return;
        }
        if (widget.getParent() != null) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        addView(widget);
        updateChildLayout();
    }

    public void removeWidgetWithSeq(@NonNull String seq) {
        if (TextUtils.isEmpty(seq)) {
            Logger.e(TAG, "removeWidgetWithSeq: invalid seq");
            return;
        }
        DraggableView targetWidget = null;
        Collection<DraggableView> draggableViews = childWidgets.values();

        for (DraggableView draggableView : draggableViews) {
            if (seq.equals(draggableView.getViewId())) {
                Logger.i(TAG, "removeWidgetWithSeq: found target view");
                targetWidget = draggableView;
                break;
            }
        }
        // An unknown seq changes nothing. The map is keyed by view id, so remove(seq) drops the
        // same entry the loop found.
        if (targetWidget != null) {
            childWidgets.remove(seq);
            removeView((View) targetWidget);
        }
    }

    public void removeWidget(@NonNull DraggableWidget widget) {
        if (widget == null) {
            Logger.e(TAG, "removeWidget: invalid widget");
            return;
        }
        // removeView runs even when the widget was never registered.
        if (childWidgets.containsKey(widget.getViewId())) {
            childWidgets.remove(widget.getViewId());
        }
        removeView(widget);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void switchMainView(int type) {
        switch (type) {
            default:
        }
    }
}
