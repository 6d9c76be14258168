/*
 * Two constants, IMAGE and TIMER, with no fields or methods.
 */
package com.tencent.ticsaas.widget.courseware;

/**
 * 课件区可拖动小部件的类型，见 {@link WidgetFactory}。
 */
public enum WidgetType {
    IMAGE,
    TIMER
}
