/*
 * Courseware record returned by a single-document query. Parsing is inherited unchanged from
 * BaseCoursewareInfo; only the log text differs.
 */
package com.tencent.ticsaas.core.coursesware;

import org.json.JSONObject;

public class DetailCoursewareInfo extends BaseCoursewareInfo {

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // Reads from the object passed in, with the same partial fill when a required key is
        // missing.
        super.initFromJson(jsonObject);
    }

    @Override
    public String toString() {
        // Unlike the base version, this leaves out width and height and prints uploadTime in
        // quotes.
        return "DetailCoursewareInfo{" +
                "docId='" + docId + '\'' +
                ", docName='" + docName + '\'' +
                ", docUrl='" + docUrl + '\'' +
                ", docExt='" + docExt + '\'' +
                ", docMd5='" + docMd5 + '\'' +
                ", docSize='" + docSize + '\'' +
                ", permission='" + permission + '\'' +
                ", owner='" + owner + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", isTranscode=" + isTranscode +
                ", transcodeStatus='" + transcodeStatus + '\'' +
                ", transcodeProgress=" + transcodeProgress +
                ", transcodeCode=" + transcodeCode +
                ", transcodeMsg='" + transcodeMsg + '\'' +
                ", transcodeResult='" + transcodeResult + '\'' +
                '}';
    }
}
