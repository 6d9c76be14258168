// Stand-in for the board SDK's IM sync channel (Tencent interactive whiteboard SDK), under the
// names the board sources use. It carries board data over the IM SDK as custom messages tagged
// "TXWhiteBoardExt" in the room's group.
package com.tencent.teduboard.b;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Board IM channel. The IM SDK must be initialised and logged in by the app.
 */
public class b {

    private static final byte[] EXT = "TXWhiteBoardExt".getBytes(StandardCharsets.UTF_8);

    private final TIMMessageListener messageListener = this::onNewMessages;
    private b_2 listener;

    /**
     * Starts listening for board messages. Always succeeds.
     */
    public boolean a(Context context, b_2 listener) {
        this.listener = listener;
        TIMManager.getInstance().addMessageListener(messageListener);
        return true;
    }

    /**
     * Stops listening.
     */
    public void a() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        listener = null;
    }

    /**
     * Sends board data to the group roomId. A failure goes to onSendMessageFailed.
     */
    public void a(String roomId, byte[] data) {
        TIMMessage message = new TIMMessage();
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setExt(EXT);
        message.setOfflinePushSettings(settings);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        elem.setExt(EXT);
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId)
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        b_2 l = listener;
                        if (l != null) {
                            l.onSendMessageFailed(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                    }
                });
    }

    /**
     * Hands every board element of a group message on, with the group id as room id. Returns
     * false so other listeners still get the messages.
     */
    private boolean onNewMessages(List<TIMMessage> messages) {
        b_2 l = listener;
        if (l == null) {
            return false;
        }
        for (TIMMessage message : messages) {
            if (message.getConversation().getType() != TIMConversationType.Group) {
                continue;
            }
            String roomId = message.getConversation().getPeer();
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem instanceof TIMCustomElem
                        && Arrays.equals(EXT, ((TIMCustomElem) elem).getExt())) {
                    l.onRecieveMessage(message.getSender(), roomId,
                            new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                }
            }
        }
        return false;
    }

    /**
     * Receiver of the channel's events.
     */
    public interface b_2 {
        void onRecieveMessage(String sender, String roomId, String data);

        void onSendMessageFailed(int code, String desc);
    }
}
