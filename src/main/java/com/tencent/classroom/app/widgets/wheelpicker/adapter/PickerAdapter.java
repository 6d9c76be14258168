/*
 * Abstract data source that WheelPicker queries: one call for the column count, then for each
 * column a row count and a create-then-bind pair per row.
 */
package com.tencent.classroom.app.widgets.wheelpicker.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.classroom.app.widgets.wheelpicker.picker.WheelPicker;

/**
 * Data source of a WheelPicker: the number of columns (components), the rows of each column and
 * the view of each row.
 */
public abstract class PickerAdapter {

    public abstract int numberOfComponentsInWheelPicker(WheelPicker wheelPicker);

    /**
     * Called again whenever the picker reloads this column, so the count may change between calls.
     */
    public abstract int numberOfRowsInComponent(int component);

    public abstract View onCreateView(ViewGroup parent, int row, int component);

    public abstract void onBindView(ViewGroup parent, View view, int row, int component);
}
