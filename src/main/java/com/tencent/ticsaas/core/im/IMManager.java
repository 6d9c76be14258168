/*
 * Wraps the Tencent IM SDK singletons (TIMManager, TIMGroupManager) for login, logout, group
 * lifecycle and message sending, turning each SDK callback into CallbackHandler.notifyError or
 * notifySuccess on the caller's Callback, with errors tagged with module "imsdk". init starts the
 * SDK and stores the message listener that uninit later removes, so uninit only undoes an earlier
 * init. The text and custom send methods validate input, build a TIMMessage with one element and
 * hand it to sendMessage, which resolves the conversation by type and id. sendMessageWithExt sends
 * small payloads as a custom element and writes larger ones to disk through the
 * TIMFileCacheManager built in the constructor. Login, join and quit report an event with the SDK
 * code on error or 0 on success; logout reports too, without extra info.
 */
package com.tencent.ticsaas.core.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;

public class IMManager {

    private static final String TAG = "IMManager";
    private static final String MODULE = "imsdk";
    private static final String IM_GROUP_TYPE = "Public";
    /**
     * Kept from init so that uninit removes the same listener instance that was registered.
     */
    private TIMMessageListener messageListener;
    // Payloads at or above this size are sent as a file element instead of a custom element
    private static final int MAX_LENGHT = 7000;

    /**
     * Only sendMessageWithExt uses this, to write payloads of MAX_LENGHT bytes or more to files.
     */
    private TIMFileCacheManager timFileCacheManager;

    public IMManager(Context context) {
        timFileCacheManager = new TIMFileCacheManager(context);
    }

