/*
 * Fetches one page of the courseware list for an uploader, using the user id and token from the
 * shared ClassroomManager config. handleResponse parses the raw reply into a
 * ListCourseWareResponse and reports it to the caller's callback. Failures are reported under the
 * "document" module.
 */
package com.tencent.ticsaas.core.coursesware;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.coursesware.protocol.ListCourseWareRequest;
import com.tencent.ticsaas.core.coursesware.protocol.ListCourseWareResponse;

public final class CoursewareManager extends BaseManager implements CoursewareInterface {

    @Override
    public void list(@NonNull String uploader, int index, final Callback callback) {
        Config config = ClassroomManager.getInstance().getConfig();

        ListCourseWareRequest request = new ListCourseWareRequest(
                config.getUserId(),
                config.getToken());
        request.setUploader(uploader);
        request.setIndex(index);

        handleRequest("document", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The inner callback only gets the raw string; parsing and delivery to the caller
                // happen here.
                CoursewareManager.this.handleResponse("document", data, new ListCourseWareResponse(), callback);
            }

            @Override
            public void onError(String module, int errorCode, String errMsg) {
                // The module name passed in is dropped and replaced with "document", so errors
                // from either path carry the same module.
                CallbackHandler.notifyError(callback, "document", errorCode, errMsg);
            }
        });
    }
}
