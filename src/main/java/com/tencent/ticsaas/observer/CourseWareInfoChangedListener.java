/*
 * Receives a courseware change as an index plus the full list of courseware entries.
 */
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.coursesware.BaseCoursewareInfo;

import java.util.List;

public interface CourseWareInfoChangedListener {
    void onCourseWareInfoChanged(int index, List<BaseCoursewareInfo> coursewareInfos);
}
