/*
 * Tree node holding one picker value and the child nodes offered in the following column when this
 * value is selected.
 */
package com.tencent.classroom.app.widgets.wheelpicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node of picker data. The next level holds the items of the following column that belong
 * to this item; it is empty, never null, for a leaf.
 */
public class PickerNode<T> {

    private final T data;
    private List<PickerNode<T>> nextLevel = new ArrayList<>();

    public PickerNode(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public List<PickerNode<T>> getNextLevel() {
        return nextLevel;
    }

    /**
     * The list is stored as given, so later changes to it show in this node.
     */
    public void setNextLevel(List<PickerNode<T>> nextLevel) {
        this.nextLevel = nextLevel;
    }
}
