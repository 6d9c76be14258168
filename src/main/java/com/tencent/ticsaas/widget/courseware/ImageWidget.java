/*
 * A draggable widget that inflates the image widget layout into itself and paints a green
 * background; id, drag flag and position handling all come from DraggableWidget.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ticsaas.core.R;

public class ImageWidget extends DraggableWidget {

    public ImageWidget(@NonNull Context context) {
        this(context, null);
    }

    public ImageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views directly as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_image_widget,
                this);

        setBackgroundColor(Color.GREEN);
    }
}
