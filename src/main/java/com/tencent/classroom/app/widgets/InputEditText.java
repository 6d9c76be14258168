/*
 * AppCompatEditText subclass with only the two-argument constructor, so it can be declared in
 * layout XML, but it adds no behaviour of its own.
 */
package com.tencent.classroom.app.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Single input field of the login screens. Callers switch its background between
 * edit_text_background and edit_text_error_background themselves.
 */
public class InputEditText extends AppCompatEditText {
    public InputEditText(Context context, AttributeSet attrs) {
        // Keeps the theme's editTextStyle, so the field stays focusable and editable.
        super(context, attrs);
    }
}
