/*
 * Maps a WidgetType to a new widget instance, IMAGE to an ImageWidget and TIMER to a TimerWidget.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;

public class WidgetFactory {
    public static DraggableWidget createWidgetWithType(Context context, WidgetType type) {
        DraggableWidget widget = null;
        switch (type) {
            case IMAGE:
                widget = new ImageWidget(context);
                break;
            case TIMER:
                widget = new TimerWidget(context);
                break;
            // Any other type leaves the result null, so callers must check it.
            default:
                break;
        }
        return widget;
    }
}
