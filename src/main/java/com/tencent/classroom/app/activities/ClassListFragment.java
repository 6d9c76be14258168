/*
 * Lists the user's classes under three tabs: not started, in progress and ended. onCreate starts
 * two paged queries, one for the user's classes and one for public classes, and sorts their pages
 * by class status into three lists that live as long as the fragment. The adapter always points at
 * one of these same list objects, so a refresh clears and refills them in place and then notifies
 * the adapter. Pull-to-refresh reruns both queries, the tab buttons change which list the adapter
 * shows, and a token-expired error from either query shows one dialog whose button closes the
 * activity.
 */
package com.tencent.classroom.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.classroom.R;
import com.tencent.classroom.app.adapters.ClassInfoAdapter;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.classroom.ClassInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassListResponse;
import com.tencent.ticsaas.widget.InformDialog;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements AutoSize's CustomAdapt so this fragment's layout is scaled by the width settings
 * further down.
 */
public class ClassListFragment extends Fragment implements CustomAdapt {

    // App显示上课的信息的RecyclerView
    private RecyclerView classInfoRecyclerView;
    // App显示课程信息的Adapter
    private ClassInfoAdapter classInfoAdapter;
    // 按上课状态分类的课程列表
    private List<ClassInfo> willGoClasses = new ArrayList<>();
    /**
     * Each list object is created once and never replaced, because the adapter and both query
     * chains keep using the same reference.
     */
    private List<ClassInfo> onGoingClasses = new ArrayList<>();
    private List<ClassInfo> doneClasses = new ArrayList<>();
    // 需要显示的课程信息的按钮类型
    private Button btnDone, btnOnGoing, btnWillGo;
    private TextView tvUserInfo;
    private SwipeRefreshLayout srlClassInfoContainer;

    /**
     * Created on the first token-expired error and reused until finish clears it, so two failing
     * queries still show only one dialog.
     */
    private InformDialog informDialog = null;

