/*
 * Holds one courseware document record parsed from a server JSON object and exposes its fields
 * through getters and a toString for logging. initFromJson fills the package-private fields, which
 * DetailCoursewareInfo reads directly. ListCourseWareResponse creates one instance per entry of a
 * list reply.
 */
package com.tencent.ticsaas.core.coursesware;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCoursewareInfo implements BaseInfo {
    /**
     * Taken from the runtime class, so a subclass such as DetailCoursewareInfo logs under its own
     * name.
     */
    final String TAG = getClass().getSimpleName();

    String docId;
    String docName;
    String docUrl;
    String docExt;
    String docMd5;
    int width;
    int height;
    int pages;
    String docSize;
    String permission;
    String owner;
    int uploadTime;
    boolean isTranscode;
    String transcodeStatus;
    int transcodeProgress;
    int transcodeCode;
    String transcodeMsg;
    String transcodeResult;
    String jsonString;
    String transcodeTaskId;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // A null object is logged and ignored, so every field keeps its previous value, which on a
        // fresh instance is null, 0 or false.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }
        // Keys are read in this order, and each getXxx call throws on a missing or mistyped key. A
        // failure therefore stops the reading: fields read earlier keep their new values and later
        // ones keep their old values. For example, a record without "owner" gets docId through
        // isTranscode but leaves owner, uploadTime and all the transcode fields unchanged.
        try {
            docId = jsonObject.getString("doc_id");
            docName = jsonObject.getString("doc_name");
            docUrl = jsonObject.getString("doc_url");
            docExt = jsonObject.getString("doc_ext");
            docSize = jsonObject.getString("doc_size");
            docMd5 = jsonObject.getString("doc_md5");
            width = jsonObject.getInt("doc_width");
            height = jsonObject.getInt("doc_height");
            // optString gives an empty string instead of throwing when "permission" is absent, so
            // this key is optional.
            permission = jsonObject.optString("permission");
            isTranscode = jsonObject.getBoolean("is_transcode");
            owner = jsonObject.getString("owner");
            uploadTime = jsonObject.getInt("upload_time");
            // transcode_status and transcode_progress are optional as well; when they are missing
            // they become an empty string and 0.
            transcodeStatus = jsonObject.optString("transcode_status");
            transcodeProgress = jsonObject.optInt("transcode_progress");
            transcodeCode = jsonObject.getInt("transcode_code");
            transcodeMsg = jsonObject.getString("transcode_msg");
            transcodeResult = jsonObject.getString("transcode_result");
            transcodeTaskId = jsonObject.getString("transcode_taskid");
            pages = jsonObject.getInt("pages");
            // Set last, so jsonString stays unset unless every required key parsed. It then holds
            // the whole source object, including keys that have no field here.
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public String getDocId(){
        return docId;
    }

    public String getDocName(){
        return docName;
    }

    public String getDocUrl(){
        return docUrl;
    }

    public String getDocExt(){
        return docExt;
    }

    public String getDocMd5(){
        return docMd5;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public String getDocSize(){
        return docSize;
    }

    public String getPermission(){
        return permission;
    }

    public String getOwner(){
        return owner;
    }

    public int getUploadTime(){
        return uploadTime;
    }

    public boolean isTranscode(){
        return isTranscode;
    }

    public String getTranscodeStatus(){
        return transcodeStatus;
    }

    public int getTranscodeProgress(){
        return transcodeProgress;
    }

    public int getTranscodeCode(){
        return transcodeCode;
    }

    public String getTranscodeMsg(){
        return transcodeMsg;
    }

    public String getTranscodeResult(){
        return transcodeResult;
    }

    /**
     * Returns null when parsing never ran or stopped partway, because jsonString is only assigned
     * after all keys are read.
     */
    public String getJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        // Leaves out pages, transcodeTaskId and jsonString.
        return "BaseCoursewareInfo{" +
                "docId='" + docId + '\'' +
                ", docName='" + docName + '\'' +
                ", docUrl='" + docUrl + '\'' +
                ", docExt='" + docExt + '\'' +
                ", docMd5='" + docMd5 + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", docSize='" + docSize + '\'' +
                ", permission='" + permission + '\'' +
                ", owner='" + owner + '\'' +
                ", uploadTime=" + uploadTime +
                ", isTranscode=" + isTranscode +
                ", transcodeStatus='" + transcodeStatus + '\'' +
                ", transcodeProgress=" + transcodeProgress +
                ", transcodeCode=" + transcodeCode +
                ", transcodeMsg='" + transcodeMsg + '\'' +
                ", transcodeResult='" + transcodeResult + '\'' +
                '}';
    }
}
