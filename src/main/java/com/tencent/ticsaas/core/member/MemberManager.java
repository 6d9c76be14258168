/*
 * Sends member requests under the "member" module and turns replies into response objects. Each
 * method builds a request from the configuration and passes it to handleRequest with an inner
 * Callback. On success, the inner callback forwards the raw reply string to handleResponse with a
 * fresh response object and the caller's callback. On error, it reports through
 * CallbackHandler.notifyError under "member" and drops the module name it received. join also
 * reads the current mic and camera settings.
 */
package com.tencent.ticsaas.core.member;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.member.protocol.JoinRequest;
import com.tencent.ticsaas.core.member.protocol.JoinResponse;
import com.tencent.ticsaas.core.member.protocol.QueryMemberListRequest;
import com.tencent.ticsaas.core.member.protocol.QueryMemberListResponse;
import com.tencent.ticsaas.core.member.protocol.QuitRequest;
import com.tencent.ticsaas.core.settings.ClassSetting;

import static com.tencent.ticsaas.core.Business.DEVICE_STATUS_OFF;
import static com.tencent.ticsaas.core.Business.DEVICE_STATUS_ON;

public class MemberManager extends BaseManager implements MemberInterface {


    @Override
    public void queryMemberList(int index, final Callback callback) {
        // Fetched from the ClassroomManager singleton on every call, so the user id, token and
        // class id are current at request time.
        Config config = ClassroomManager.getInstance().getConfig();
        // The class id comes from the config, and only the index comes from the caller.
        handleRequest("member",
                new QueryMemberListRequest(config.getUserId(),
                        config.getToken(),
                        config.getClassId()
                ).setIndex(index),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleResponse("member", data, new QueryMemberListResponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errCode, String msg) {
                        // The module name from the failing layer is replaced with "member", so
                        // callers always see this module.
                        CallbackHandler.notifyError(callback, "member", errCode, msg);
                    }
                });
    }

    @Override
    public void join(long classId, final Callback callback) {
        Config config = ClassroomManager.getInstance().getConfig();
        // Unlike the query, the class id here is the caller's argument, while the user id, token
        // and password still come from the config.
        handleRequest("member",
                new JoinRequest(config.getUserId(),
                        config.getToken(),
                        classId
                ).setPassword(config.getClassPassword())
                        .setSpeakerStatus(DEVICE_STATUS_ON)
                        .setMicStatus(ClassSetting.getInstance().isMic() ? DEVICE_STATUS_ON : DEVICE_STATUS_OFF)
                        .setCameraStatus(ClassSetting.getInstance().isCamera() ? DEVICE_STATUS_ON : DEVICE_STATUS_OFF),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleResponse("member", data, new JoinResponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errCode, String msg) {
                        CallbackHandler.notifyError(callback, "member", errCode, msg);
                    }
                }
        );
    }

    @Override
    public void quit(long classId, final Callback callback) {
        // Reads the inherited config field, not the ClassroomManager instance used by
        // queryMemberList and join, so it uses whatever that field holds.
        handleRequest("member",
                new QuitRequest(config.getUserId(), config.getToken(), classId),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.i(TAG, "member/quit onSuccess: ");
                        // The reply is parsed with the generic NormalReponse instead of a
                        // quit-specific response type.
                        handleResponse("member", data, new NormalReponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errCode, String msg) {
                        CallbackHandler.notifyError(callback, "member", errCode, msg);
                    }

                }
        );
    }
}