    private static final String TAG = "ClassListFragment";

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists; if pages arrive first, stopRefreshing skips the adapter
        // because the refresh layout is still null, and the adapter made in onCreateView starts
        // from the already filled willGoClasses list.
        this.queryClassList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = this.getContext();
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);

        tvUserInfo = view.findViewById(R.id.tv_user_info);
        // On success the nickname fills the header; on failure the text stays as the layout set
        // it.
        ClassroomManager.getInstance().getUserNickname(ClassroomManager.getInstance().getConfig().getUserId(), new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                tvUserInfo.setText(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });

        /*
        初始化过滤按钮。
         */
        btnWillGo = view.findViewById(R.id.btn_will_go);
        btnWillGo.setOnClickListener(this::onButtonSwitch);

        btnOnGoing = view.findViewById(R.id.btn_ongoing);
        btnOnGoing.setOnClickListener(this::onButtonSwitch);

        btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this::onButtonSwitch);
        // The not-started tab is selected first, matching the list handed to the adapter below.
        switchCheckButton(btnWillGo, btnOnGoing, btnDone);

        srlClassInfoContainer = view.findViewById(R.id.srl_class_list_container);

        srlClassInfoContainer.setOnRefreshListener(this::queryClassList);

        /*
        初始化课程信息列表RecyclerView。
         */
        classInfoRecyclerView = view.findViewById(R.id.rv_class_info_list_view);
        LinearLayoutManager classInfoLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        classInfoRecyclerView.setLayoutManager(classInfoLayoutManager);
        classInfoAdapter = new ClassInfoAdapter(context, willGoClasses);
        classInfoRecyclerView.setAdapter(classInfoAdapter);
        classInfoAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Both chains run at the same time and add into the same lists; clearing first keeps entries
     * from the last refresh out.
     */
    private void queryClassList() {
        willGoClasses.clear();
        onGoingClasses.clear();
        doneClasses.clear();

        queryClassList(0);
        queryPublicClassList(0);
    }

    /*分页查询课程列表信息*/
    private void queryClassList(final int queryPos) {
        // Each page asks for 100 entries; while a reply is not finished, the next request starts
        // at that reply's getTotal() value, repeating until a reply reports isFinish().
        int pageSize = 100;

        ClassroomManager.getInstance().getClassManager().queryClassList(queryPos, pageSize, new Callback() {
            @Override
            public void onSuccess(Object data) {
                QueryClassListResponse queryClassListResponse = (QueryClassListResponse) data;
                Logger.i(TAG, "onSuccess: " + queryClassListResponse.toString());
                onClassInfoQueried(queryClassListResponse.getClassInfos());

                if (!queryClassListResponse.isFinish()) {
                    // 未拉取全，继续拉取后续内容
                    queryClassList(queryClassListResponse.getTotal());
                } else {
                    // Each chain stops the spinner when its own last page arrives, so whichever
                    // chain ends first stops it, and the other notifies the adapter again when it
                    // ends.
                    stopRefreshing();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String logText = "queryClassList##onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.e(TAG, "onError: " + logText);

                // 停止下拉刷新控件的刷新
                stopRefreshing();

                /*Token 失效时提示并退出页面*/
                if (errCode == Business.ERROR_TOKEN_EXPIRED) {
                    onTokenExpired(ClassroomManager.getInstance().getHintDialogTitle(),
                            getString(R.string.error_token_expired),
                            getString(R.string.ok));
                }
            }
        });
    }

    /*分页查询公开课程列表信息*/
    private void queryPublicClassList(final int queryPos) {
        // Same paging and error handling as queryClassList, run against the public class list.
        int pageSize = 100;

        ClassroomManager.getInstance().getClassManager().queryPublicClassList(queryPos, pageSize, new Callback() {
            @Override
            public void onSuccess(Object data) {
                QueryClassListResponse queryClassListResponse = (QueryClassListResponse) data;
                Logger.i(TAG, "onSuccess: " + queryClassListResponse.toString());
                onClassInfoQueried(queryClassListResponse.getClassInfos());

                if (!queryClassListResponse.isFinish()) {
                    // 未拉取全，继续拉取后续内容
                    queryPublicClassList(queryClassListResponse.getTotal());
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String logText = "queryClassList##onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.e(TAG, "onError: " + logText);

                // 停止下拉刷新控件的刷新
                stopRefreshing();

                /*Token 失效时提示并退出页面*/
                if (errCode == Business.ERROR_TOKEN_EXPIRED) {
                    onTokenExpired(ClassroomManager.getInstance().getHintDialogTitle(),
                            getString(R.string.error_token_expired),
                            getString(R.string.ok));
                }
            }
        });
    }

    /**
     * contains relies on ClassInfo.equals, so an entry returned by both queries is listed once
     * only when that method treats the two as equal; statuses other than will, ing and end are
     * dropped.
     */
    private void onClassInfoQueried(List<ClassInfo> classInfos) {
        for (ClassInfo classInfo : classInfos) {
            // 上课状态: will 未开始;ing 进行中;end 已结束
            switch (classInfo.getClassStatus()) {
                case "will":
                    if (!willGoClasses.contains(classInfo)) {
                        willGoClasses.add(classInfo);
                    }
                    break;
                case "ing":
                    if (!onGoingClasses.contains(classInfo)) {
                        onGoingClasses.add(classInfo);
                    }
                    break;
                case "end":
                    if (!doneClasses.contains(classInfo)) {
                        doneClasses.add(classInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posting to the refresh layout runs both steps on the UI thread, whatever thread delivered
     * the callback.
     */
    private void stopRefreshing() {
        if (srlClassInfoContainer != null) {
            srlClassInfoContainer.post(() -> {
                srlClassInfoContainer.setRefreshing(false);
                classInfoAdapter.notifyDataSetChanged();
            });
        }
    }

    /*
    按钮点击事件。
     */
    private void onButtonSwitch(View v) {
        // 当按钮点击后，重置下拉刷新列表的状态
        srlClassInfoContainer.setRefreshing(false);
        // Each branch highlights its button and points the adapter at the matching list object;
        // pages that arrive later reach the shown tab through the notify in stopRefreshing.
        int viewId = v.getId();
        if (viewId == R.id.btn_will_go) {
            switchCheckButton(btnWillGo, btnOnGoing, btnDone);
            classInfoAdapter.setClassInfoList(willGoClasses);
        } else if (viewId == R.id.btn_ongoing) {
            switchCheckButton(btnOnGoing, btnWillGo, btnDone);
            classInfoAdapter.setClassInfoList(onGoingClasses);
        } else if (viewId == R.id.btn_done) {
            switchCheckButton(btnDone, btnWillGo, btnOnGoing);
            classInfoAdapter.setClassInfoList(doneClasses);
        }

        classInfoAdapter.notifyDataSetChanged();
    }

    /**
     * The first button gets the selected style and the other two get the plain one.
     */
    private void switchCheckButton(Button checkedButton, Button uncheckedButton0, Button uncheckedButton1) {
        this.checkButton(checkedButton, true);
        this.checkButton(uncheckedButton0, false);
        this.checkButton(uncheckedButton1, false);
    }

    private void checkButton(Button button, boolean isChecked) {
        if (isChecked) {
            button.setBackgroundResource(R.drawable.class_list_underline_button_bg);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.light_color));
        } else {
            button.setBackground(null);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.dialog_menu_title_text_color));
        }
    }

    /*设置Adapt的数据尺寸单位和自适应类型*/
    @Override
    public boolean isBaseOnWidth() {
        // Scaling follows the screen width, not the height.
        return true;
    }

    @Override
    public float getSizeInDp() {
        // AutoSize scales dp values so that a design width of 375 fills the screen width.
        return 375;
    }

    /**
     * The dialog's button runs finish, which closes the hosting activity.
     */
    private void onTokenExpired(String title, String hint, String option) {
        showInfoDialog(title, hint, option, this::finish);
    }

    /**
     * Posts through the RecyclerView so the dialog is built on the UI thread. Text and listener
     * are set only when the dialog is created, so a second call before finish shows the first
     * call's message.
     */
    private void showInfoDialog(String title, String hint,String option, final InformDialog.OnInformListener listener) {
        classInfoRecyclerView.post(() -> {
            if (informDialog == null) {
                informDialog = new InformDialog(context);
                informDialog.setMessageAndOption(title, hint, option);
                informDialog.setOnInformListener(() -> {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                });
            }
            if (!informDialog.isShowing()) {
                informDialog.show();
            }
        });
    }

    /**
     * Clearing informDialog lets a later token error build a fresh dialog.
     */
    private void finish() {
        if (informDialog != null && informDialog.isShowing()) {
            informDialog.dismiss();
        }
        informDialog = null;

        // 关闭页面
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
