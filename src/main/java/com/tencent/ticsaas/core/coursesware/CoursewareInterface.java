package com.tencent.ticsaas.core.coursesware;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;

/**
 * Courseware operations offered to callers; listing is the only one declared.
 */
public interface CoursewareInterface {

    /**
     * 获取课件列表
     * @param uploader  课件上传者
     * @param index     页码
     * @param callback  拉取回调
     */
    void list(@NonNull String uploader, int index, Callback callback);

}
