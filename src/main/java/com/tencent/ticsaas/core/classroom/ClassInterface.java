/*
 * Declares the class operations a manager must offer: paged list queries, a detail query, starting
 * and stopping the current class, and room initialization, each answering through a Callback.
 */
package com.tencent.ticsaas.core.classroom;

import com.tencent.ticsaas.common.callback.Callback;

public interface ClassInterface {

    /**
     * 获取班级列表
     * @param pageIndex 分页查询页
     * @param pageSize 每页数量
     * @param callback 回调
     */
    void queryClassList(int pageIndex, int pageSize, Callback callback);

    /**
     * 获取公开班级列表
     */
    void queryPublicClassList(int pageIndex, int pageSize, Callback callback);

    /**
     * 获取(指定)班级详情
     * @param classId   班级ID
     * @param callback 回调
     */
    void queryClassInfo(long classId, Callback callback);

    /**
     * No class id is passed; ClassManager takes it from the shared config.
     */
    void startClass(Callback callback);
    void stopClass(Callback callback);

    /**
     * 初始化互动课堂参数
     */
    void initClass(String userId, long classId, String nickName, Callback callback);
}
