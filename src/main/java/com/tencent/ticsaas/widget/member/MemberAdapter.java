/*
 * A RecyclerView adapter listing classroom members, one row per MemberInfo, each showing a name
 * plus mic, camera, hands-up, chat-ban and kick-off icons. Rows are BaseViewHolders; when the
 * local user is a teacher, clicking an icon builds a control action, flips the matching local
 * status flag, sends the action through ClassroomManager and redraws the row on success. Kick-off
 * instead goes through a ConfirmDialog owned by the adapter and handed to each holder as an
 * OnKickOffClickListener. The icon tint colors are static fields, so the most recently constructed
 * adapter sets them for every holder.
 */
package com.tencent.ticsaas.widget.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.interact.ControlRightsAction;
import com.tencent.ticsaas.core.interact.ControlWithIdAction;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.member.MemberStatus;
import com.tencent.ticsaas.widget.ConfirmDialog;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.BaseViewHolder> {
    private static final String TAG = "MemberAdapter";

    private List<MemberInfo> memberInfos;
    private Context context;
    /**
     * Static and assigned in the constructor, so all holders read the colors from the latest
     * adapter created.
     */
    private static int studentColorFilter;
    private static int teacherColorFilter;
    ConfirmDialog confirmDialog;

    public MemberAdapter(Context context, List<MemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
        this.context = context;
        studentColorFilter = ContextCompat.getColor(context, R.color.background_color);
        teacherColorFilter = ContextCompat.getColor(context, R.color.text_color);
        // One dialog serves every row; each kick-off request replaces its message and listener
        // before showing it.
        confirmDialog = new ConfirmDialog(this.context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
     * MemberPanel does.
     */
    public void setMemberInfos(List<MemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.class_member_item_layout, parent,
                        false);
        // This lambda is the row's OnKickOffClickListener: it puts the member's nickname in the
        // prompt, wraps the holder's listener so the dialog is dismissed after either choice, then
        // shows it.
        return new BaseViewHolder(context, itemView, (memberInfo, listener) -> {
            confirmDialog.setMessageAndOption(ClassroomManager.getInstance().getHintDialogTitle(), "是否踢出该学生 " + memberInfo.getNickName()
                    , "是", "否");
            confirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    listener.onConfirmClick();
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    listener.onCancelClick();
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();

        });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
        // An empty or null list binds nothing; getItemCount already reports zero rows in that
        // case.
        if (memberInfos == null || memberInfos.size() < 1) {
            return;
        }
        MemberInfo memberInfo = memberInfos.get(position);
        baseViewHolder.setMemberInfo(memberInfo);
    }

    @Override
    public int getItemCount() {
        return memberInfos != null ? memberInfos.size() : 0;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvStudentName;
        ImageButton ibAuthorization;
        ImageButton ibMic;
        ImageButton ibCamera;
        ImageButton ibHandnsup;
        ImageButton ibBanned;
        ImageButton ibKickOff;

        MemberInfo memberInfo;
        OnKickOffClickListener onKickOffClickListener;

        /**
         * Read once per holder; for class type "public" the camera button keeps whatever
         * visibility the row layout gives it.
         */
        String classType = ClassroomManager.getInstance().getConfig().getClassInfo().getClassType();

        public BaseViewHolder(Context context, View itemView, OnKickOffClickListener onKickOffClickListener) {
            super(itemView);
            this.onKickOffClickListener = onKickOffClickListener;

            tvStudentName = itemView.findViewById(R.id.tv_student_name);
            ibAuthorization = itemView.findViewById(R.id.iv_authorization);
            ibAuthorization.setOnClickListener(this);
            ibMic = itemView.findViewById(R.id.iv_mic);
            ibMic.setOnClickListener(this);
            ibCamera = itemView.findViewById(R.id.iv_camera);
            ibCamera.setOnClickListener(this);
            if (!"public".equals(classType)) {
                ibCamera.setVisibility(View.VISIBLE);
            }
            ibHandnsup = itemView.findViewById(R.id.iv_handsup);
            ibHandnsup.setOnClickListener(this);
            ibBanned = itemView.findViewById(R.id.iv_banned);
            ibBanned.setOnClickListener(this);
            ibKickOff = itemView.findViewById(R.id.iv_kickoff);
            ibKickOff.setOnClickListener(this);
            // Only teachers have the kick-off button made visible; everyone else keeps the
            // layout's default.
            if (ClassroomManager.getInstance().getConfig().isTeacher()) {
                ibKickOff.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            ControlWithIdAction action = null;

            // Students' clicks are ignored even though the buttons still receive them.
            if (!ClassroomManager.getInstance().getConfig().isTeacher()) {
                return;
            }

            MemberStatus memberStatus = memberInfo.getStatus();
            String hostId = ClassroomManager.getInstance().getConfig().getUserId();
            if (id == R.id.iv_mic) {
                // A member whose mic is on gets an "off" action, otherwise "on", aimed at this
                // member's user id with the "mic" right.
                action = memberStatus.isMicEnable() ? new ControlRightsAction(hostId, "off") : new ControlRightsAction(
                        hostId, "on");
                ((ControlRightsAction) action).addRights("mic");
                ((ControlRightsAction) action).addObjectIds(memberInfo.getUserId());
                // The local flag flips before the request is sent, so the redraw in onSuccess
                // already shows the new state; onError leaves the flipped flag as it is.
                memberStatus.setMic(memberStatus.isMicEnable() ? 0 : 1);
            } else if (id == R.id.iv_camera) {
                action = memberStatus.isCameraEnable() ? new ControlRightsAction(hostId, "off") : new ControlRightsAction(
                        hostId, "on");
                ((ControlRightsAction) action).addRights("camera");
                ((ControlRightsAction) action).addObjectIds(memberInfo.getUserId());
                memberStatus.setCamera(memberStatus.isCameraEnable() ? 0 : 1);
            } else if (id == R.id.iv_banned) {
                // A banned member gets "unmutemsg", an unbanned one "mutemsg".
                action = new ControlWithIdAction(hostId, memberStatus.isBanned() ? "unmutemsg" : "mutemsg");
                action.addObjectIds(memberInfo.getUserId());
                memberStatus.setBanned(memberStatus.isBanned() ? 0 : 1);
            } else if (id == R.id.iv_kickoff) {
                if (onKickOffClickListener != null) {
                    // Kick-off sends its own action only after the dialog's confirm, and action
                    // stays null here so the shared send below is skipped.
                    onKickOffClickListener.onKickOffClick(memberInfo, new ConfirmDialog.OnOptionListener() {
                        @Override
                        public void onConfirmClick() {
                            ControlWithIdAction kickoffAction = new ControlWithIdAction(hostId, "kickoff");
                            kickoffAction.addObjectIds(memberInfo.getUserId());
                            ClassroomManager.getInstance().sendAction(kickoffAction, new Callback() {
                                @Override
                                public void onSuccess(Object o) {
                                    setMemberInfo(memberInfo);
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {

                                }
                            });
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                }
            }
            // Reached with null for the hands-up and authorization buttons and for kick-off, so
            // nothing is sent for them here.
            if (action == null) {
                return;
            }
            ClassroomManager.getInstance().sendAction(action, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    setMemberInfo(memberInfo);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }

        /**
         * Redraws every icon from the member's current status; the tint depends on whether the
         * local user is a teacher, not on the role of the member in the row.
         */
        public void setMemberInfo(MemberInfo memberInfo) {
            this.memberInfo = memberInfo;
            Logger.i(TAG, "setMemberInfo: " + this.memberInfo.toString());
            tvStudentName.setText(this.memberInfo.getNickName());
            boolean isStudent = !ClassroomManager.getInstance().getConfig().isTeacher();
            int colorFilter = isStudent ? studentColorFilter : teacherColorFilter;
            MemberStatus memberStatus = this.memberInfo.getStatus();
            ibMic.setImageResource(memberStatus.isMicEnable() ? R.mipmap.ic_mic_on : R.mipmap.ic_mic_off);
            ibMic.setColorFilter(colorFilter);
            ibCamera.setImageResource(memberStatus.isCameraEnable() ? R.mipmap.ic_camera_on : R.mipmap.ic_camera_off);
            ibCamera.setColorFilter(colorFilter);
            ibHandnsup.setImageResource(memberStatus.isHandsUp() ? R.mipmap.ic_handsup_on : R.mipmap.ic_handsup_off);
            ibHandnsup.setColorFilter(colorFilter);
            // A banned member shows ic_banned_off and an unbanned one ic_banned_on.
            ibBanned.setImageResource(memberStatus.isBanned() ? R.mipmap.ic_banned_off : R.mipmap.ic_banned_on);
            ibBanned.setColorFilter(colorFilter);
            // The kick-off icon depends only on the local user's role, not on the member shown.
            ibKickOff.setImageResource(isStudent ? R.mipmap.ic_kickoff_disable : R.mipmap.ic_kickoff_on);
            ibKickOff.setColorFilter(colorFilter);
        }
    }

    /**
     * A holder calls this with the member to remove and a listener for the user's choice; the
     * adapter's implementation is what shows the confirm dialog.
     */
    public interface OnKickOffClickListener {
        void onKickOffClick(MemberInfo memberInfo, ConfirmDialog.OnOptionListener optionListener);
    }
}
