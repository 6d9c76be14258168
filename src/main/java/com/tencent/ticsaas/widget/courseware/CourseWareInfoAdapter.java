/*
 * Binds courseware records to list rows that show name, size, upload time and transcoding status,
 * and reports a tapped row as JSON. Each holder keeps the record it last bound. On a tap it passes
 * that record's getJsonString to a callback made in onCreateViewHolder, which forwards it to the
 * adapter's listener when one is set. Swapping the list with setCourseWareInfos leaves notifying
 * to the caller.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.coursesware.BaseCoursewareInfo;
import com.tencent.ticsaas.util.FileUtils;
import com.tencent.ticsaas.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseWareInfoAdapter extends RecyclerView.Adapter<CourseWareInfoAdapter.BaseViewHolder> {
    private static final String TAG = "CourseWareInfoAdapter";
    private List<BaseCoursewareInfo> coursewareInfos;
    /**
     * Static, so every adapter shares it, and each constructor refills it from its context's
     * strings. "queued" shows the same text as "prepared".
     */
    private static Map<String, String> statusMapper = new HashMap<>();
    private CourseWarePanel.OnCourseWareSelectedListener onCourseWareSelectedListener;

    public CourseWareInfoAdapter(Context context, List<BaseCoursewareInfo> infos, CourseWarePanel.OnCourseWareSelectedListener l) {
        coursewareInfos = infos;
        onCourseWareSelectedListener = l;
        statusMapper.put("prepared", context.getString(R.string.transcode_status_prepared));
        statusMapper.put("queued", context.getString(R.string.transcode_status_prepared));
        statusMapper.put("finished", context.getString(R.string.transcode_status_finished));
        statusMapper.put("processing", context.getString(R.string.transcode_status_processing));
        statusMapper.put("failed", context.getString(R.string.transcode_status_failed));
    }

    /**
     * Only the list reference changes; the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setCourseWareInfos(List<BaseCoursewareInfo> list) {
        coursewareInfos = list;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.course_ware_item_layout, parent, false),
                courseWare -> {
                    // With no adapter listener, a tap does nothing.
                    if (onCourseWareSelectedListener != null) {
                        onCourseWareSelectedListener.onCourseWareSelected(courseWare);
                        Logger.i(TAG, "onCreateViewHolder: onCourseWareSelected" + courseWare);
                    }
                });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // A null or empty list binds nothing.
        if (coursewareInfos == null || coursewareInfos.size() < 1) {
            return;
        }
        holder.setCourseWareInfo(coursewareInfos.get(position));

    }

    @Override
    public int getItemCount() {
        return coursewareInfos != null ? coursewareInfos.size() : 0;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by setCourseWareInfo and read by the click handler, so a tap reports the record last
         * bound to this row.
         */
        BaseCoursewareInfo coursewareInfo;
        TextView tvTitle;
        TextView tvSize;
        TextView tvDate;
        TextView tvStatus;

        CourseWarePanel.OnCourseWareSelectedListener listener;

        public BaseViewHolder(View itemView, CourseWarePanel.OnCourseWareSelectedListener l) {
            super(itemView);
            listener = l;
            tvTitle = itemView.findViewById(R.id.tv_course_ware_title);
            tvSize = itemView.findViewById(R.id.tv_course_ware_size);
            tvDate = itemView.findViewById(R.id.tv_course_ware_modify_date);
            tvStatus = itemView.findViewById(R.id.tv_course_ware_trans_status);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCourseWareSelected(coursewareInfo.getJsonString());
                }
            });
        }

        public void setCourseWareInfo(BaseCoursewareInfo info) {
            Log.i(TAG, "setCourseWareInfo: " + info.toString());
            coursewareInfo = info;
            tvTitle.setText(info.getDocName());
            tvSize.setText(FileUtils.getFileSize(Long.valueOf(info.getDocSize())));
            tvDate.setText(TimeUtil.secondToTime(info.getUploadTime()));
            String status = info.getTranscodeStatus();
            // a finished transcode without a result is shown as failed
            if ("finished".equals(status) && TextUtils.isEmpty(info.getTranscodeResult())) {
                status = "failed";
            }
            // A status missing from statusMapper gives null text.
            tvStatus.setText(statusMapper.get(status));
        }

    }


}
