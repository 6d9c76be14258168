/*
 * Lazily created single relay for courseware changes: it is itself a listener and forwards each
 * change to every registered listener in registration order.
 */
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.coursesware.BaseCoursewareInfo;

import java.util.LinkedList;
import java.util.List;

public class CourseWareInfoChangedObservable implements CourseWareInfoChangedListener {
    private static CourseWareInfoChangedObservable instance;
    private LinkedList<CourseWareInfoChangedListener> listObservers = new LinkedList<>();

    public static CourseWareInfoChangedObservable getInstance() {
        if (instance == null) {
            synchronized (CourseWareInfoChangedObservable.class) {
                if (instance == null) {
                    instance = new CourseWareInfoChangedObservable();
                }
            }
        }
        return instance;
    }

    public void addObserver(CourseWareInfoChangedListener listener) {
        // Duplicates are detected with equals, so a listener registered twice is called once.
        if (listObservers.contains(listener)) {
            return;
        }
        listObservers.add(listener);
    }

    public void deleteObserver(CourseWareInfoChangedListener listener) {
        listObservers.remove(listener);
    }

    @Override
    public void onCourseWareInfoChanged(int index, List<BaseCoursewareInfo> coursewareInfos) {
        // Iterates over a copy, so listeners may register or unregister during dispatch; those
        // changes apply from the next call.
        for (CourseWareInfoChangedListener listener : new LinkedList<>(listObservers)) {
            listener.onCourseWareInfoChanged(index, coursewareInfos);
        }
    }
}
