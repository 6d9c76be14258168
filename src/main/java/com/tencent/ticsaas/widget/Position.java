/*
 * The four edges are the only stored state, and width and height are worked out from them on each
 * call. The two update overloads therefore either shift the box and keep its size, or replace all
 * four edges.
 */
package com.tencent.ticsaas.widget;

/**
 * Mutable bounds of a draggable widget inside its container, in pixels: left, top, right and
 * bottom.
 */
public class Position {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Position(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * Moves the bounds to a new top-left corner, keeping width and height.
     */
    public void update(int left, int top) {
        // The size is read before any edge changes, so (10,20,110,70) updated to (50,5) becomes
        // (50,5,150,55).
        int width = getWidth();
        int height = getHeight();
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }

    /**
     * Sets the edges as given, so the size can change too; nothing is taken from the old values.
     */
    public void update(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "Position{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
