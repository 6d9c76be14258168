/*
 * Title bar that shows the class name, member statistics, a class timer and a begin/end button
 * that only teachers see. It does not start or stop classes itself. A click on begin is passed to
 * the ClassActionListener with the current epoch seconds, and a click on end first goes through a
 * lazily created confirm dialog. The button's text and visibility come from the shared
 * ClassroomManager config and are recomputed after a click, in setTitle and in startTimer, so they
 * follow the config rather than the click.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.ConfirmDialog;

public class ClassroomTitleBar extends RelativeLayout{

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();

    private Chronometer classChronometer;
    private TextView tvStatusStatistic;
    private TextView tvTitle;
    private Button btnClassBegin;

    private ClassActionListener classActionListener;
    private ConfirmDialog endClassConfirmDialog;

    private String statusFormatter;
    private String titleFormatter;

    public ClassroomTitleBar(Context context) {
        this(context, null);
    }

    public ClassroomTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        LayoutInflater.from(context).inflate(R.layout.classroom_title_bar_layout, this);

        classChronometer = findViewById(R.id.class_chronometer);
        classChronometer.setFormat(getResources().getString(R.string.class_status));

        tvStatusStatistic = findViewById(R.id.tv_status_statistics);

        tvTitle = findViewById(R.id.tv_title);

        classChronometer = findViewById(R.id.class_chronometer);
        classChronometer.setFormat(getResources().getString(R.string.class_status));

        btnClassBegin = findViewById(R.id.btn_class_begin);
        btnClassBegin.setOnClickListener(this::handleClassButtonClick);

        // The format is chosen by API level: the API 26 and later format is filled with two values
        // and the older one with three, matching setStaticStatistic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            statusFormatter = getResources().getString(R.string.title_status_statistics_26);
        } else {
            statusFormatter = getResources().getString(R.string.title_status_statistics);
        }

        titleFormatter = getResources().getString(R.string.title);
    }

    /**
     * Without a listener the click does nothing. The button text is refreshed right after the
     * click, before the dialog is answered, so it shows whatever the config holds at that moment.
     */
    private void handleClassButtonClick(View view) {
        if (classActionListener != null) {
            if (ClassroomManager.getInstance().getConfig().isClassOn()) {
                showEndClassConfirmDialog();
            } else {
                classActionListener.onClassBeginClick(System.currentTimeMillis() / 1000);
            }
            updateClassButtonText();
        }
    }

    /**
     * 显示下课提示框
     */
    private void showEndClassConfirmDialog() {
        if (endClassConfirmDialog == null) {
            endClassConfirmDialog = new ConfirmDialog(getContext());
            endClassConfirmDialog.setMessageAndOption(ClassroomManager.getInstance().getHintDialogTitle(),
                    getContext().getString(R.string.confirm_dialog_end_class_message),
                    getContext().getString(R.string.ok),
                    getContext().getString(R.string.cancel));
            endClassConfirmDialog.setOnOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    // The dialog is created only from the click handler, after the listener null
                    // check.
                    classActionListener.onClassEndClick();
                    updateClassButtonText();
                    endClassConfirmDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    Logger.i(TAG, "onCancelClick: ");
                    endClassConfirmDialog.dismiss();
                }
            });
        }

        if (!endClassConfirmDialog.isShowing()) {
            endClassConfirmDialog.show();
        }
    }

    /**
     * Role decides whether the button is visible, and isClassOn decides its text. Logs the full
     * config on each call.
     */
    private void updateClassButtonText() {
        Log.i(TAG, "updateClassButtonText: "+ClassroomManager.getInstance().getConfig().toString());
        if(ClassroomManager.getInstance().getConfig().isTeacher()){
            btnClassBegin.setVisibility(View.VISIBLE);
        }else{
            btnClassBegin.setVisibility(View.GONE);
        }
        btnClassBegin.setText(ClassroomManager.getInstance().getConfig().isClassOn() ? R.string.class_end : R.string.class_begin);
    }

    /**
     * 课程状态监听器
     */
    public interface ClassActionListener {
        /**
         * 上课
         * @param startTime 上报的上课时间
         */
        void onClassBeginClick(long startTime);

        /**
         * 下课
         */
        void onClassEndClick();
    }

    public void setClassActionListener(ClassActionListener classActionListener) {
        this.classActionListener = classActionListener;
    }

    /**
     * Only className is put into the title format. The button is refreshed as well.
     */
    public void setTitle(String classId, String className) {
        tvTitle.setText(String.format(titleFormatter, className));
        updateClassButtonText();
    }

    /**
     * backGroundCount is used only below API 26.
     */
    public void setStaticStatistic(int totalCount, int onlineCount, int backGroundCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvStatusStatistic.setText(String.format(statusFormatter, totalCount, onlineCount));
        } else {
            tvStatusStatistic.setText(String.format(statusFormatter, totalCount, onlineCount, backGroundCount));
        }
    }

    /**
     * Uses the same base calculation as the action bar. The button is refreshed even when waitTime
     * is 0.
     */
    public void startTimer(long waitTime, long clientServerTimeDiff) {
        if (waitTime != 0) {
            classChronometer.setBase(SystemClock.elapsedRealtime() - (clientServerTimeDiff - waitTime));
            classChronometer.start();
        }

        updateClassButtonText();
    }

    public void startTimer() {
        // Resumes from the existing base without resetting it.
        classChronometer.start();
    }

    public void stopTimer() {
        classChronometer.stop();
    }

    public long getBase() {
        return classChronometer.getBase();
    }

}
