/*
 * Contract for items that build their own row view: onCreateView once, then onBindView with that
 * view and its row.
 */
package com.tencent.classroom.app.widgets.wheelpicker.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item of a picker column that makes and fills its own row view.
 */
public interface IPickerItemView {
    View onCreateView(ViewGroup parent);

    void onBindView(ViewGroup parent, View view, int row);
}
