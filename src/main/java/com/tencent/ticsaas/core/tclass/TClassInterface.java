/*
 * Declares four asynchronous calls for class structure, registration and school lookup, each
 * reporting its outcome through the passed Callback instead of a return value.
 */
package com.tencent.ticsaas.core.tclass;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;

public interface TClassInterface {

    /**
     * 获取班级结构信息
     */
    void getClassStructInfo(int sdkAppId, int schoolId, Callback callback);

    /**
     * 注册班级结构
     */
    void registerClassStruct(RegisterClassStructRequest request, Callback callback);

    /**
     * 单人注册，角色为学生
     *
     * @param nickname 用户昵称
     */
    void singleRegister(String nickname, Callback callback);

    /**
     * 获取学校信息
     */
    void getSchoolInfo(int schoolId, Callback callback);

}
