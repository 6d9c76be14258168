/*
 * A dialog that shows the class member list. The constructor builds the RecyclerView with an empty
 * MemberAdapter, registers the panel with MemberInfoChangedObservable and starts the teacher
 * nickname lookup on a worker thread. show() asks ClassroomManager for the member list and sizes
 * the window; the list then arrives through onMemberInfoChanged, which drops the teacher from it,
 * copies the local user's ban flag into ClassSetting and refreshes the adapter on the UI thread.
 * onDestroy unregisters the observer.
 */
package com.tencent.ticsaas.widget.member;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberPanel extends BaseMenuDialog implements MemberInfoChangedListener {
    private SwipeRefreshLayout srlMemberContainer;
    private RecyclerView memberInfoRecyclerView;
    private MemberAdapter memberAdapter;
    private TextView tvTeacherInfo;
    private String teacharId;
    private Config config;

    public MemberPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    private MemberPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setMenuContentView(R.layout.class_member_panel_layout);
        // The header kick-off column is shown only for teachers, matching the per-row kick-off
        // button.
        if (ClassroomManager.getInstance().getConfig().isTeacher()) {
            findViewById(R.id.iv_header_kickoff).setVisibility(View.VISIBLE);
        }
        tvTeacherInfo = findViewById(R.id.teacher_info);
        srlMemberContainer = findViewById(R.id.srl_member_container);
        memberInfoRecyclerView = findViewById(R.id.rv_member_info_view);
        memberInfoRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        List<MemberInfo> memberInfos = new ArrayList<>();
        memberAdapter = new MemberAdapter(context, memberInfos);
        memberInfoRecyclerView.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        config = ClassroomManager.getInstance().getConfig();
        teacharId = config.getTeacherId();

        MemberInfoChangedObservable.getInstance().addObserver(this);
        // The lookup is started on the worker thread; its callback writes the teacher's nickname
        // into the header text view.
        ClassroomManager.getInstance().runOnWorkerThread(this::showTeacherNickname);
    }

    private void queryMemberList() {
        // A null callback is passed; the panel's list is changed only in onMemberInfoChanged.
        ClassroomManager.getInstance().queryMemberList(null);
    }


    private void showTeacherNickname() {
        ClassroomManager.getInstance().getUserNickname(config.getTeacherId(), new Callback<String>() {
            @Override
            public void onSuccess(String returnValue) {
                tvTeacherInfo.setText(returnValue);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

        });
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberInfos) {
        // Posting to the RecyclerView runs the view changes on the UI thread whichever thread
        // delivers the notification.
        memberInfoRecyclerView.post(() -> {
            MemberInfo teacherInfo = null;
            if (!"public".equals(ClassroomManager.getInstance().getConfig().getClassInfo().getClassType())) {
                findViewById(R.id.iv_header_camera).setVisibility(View.VISIBLE);
            }
            for (MemberInfo temp : memberInfos) {
                // The teacher's entry is only remembered here and removed after the loop, because
                // removing from the list while iterating it would throw
                // ConcurrentModificationException; the list passed in is itself changed and then
                // held by the adapter.
                if (teacharId.equals(temp.getUserId())) {
                    teacherInfo = temp;
                } else if (config.getUserId().equals(temp.getUserId())) {
                    // When the local user's own entry appears, its ban state is copied into
                    // ClassSetting.
                    ClassSetting.getInstance().setBanned(temp.getStatus().isBanned());
                }
            }
            if (teacherInfo != null) {
                memberInfos.remove(teacherInfo);
            }
            memberAdapter.setMemberInfos(memberInfos);
            memberAdapter.notifyDataSetChanged();
            // Stops the swipe-refresh spinner once new data is shown.
            srlMemberContainer.setRefreshing(false);
        });
    }

    @Override
    public void onDestroy() {
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void show() {
        // Every show re-queries the member list, so reopening the panel refreshes it.
        queryMemberList();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Multiplying before dividing keeps integer precision: on a 1920x1080 display the window
        // becomes 1344 wide and 864 tall.
        layoutParams.height = point.y * 80 / 100;
        layoutParams.width = point.x * 70 / 100;
        getWindow().setAttributes(layoutParams);
        super.show();
    }

}
