/*
 * A FrameLayout base class for movable courseware widgets that keeps an identifier, a drag flag
 * and a Position rectangle. updatePosition stores new bounds and requests a layout pass,
 * isInPosition hit-tests a point against those stored bounds, and layoutWidget places the view at
 * given edges. Equality and hash codes depend only on the identifier, so two widgets sharing an id
 * count as the same element in sets and maps.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ticsaas.widget.DraggableView;
import com.tencent.ticsaas.widget.Position;

/**
 * 可拖拽View的基类
 */

public class DraggableWidget extends FrameLayout implements DraggableView {
    public final String TAG = this.getClass().getSimpleName();

    private String widgetId;
    private boolean drag = true;
    private Position position;

    public DraggableWidget(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The default id is the construction time in milliseconds, so two widgets built within the
        // same millisecond get equal ids, and so compare equal, until setViewId gives them
        // distinct ones.
        widgetId = String.valueOf(System.currentTimeMillis());
        position = new Position(0, 0, 0, 0);
    }

    public DraggableWidget(@NonNull Context context) {
        this(context, null);
    }

    public DraggableWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    @Override
    public boolean isDraggable() {
        return drag;
    }

    @Override
    public String getViewId() {
        return widgetId;
    }

    @Override
    public void setViewId(String viewId) {
        this.widgetId = viewId;
    }

    @Override
    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public void updatePosition(int left, int top, int right, int bottom) {
        // setPosition accepts any value including null, so this branch builds a fresh Position
        // rather than calling update on a missing one.
        if (position == null) {
            position = new Position(left, top, right, bottom);
        } else {
            position.update(left, top, right, bottom);
        }

        // Changing the bounds alone does not move the view; requesting layout lets the parent
        // re-place it.
        requestLayout();
    }

    @Override
    public boolean isInPosition(int x, int y) {
        // The comparisons are strict, so the border is outside: with left 0 and right 100, x of 0
        // or 100 misses and only 1 to 99 hits.
        return x > position.getLeft()
                && x < position.getRight()
                && y > position.getTop()
                && y < position.getBottom();
    }

    @Override
    public void layoutWidget(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DraggableWidget)) return false;
        DraggableWidget that = (DraggableWidget) o;
        return widgetId.equals(that.widgetId);
    }

    @Override
    public int hashCode() {
        return widgetId.hashCode();
    }

    @Override
    public String toString() {
        return "BaseWidget{" +
                "widgetId='" + widgetId + '\'' +
                ", position=" + position.toString() +
                '}';
    }
}
