/*
 * Parses a document-info reply. When the base class yields an object and code is 0, the document
 * fields are read from that same top-level object into a DetailCoursewareInfo.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.coursesware.DetailCoursewareInfo;

/**
 *  解析查询课件信息
 */
public class QueryCoursewareInfoResponse extends BaseResponse {

    private DetailCoursewareInfo detailCoursewareInfo;

    public QueryCoursewareInfoResponse() {
        // Created up front so toString never prints null. On a failed or error reply it keeps its
        // default values.
        detailCoursewareInfo = new DetailCoursewareInfo();
    }

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);

        if (jsonObject == null) {
            return;
        }

        // 校验错误码
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: got error code: " + code);
            return;
        }

        detailCoursewareInfo.initFromJson(jsonObject);
    }

    @Override
    public String toString() {
        return "QueryCoursewareInfoResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", detailCoursewareInfo=" + detailCoursewareInfo +
                '}';
    }
}