    /**
     * Log printing is enabled and the application context is passed instead of the given one, so
     * the long-lived SDK singleton keeps no reference to a shorter-lived context; the listener is
     * stored before it is registered.
     */
    public void init(Context context, int sdkAppId, String config, TIMMessageListener listener) {
        Log.i(TAG, "init: ");

        TIMSdkConfig timSdkConfig = new TIMSdkConfig(sdkAppId)
                .enableLogPrint(true)
                .setLogLevel(5);

        TIMManager.getInstance().init(context.getApplicationContext(), timSdkConfig);
        messageListener = listener;
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    public void uninit() {
        Log.i(TAG, "uninit: ");
        // Passes the field set by init, so before any init the argument is null.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Both outcomes report "im_login" with the user id as extra info, the error path with the SDK
     * code and description and the success path with 0; success then notifies the callback with a
     * null result.
     */
    public void login(String userId, String userSig, Callback callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_login", code, desc, userId);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_login", 0, userId);
                CallbackHandler.notifySuccess(callback, null);
            }
        });

    }

    public void logout(Callback callback) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "logout::::onError: " + desc);
                ReporterHandler.getInstance().reportEvent("im_logout", code, desc);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                Logger.i(TAG, "logout:::onSuccess");
                ReporterHandler.getInstance().reportEvent("im_logout", 0);
                CallbackHandler.notifySuccess(callback, null);
            }
        });
    }

    /**
     * An empty destId or empty content fails with code -1 before any message is built; sendMessage
     * repeats the destId check so callers who build their own message get the same guard.
     */
    public void sendTextMessage(String destId, TIMConversationType type, String content, Callback<TIMMessage> callback) {

        if (TextUtils.isEmpty(destId)) {
            CallbackHandler.notifyError(callback, MODULE, -1, "invalid userid");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            CallbackHandler.notifyError(callback, MODULE, -1, "invalid text: " + content);
            return;
        }

        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        message.addElement(elem);

        sendMessage(destId, type, message, callback);

    }

    public void sendCustomMessage(String destId, TIMConversationType type, byte[] content, Callback<TIMMessage> callback) {

        if (TextUtils.isEmpty(destId)) {
            CallbackHandler.notifyError(callback, MODULE, -1, "invalid userid");
            return;
        }
        // Both a null array and a zero-length array count as invalid data and fail with code -1.
        if (content == null || content.length == 0) {
            CallbackHandler.notifyError(callback, MODULE, -1, "invalid data");
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(content);
        message.addElement(elem);

        sendMessage(destId, type, message, callback);
    }

    /**
     * Every send method in this class ends here; the conversation is looked up by type and destId,
     * and on success the message object the SDK returns is passed to the callback.
     */
    public void sendMessage(final String destId, TIMConversationType type, TIMMessage message, final Callback<TIMMessage> callback) {

        if (TextUtils.isEmpty(destId)) {
            Logger.e(TAG, "sendMessage:invalid destId ");
            CallbackHandler.notifyError(callback, MODULE, -1, "invalid destId");
            return;
        }

        TIMConversation conversation = TIMManager.getInstance().getConversation(type, destId);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "sendMessage::::onError: " + "code: " + code + ", decs: " + desc);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Logger.i(TAG, "sendMessage::::onSuccess: " + destId);
                CallbackHandler.notifySuccess(callback, timMessage);
            }
        });
    }

    public void createGroup(@NonNull String chatname, @NonNull String groupId, Callback callback) {
        // Uses the "Public" group type with the caller's chat name, fixes the group id to the
        // caller's value, and lets anyone join without approval.
        TIMGroupManager.CreateGroupParam createGroupParam = new TIMGroupManager.CreateGroupParam(IM_GROUP_TYPE, chatname);
        createGroupParam.setGroupId(groupId);
        createGroupParam.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
        TIMGroupManager.getInstance().createGroup(createGroupParam, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "createGroup::::onError: " + desc);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess(String createdGroupId) {
                Logger.i(TAG, "createGroup:::onSuccess");
                // The id the SDK returns is forwarded as the callback's result.
                CallbackHandler.notifySuccess(callback, createdGroupId);
            }
        });
    }

    public void joinGroup(@NonNull final String groupId, @NonNull String userId, final Callback callback) {
        Logger.i(TAG, "joinGroup:" + groupId);
        // The second argument is userId with groupId appended, so user "u1" joining group "g9"
        // sends "u1g9".
        TIMGroupManager.getInstance().applyJoinGroup(groupId, userId + groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "joinGroup::::onError: " + desc + "： groupId = " + groupId);
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_join_group", code, desc, groupId);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                Logger.i(TAG, "joinGroup:::onSuccess");
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_join_group", 0, groupId);
                CallbackHandler.notifySuccess(callback, null);
            }
        });
    }

    public void quitGroup(@NonNull final String groupId, final Callback callback) {
        Logger.i(TAG, "quitGroup : " + groupId);
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // This path reports "im_quit_group" with the group id but does not log, unlike
                // logout and join.
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_quit_group", code, desc, groupId);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                ReporterHandler.getInstance().reportEventWithExtraInfo("im_quit_group", 0, groupId);
                CallbackHandler.notifySuccess(callback, null);
            }
        });
    }

    public void deleteGroup(@NonNull final String groupId, final Callback callback) {
        // Only logs the result; no event is reported for deletion.
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "deleteGroup::::onError: " + desc);
                CallbackHandler.notifyError(callback, MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                Logger.i(TAG, "deleteGroup::::onSuccess: ");
                CallbackHandler.notifySuccess(callback, null);
            }
        });
    }


    /**
     * The ext string's bytes go into the offline push settings and, for small payloads, onto the
     * custom element too; the message is always sent to a Group conversation. With the 7000-byte
     * limit, a 6999-byte payload becomes a custom element and a 7000-byte one a file element.
     */
    public void sendMessageWithExt(String destId, byte[] data, String ext, Callback callback) {
        TIMMessage message = new TIMMessage();
        TIMMessageOfflinePushSettings param = new TIMMessageOfflinePushSettings();
        param.setExt(ext.getBytes());
        message.setOfflinePushSettings(param);

        if (data.length < MAX_LENGHT) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data);
            elem.setExt(param.getExt());
            message.addElement(elem);
        } else {
            TIMFileElem elem = new TIMFileElem();
            // The cache path returned is used as both file name and path of the element; if saving
            // failed, nothing is sent.
            String path = timFileCacheManager.saveToFile(data);
            if (TextUtils.isEmpty(path)) {
                Logger.e(TAG, "IMChannel: sendCustomMessage: saveToFile failed.");
                return;
            }
            elem.setFileName(path);
            elem.setPath(path);
            message.addElement(elem);
        }

        sendMessage(destId, TIMConversationType.Group, message, callback);
    }
}
