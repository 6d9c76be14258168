/*
 * Runs a live class whose chat list is built into the fragment's own layout. Text from the input
 * box goes to the classroom chat group through the IM manager, and the sender's own line is added
 * only after the send succeeds. Incoming text and system messages arrive through the shared
 * ChatMessageObservable. Every entry waits for a user-info or nickname lookup before it is
 * appended to chatMessageInfos, the list the adapter renders.
 */
package com.tencent.ticsaas.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.chat.ChatAdapter;
import com.tencent.ticsaas.widget.chat.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveClassFragment extends BaseClassFragment
        implements TextView.OnEditorActionListener, ChatMessageListener {

    private RecyclerView    chatMsgRecyclerView;
    private EditText      etMsgInput;
    /**
     * Created once per fragment instance, so it outlives a destroyed view, and a rebuilt view's
     * new adapter shows the earlier entries.
     */
    private List<ChatMessageInfo> chatMessageInfos = new ArrayList<>();
    private ChatAdapter chatAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_class_layout, container, false);
        initView(view);
        chatMsgRecyclerView = view.findViewById(R.id.rv_chat_msg);
        view.findViewById(R.id.btn_msg_send).setOnClickListener(view1 -> sendTextMessage());
        etMsgInput = view.findViewById(R.id.et_message_input);
        // The keyboard then offers a send action, which onEditorAction routes to the same send
        // path as the button.
        etMsgInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMsgInput.setOnEditorActionListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        chatMsgRecyclerView.setLayoutManager(linearLayoutManager);
        chatAdapter = new ChatAdapter(chatMessageInfos);
        chatMsgRecyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        // Added before joining the classroom and removed only in onDestroy, not when the view is
        // destroyed.
        ChatMessageObservable.getInstance().addObserver(this);
        // classId, userId and token are fields inherited from BaseClassFragment.
        joinClassroom(classId, userId, token);
        return view;
    }

    @Override
    public void onDestroy() {
        ChatMessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendTextMessage();
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs after the send.
        return false;
    }

    private void sendTextMessage() {
        // A banned user gets a toast, and nothing is read, cleared or sent.
        if (ClassSetting.getInstance().isBanned()){
            Toast.makeText(context, R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }
        String msg = etMsgInput.getText().toString();
        // The box is cleared before the result is known, so text that fails to send is not
        // restored; onError only logs it.
        etMsgInput.setText("");
        String chatGroupId = ClassroomManager.getInstance().getConfig().getChatGroupId();
        ClassroomManager.getInstance().getIMManager().sendTextMessage(chatGroupId, TIMConversationType.Group, msg, new Callback<TIMMessage>() {

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The own message is echoed with the configured user id, so it goes through the
                // same lookup and teacher or student typing as received messages.
                addChatMessage(ClassroomManager.getInstance().getConfig().getUserId(), msg);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, errMsg);
            }
        });
    }

    @Override
    public void onTextMessageReceived(String id, String text) {
        addChatMessage(id, text);
    }

    @Override
    public void onSystemMessageReceived(String id, String text) {
        ClassroomManager.getInstance().getUserNickname(id, new Callback<String>() {
            @Override
            public void onSuccess(String nickName) {
                // Your own system events show the raw text, while others get the nickname
                // prepended with no separator; nickname "Amy" and text "X" give "AmyX".
                chatMessageInfos.add(new ChatMessageInfo(nickName,id.equals(userId)?text:nickName+text, ChatMessageInfo.MSG_SYSTEM_TYPE, System.currentTimeMillis()));
                // The new entry sits at index size minus one, and the list scrolls to that same
                // index.
                chatAdapter.notifyItemInserted(chatMessageInfos.size() - 1);
                chatMsgRecyclerView.smoothScrollToPosition(chatMessageInfos.size() - 1);
            }

            // A failed nickname lookup drops the system message silently.
            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    public void addChatMessage(String senderId, String message) {
        // Entries are appended in the order lookups complete, and the timestamp is taken when the
        // lookup returns.
        ClassroomManager.getInstance().getUserInfo(senderId, new Callback<BaseUserInfo>() {
            @Override
            public void onSuccess(BaseUserInfo baseUserInfo) {
                String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
                // A senderId equal to the configured teacher id gets MSG_TEACHER_TYPE; any other
                // id gets MSG_STUDENT_TYPE.
                chatMessageInfos.add(new ChatMessageInfo(baseUserInfo.getNickName(), message,
                    teacherId.equals(senderId)?ChatMessageInfo.MSG_TEACHER_TYPE:ChatMessageInfo.MSG_STUDENT_TYPE, System.currentTimeMillis(), baseUserInfo.getAvatarUrl()));
                chatAdapter.notifyItemInserted(chatMessageInfos.size() - 1);
                chatMsgRecyclerView.smoothScrollToPosition(chatMessageInfos.size() - 1);
            }

            // On lookup failure the message is never shown.
            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

}
