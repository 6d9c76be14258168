/*
 * Dialog that lists courseware in a private tab and a public tab and reports the chosen item's
 * JSON before closing. It observes CourseWareInfoChangedObservable and asks ClassroomManager for
 * both types at construction. Each result is filtered by permission into the matching list, in
 * place, on the UI thread. The tab buttons switch which list the adapter shows, and
 * pull-to-refresh queries only the shown type. The observer is removed in onDestroy.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.coursesware.BaseCoursewareInfo;
import com.tencent.ticsaas.observer.CourseWareInfoChangedListener;
import com.tencent.ticsaas.observer.CourseWareInfoChangedObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseWarePanel extends BaseMenuDialog implements CourseWareInfoChangedListener {
    private static final int COURSEWARE_TYPE_PRIVATE = 0;
    private static final int COURSEWARE_TYPE_PUBLIC = 1;
    private SwipeRefreshLayout srlCourseWareContainer;
    private Button btnPrivate;
    private Button btnPublic;
    private RecyclerView courseWareInfoRecyclerView;

    private CourseWareInfoAdapter courseWareInfoAdapter;
    private OnCourseWareSelectedListener onCourseWareSelectedListener;

    /**
     * Both lists are filled in place and never replaced, so the adapter can keep holding either
     * one.
     */
    private List<BaseCoursewareInfo> privateCourseInfos = new ArrayList<>();
    private List<BaseCoursewareInfo> publicCourseInfos = new ArrayList<>();

    /**
     * The selected tab: it picks the list shown and the type that pull-to-refresh queries.
     */
    private boolean showPrivate = true;
    private Context context;

    public CourseWarePanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public CourseWarePanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setMenuContentView(R.layout.course_ware_panel_layout);

        srlCourseWareContainer = findViewById(R.id.srl_course_ware_container);
        // The spinner is stopped when a result reaches onCourseWareInfoChanged or a tab is
        // switched.
        srlCourseWareContainer.setOnRefreshListener(() -> queryCourseWare());
        btnPrivate = findViewById(R.id.btn_private);
        btnPrivate.setOnClickListener(v -> {
            // showPrivate is set before the update is posted, and the posted runnable reads it
            // when it runs.
            showPrivate = true;
            updateCourseWareView();
            switchCheckButton(btnPrivate, btnPublic);
        });

        btnPublic = findViewById(R.id.btn_public);
        btnPublic.setOnClickListener(v -> {
            showPrivate = false;
            updateCourseWareView();
            switchCheckButton(btnPublic, btnPrivate);
        });

        courseWareInfoRecyclerView = findViewById(R.id.rv_course_ware_info_view);

        courseWareInfoRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter starts on the private list, matching showPrivate = true. A chosen item is
        // forwarded, and the dialog is then dismissed.
        courseWareInfoAdapter = new CourseWareInfoAdapter(context, privateCourseInfos, courseWare -> {
            if (onCourseWareSelectedListener != null) {
                onCourseWareSelectedListener.onCourseWareSelected(courseWare);
            }
            dismiss();
        });
        courseWareInfoRecyclerView.setAdapter(courseWareInfoAdapter);
        courseWareInfoAdapter.notifyDataSetChanged();
        // Registered here and removed in onDestroy; the two calls must stay paired.
        CourseWareInfoChangedObservable.getInstance().addObserver(this);
        initCourseWareInfo();
    }

    private void initCourseWareInfo() {
        // Both types are fetched up front, so switching tabs shows data without a refresh.
        ClassroomManager.getInstance().queryCourseWare(COURSEWARE_TYPE_PRIVATE);
        ClassroomManager.getInstance().queryCourseWare(COURSEWARE_TYPE_PUBLIC);
    }

    private void switchCheckButton(Button checkedBtn, Button otherBtn) {
        checkButton(checkedBtn, true);
        checkButton(otherBtn, false);
    }

    private void checkButton(Button target, boolean isChecked) {
        if (isChecked) {
            target.setBackgroundResource(R.drawable.underline_button_bg);
            target.setTextColor(ContextCompat.getColor(context, R.color.light_color));
        } else {
            target.setBackground(null);
            target.setTextColor(ContextCompat.getColor(context, R.color.dialog_menu_title_text_color));
        }
    }

    private void queryCourseWare() {
        int type = showPrivate ? CourseWarePanel.COURSEWARE_TYPE_PRIVATE : CourseWarePanel.COURSEWARE_TYPE_PUBLIC;
        ClassroomManager.getInstance().queryCourseWare(type);
    }

    @Override
    public void onCourseWareInfoChanged(int type, List<BaseCoursewareInfo> allInfos) {
        List<BaseCoursewareInfo> targetPrivateInfos = new ArrayList<>();
        List<BaseCoursewareInfo> targetPublicInfos = new ArrayList<>();
        // Any record whose permission is not exactly "private" counts as public. Both splits are
        // built, but only the one matching type is kept: a public result with 3 private and 2
        // other records stores just the 2.
        for (BaseCoursewareInfo info : allInfos) {
            if ("private".equals(info.getPermission())) {
                targetPrivateInfos.add(info);
            } else {
                targetPublicInfos.add(info);
            }
        }
        // Posting runs the list change and the adapter notice on the view's UI thread, after this
        // call returns.
        courseWareInfoRecyclerView.post(() -> {
            srlCourseWareContainer.setRefreshing(false);
            switch (type) {
                case COURSEWARE_TYPE_PRIVATE: {
                    // The list is cleared and refilled in place, so the adapter, which may hold the
                    // same list object, sees the new contents; it is told of a whole new data set,
                    // whichever of the two lists it shows.
                    privateCourseInfos.clear();
                    privateCourseInfos.addAll(targetPrivateInfos);
                    courseWareInfoAdapter.notifyDataSetChanged();
                    break;
                }
                case COURSEWARE_TYPE_PUBLIC: {
                    publicCourseInfos.clear();
                    publicCourseInfos.addAll(targetPublicInfos);
                    courseWareInfoAdapter.notifyDataSetChanged();
                    break;
                }
                // For any other type, only the spinner is stopped.
                default:
                    break;
            }
        });
    }

    private void updateCourseWareView() {
        // Points the adapter at the list for the current tab and redraws it.
        courseWareInfoRecyclerView.post(() -> {
            srlCourseWareContainer.setRefreshing(false);
            courseWareInfoAdapter.setCourseWareInfos(showPrivate ? privateCourseInfos : publicCourseInfos);
            courseWareInfoAdapter.notifyDataSetChanged();
        });
    }

    public void setOnCourseWareSelectedListener(OnCourseWareSelectedListener listener) {
        onCourseWareSelectedListener = listener;
    }

    @Override
    public void onDestroy() {
        CourseWareInfoChangedObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void show() {
        // The window is sized to 70% of the display each time it is shown; with integer division,
        // 1920x1080 gives 1344x756. The attributes are set before super.show.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.width = point.x * 70 / 100;
        params.height = point.y * 70 / 100;
        getWindow().setAttributes(params);
        super.show();
    }

    /**
     * Receives the getJsonString of the chosen record.
     */
    public interface OnCourseWareSelectedListener {
        void onCourseWareSelected(String courseWareJson);
    }
}
