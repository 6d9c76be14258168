package com.tencent.ticsaas.widget;

/**
 * 可拖拽窗口接口
 */
public interface DraggableView {
    /**
     * Contract for windows dragged inside a parent. isDraggable reports the flag set by setDrag.
     */
    void layoutWidget(int left, int top, int right, int bottom);

    void updatePosition(int left, int top, int right, int bottom);

    boolean isInPosition(int x, int y);

    void setPosition(Position position);

    Position getPosition();

    void setViewId(String id);

    String getViewId();

    void setDrag(boolean drag);

    boolean isDraggable();
}
