package com.tencent.ticsaas.widget;

/**
 * 可拖拽窗口接口
 */
public interface DraggableView {
    /**
     * Contract for windows dragged inside a parent of the given size. isDraggable reports the flag
     * set by setDrag.
     */
    void layoutWidget(int parentWidth, int parentHeight, int parentPadding, int touchSlop);

    void updatePosition(int parentWidth, int parentHeight, int xOffset, int yOffset);

    boolean isInPosition(int x, int y);

    void setPosition(Position position);

    Position getPosition();

    void setViewId(String id);

    String getViewId();

    void setDrag(boolean drag);

    boolean isDraggable();
}
