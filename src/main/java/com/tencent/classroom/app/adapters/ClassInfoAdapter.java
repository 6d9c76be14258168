/*
 * Lists classes in a RecyclerView, one row per ClassInfo showing the topic, the start time and a
 * join button. Every view holder gets launchInActivity as its click listener. Tapping join on a
 * class whose status is not "end" passes the class ID there, and InClassActivity opens with the
 * current user's credentials read from the shared Config. Classes with the status "end" get a
 * "done" label and show a toast instead.
 */
package com.tencent.classroom.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.classroom.R;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.classroom.ClassInfo;
import com.tencent.ticsaas.util.TimeUtil;

import java.util.List;

public class ClassInfoAdapter extends RecyclerView.Adapter<ClassInfoAdapter.BaseViewHolder> {

    private List<ClassInfo> classInfoList;
    private Context context;

    public ClassInfoAdapter(Context context, List<ClassInfo> classInfoList) {
        this.context = context;
        this.classInfoList = classInfoList;
    }

    /**
     * Only replaces the list reference. Nothing notifies the RecyclerView here, so the caller has
     * to call a notify method before the new rows are drawn.
     */
    public void setClassInfoList(List<ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    @NonNull
    @Override
    public ClassInfoAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_info_layout, parent, false);
        // The method reference sends every holder's join tap down the same launch path.
        return new BaseViewHolder(view, this::launchInActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassInfoAdapter.BaseViewHolder holder, int position) {
        // Guards against a null or empty list; getItemCount already returns 0 when the list is
        // null.
        if (classInfoList == null || classInfoList.size() < 1) {
            return;
        }
        holder.setClassInfo(classInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return classInfoList != null ? classInfoList.size() : 0;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity even when that context
     * is not an Activity. Company, user, token and signature all come from Config, so an earlier
     * login must have filled them in.
     */
    private void launchInActivity(long classId) {
        Config config = ClassroomManager.getInstance().getConfig();
        Intent intent = new Intent(context, InClassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", config.getAgencyId());
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", config.getUserId());
        bundle.putString("user_token", config.getUserToken());
        bundle.putString("user_sig", config.getUserSig());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public interface OnActionClickListener {
        void onJoinClick(long classId);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        TextView tvClassTitle;
        TextView tvClassTime;
        TextView tvClassDesc;
        Button btnJoinClass;
        Button btnShareClass;
        /**
         * Set by setClassInfo on each bind. The click listener reads it at tap time, so a recycled
         * holder acts on the class it currently shows.
         */
        ClassInfo classInfo;

        OnActionClickListener listener;

        public BaseViewHolder(View itemView, OnActionClickListener listener) {
            super(itemView);
            this.listener = listener;
            tvClassTitle = itemView.findViewById(R.id.tv_class_title);
            tvClassTime = itemView.findViewById(R.id.tv_class_timestamp);
            tvClassDesc = itemView.findViewById(R.id.tv_class_description);
            btnJoinClass = itemView.findViewById(R.id.btn_enter_class);
            btnJoinClass.setOnClickListener(view -> {
                // Classes with status "end" only show a toast. For the rest, the string ID is
                // parsed to a long and passed on.
                if ("end".equals(classInfo.getClassStatus())) {
                    Toast.makeText(btnJoinClass.getContext(), btnJoinClass.getContext().getString(R.string.class_done_hint), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onJoinClick(Long.valueOf(classInfo.getClassId()));
                    }
                }
            });
            btnShareClass = itemView.findViewById(R.id.btn_share_class);
        }

        /**
         * The button label is set in both branches because holders are recycled. Without that, a
         * row could keep the "done" label of a class it showed earlier. The description is a fixed
         * string and is not taken from ClassInfo.
         */
        public void setClassInfo(ClassInfo classInfo) {
            this.classInfo = classInfo;
            tvClassTitle.setText(classInfo.getClassTopic());
            tvClassTime.setText(TimeUtil.secondToTime(classInfo.getStartTime()));
            tvClassDesc.setText(tvClassDesc.getContext().getString(R.string.teacher_desc_info));

            if ("end".equals(classInfo.getClassStatus())) {
                btnJoinClass.setText(tvClassDesc.getContext().getString(R.string.class_done));
            } else {
                btnJoinClass.setText(btnJoinClass.getContext().getString(R.string.class_on));
            }
        }
    }
}
