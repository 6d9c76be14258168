/*
 * Picker item that carries an int id and a text; onCreateView makes an empty centered single-line
 * TextView and onBindView writes the text into it, so both must run on the same view.
 */
package com.tencent.classroom.app.widgets.wheelpicker.model;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Picker item with an id and a display text (tag), shown as a centered TextView.
 */
public class CustomItemView implements IPickerItemView {

    private final int id;
    private final String tag;

    public CustomItemView(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    /**
     * Casts to TextView, so the view passed in must come from this item's onCreateView; the row
     * index is not used.
     */
    @Override
    public void onBindView(ViewGroup parent, View view, int row) {
        ((TextView) view).setText(tag);
    }
}
