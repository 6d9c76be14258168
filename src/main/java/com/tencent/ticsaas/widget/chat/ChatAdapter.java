/*
 * Binds a list of chat messages to a RecyclerView, choosing a row layout from each message's type.
 * getItemViewType reads the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the message to its holder, which fills the nickname with a clock time,
 * the text and an avatar from the classroom bitmap loader. System rows use a holder that sets only
 * the text. The adapter keeps the caller's list, so the caller adds items and sends the insert
 * notifications itself.
 */
package com.tencent.ticsaas.widget.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.SaaSInitProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.BaseViewHolder> {
    /**
     * SimpleDateFormat is not thread-safe, so getTimeShort locks on this one shared instance; the
     * pattern is 24-hour clock time.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private List<ChatMessageInfo> chatMessageInfos;

    public ChatAdapter(List<ChatMessageInfo> chatMessageInfos) {
        this.chatMessageInfos = chatMessageInfos;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        View view;
        switch (viewType) {
            case ChatMessageInfo.MSG_SELF_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chat_self_item_layout, parent, false);
                viewHolder = new BaseViewHolder(view);
                break;

            case ChatMessageInfo.MSG_TEACHER_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chat_teacher_item_layout, parent, false);
                viewHolder = new BaseViewHolder(view);
                break;

            case ChatMessageInfo.MSG_STUDENT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chat_student_item_layout, parent, false);
                viewHolder = new BaseViewHolder(view);
                break;

            case ChatMessageInfo.MSG_SYSTEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chat_system_layout, parent, false);
                // SystemMsgViewHolder sets only the message text, so this layout needs no nickname
                // or avatar view.
                viewHolder = new SystemMsgViewHolder(view);
                break;

            // Unknown types use the student layout, matching getItemViewType's fallback.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chat_student_item_layout, parent, false);
                viewHolder = new BaseViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (chatMessageInfos == null || chatMessageInfos.size() < 1) {
            return;
        }
        holder.setMessageInfo(chatMessageInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return chatMessageInfos != null ? chatMessageInfos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list or an out-of-range position reports the student type instead of
        // throwing.
        if (chatMessageInfos == null || chatMessageInfos.size() < 1
                || position > chatMessageInfos.size() - 1 || position < 0) {
            return ChatMessageInfo.MSG_STUDENT_TYPE;
        }
        return chatMessageInfos.get(position).getType();
    }

    private static String getTimeShort(long timeInMillis) {
        synchronized (DATE_FORMAT) {
            // format receives a boxed long, which DateFormat treats as epoch milliseconds and
            // renders in the default time zone.
            return DATE_FORMAT.format(timeInMillis);
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        RoundAvatarImageView ivAvatar;
        TextView tvMessage;
        TextView tvNickName;
        /**
         * Shown while no avatar bitmap is set; it and the size are read through the app-wide
         * context held by SaaSInitProvider.
         */
        Drawable defaultDrawable;
        /**
         * Avatar request size in pixels: 24 dp times display density, truncated, e.g. 72 at
         * density 3.0.
         */
        int width;
        int height;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvNickName = itemView.findViewById(R.id.tv_nickname);

            defaultDrawable = ContextCompat.getDrawable(SaaSInitProvider.context, R.mipmap.teacher_avatar_small);
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    SaaSInitProvider.context.getResources().getDisplayMetrics());
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    SaaSInitProvider.context.getResources().getDisplayMetrics());
        }

        public void setMessageInfo(ChatMessageInfo messageInfo) {
            // The nickname line reads as "(nick 09:05:07)".
            tvNickName.setText(String.format("(%s %s)", messageInfo.getNickName(),
                    getTimeShort(messageInfo.getTime())));
            tvMessage.setText(messageInfo.getMessage());
            // A null or empty URL shows the default avatar. Posting keeps the image update on the
            // view's thread. The tag names the avatar this row shows now.
            String avatarUrl = messageInfo.getAvatarUrl();
            ivAvatar.setTag(avatarUrl);
            if (TextUtils.isEmpty(avatarUrl)) {
                ivAvatar.post(() -> {
                    ivAvatar.setImageDrawable(defaultDrawable);
                });
            } else {
                // The bitmap arrives through a callback and is posted to the view. Until then, and
                // on error, the default shows rather than the avatar of the row's earlier message;
                // a bitmap for a row that has since been bound to another avatar is dropped.
                ivAvatar.post(() -> ivAvatar.setImageDrawable(defaultDrawable));
                ClassroomManager.getInstance().getBitmapLoader().getBitmap(avatarUrl, width, height,
                        new Callback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap data) {
                                ivAvatar.post(() -> {
                                    if (!avatarUrl.equals(ivAvatar.getTag())) {
                                        return;
                                    }
                                    BitmapDrawable drawable = new BitmapDrawable(ivAvatar.getResources(), data);
                                    ivAvatar.setImageDrawable(drawable);
                                });
                            }

                            @Override
                            public void onError(String moduleCode, int errorCode, String errorDesc) {
                            }
                        });
            }
        }
    }

    static class SystemMsgViewHolder extends BaseViewHolder {
        /**
         * Shadows the base field; both look up the same id in the same row, so they find the same
         * view.
         */
        TextView tvMessage;

        public SystemMsgViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void setMessageInfo(ChatMessageInfo messageInfo) {
            tvMessage.setText(messageInfo.getMessage());
        }
    }
}
