/*
 * Presents the class chat as a menu dialog docked right, with a message list, an input box and a
 * send button. Sending, by button or the keyboard's send action, is refused with a toast while the
 * class setting reports a ban; otherwise the text goes to the class chat group through the IM
 * manager and, once the send succeeds, is added as the user's own message. Incoming text and
 * system messages arrive through the chat observable, joined in the constructor and left in
 * onDestroy. Each message is appended after a user lookup resolves its nickname, then the list
 * scrolls to it.
 */
package com.tencent.ticsaas.widget.chat;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatPanel extends BaseMenuDialog implements TextView.OnEditorActionListener, ChatMessageListener {

    private Context context;

    private RecyclerView chatMsgRecyclerView;

    private EditText etMsgInput;
    private ChatAdapter chatAdapter;
    /**
     * The adapter holds this same list, so adding here and then calling notifyItemInserted is how
     * rows appear.
     */
    private List<ChatMessageInfo> chatMessageInfos = new ArrayList<>();
    /**
     * With right gravity, the x offset set in show() is measured from the right edge of the
     * screen.
     */
    private int gravity = Gravity.RIGHT;

    private String teacherId;
    private String selfId;

    public ChatPanel(Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public ChatPanel(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        this.context = context;
        setMenuContentView(R.layout.class_chat_panel_layout);
        chatMsgRecyclerView = findViewById(R.id.rv_chat_msg);
        Button msgSend = findViewById(R.id.btn_msg_send);
        msgSend.setOnClickListener(v -> {
            sendTextMessage();
        });
        etMsgInput = findViewById(R.id.et_message_input);
        etMsgInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMsgInput.setOnEditorActionListener(this);
        chatMsgRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        chatAdapter = new ChatAdapter(chatMessageInfos);
        chatMsgRecyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        // Read once here and compared in addChatMessage to pick each row's type.
        teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        selfId = ClassroomManager.getInstance().getConfig().getUserId();

        // Until onDestroy removes it, the observable keeps a reference to this panel and delivers
        // messages to it.
        ChatMessageObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        ChatMessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = gravity;

        xOffset = (int) context.getResources().getDimension(R.dimen.dialog_menu_right_offset);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point =  new Point();
        display.getSize(point);
        layoutParams.x = xOffset;
        // The panel is 70% of display height and 30% of width, e.g. 1920x1080 gives 576 wide by
        // 756 high.
        layoutParams.height = 7 * point.y / 10;
        layoutParams.width = 3 * point.x / 10;
        getWindow().setAttributes(layoutParams);
        super.show();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendTextMessage();
        }
        // Returning false lets the editor also run its default handling of the action.
        return false;
    }

    public void addChatMessage(String userId, String msg) {
        ClassroomManager.getInstance().getUserInfo(userId, new Callback<BaseUserInfo>() {
            @Override
            public void onSuccess(BaseUserInfo data) {
                int type;
                // The teacher check comes first, so a user whose id matches both teacher and self
                // gets the teacher layout.
                if (teacherId.equals(userId)) {
                    type = ChatMessageInfo.MSG_TEACHER_TYPE;
                } else if (userId.equals(selfId)) {
                    type = ChatMessageInfo.MSG_SELF_TYPE;
                } else {
                    type = ChatMessageInfo.MSG_STUDENT_TYPE;
                }
                // The time stamp is taken when the lookup finishes, and rows are added in callback
                // order.
                chatMessageInfos.add(new ChatMessageInfo(data.getNickName(), msg, type, System.currentTimeMillis(), data.getAvatarUrl()));
                chatAdapter.notifyItemInserted(chatMessageInfos.size() - 1);
                chatMsgRecyclerView.smoothScrollToPosition(chatMessageInfos.size() - 1);
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorDesc) {

            }
        });
    }

    private void sendTextMessage() {
        if (ClassSetting.getInstance().isBanned()) {
            Toast.makeText(context, R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }
        sendGroupTextMessage(etMsgInput.getText().toString());
        // The input is cleared at once, without waiting for the send result.
        etMsgInput.setText("");
    }

    private void sendGroupTextMessage(String msg) {
        final String groupId = ClassroomManager.getInstance().getConfig().getChatGroupId();
        ClassroomManager.getInstance().getIMManager().sendTextMessage(groupId, TIMConversationType.Group,
                msg, new Callback<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                // The user's own message appears only after the IM send succeeds; a failed send
                // adds nothing and shows nothing.
                addChatMessage(selfId, msg);
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorDesc) {

            }
        });
    }

    @Override
    public void onTextMessageReceived(String fromUserId, String msg) {
        Log.i(TAG, "onTextMessageReceived fromUserId: " + fromUserId + ", msg: " + msg);
        addChatMessage(fromUserId, msg);
    }

    @Override
    public void onSystemMessageReceived(String userId, String msg) {
        ClassroomManager.getInstance().getUserNickname(userId, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The nickname is put before the text unless the event concerns this user, e.g.
                // "nick" and " joined" give "nick joined", while the user's own event shows just "
                // joined".
                chatMessageInfos.add(new ChatMessageInfo(data, userId.equals(selfId) ? msg : data + msg, ChatMessageInfo.MSG_SYSTEM_TYPE, System.currentTimeMillis()));
                chatAdapter.notifyItemInserted(chatMessageInfos.size() - 1);
                chatMsgRecyclerView.smoothScrollToPosition(chatMessageInfos.size() - 1);
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorDesc) {

            }
        });
    }
}
