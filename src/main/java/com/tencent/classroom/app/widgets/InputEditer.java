/*
 * A RelativeLayout subclass that adds nothing: its three constructors chain to the three-argument
 * one with null attributes and a zero default style.
 */
package com.tencent.classroom.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InputEditer extends RelativeLayout {
    public InputEditer(Context context) {
        this(context, null);
    }

    public InputEditer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
