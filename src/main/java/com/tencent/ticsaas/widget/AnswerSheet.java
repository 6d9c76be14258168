/*
 * Shows a non-modal multiple-choice answer dialog with a five-column grid of option check boxes, a
 * running timer and a commit button. Checking or unchecking a box updates a set of chosen option
 * descriptions and the hint text, and committing sends that set through the classroom's question
 * manager. When the answer call succeeds, the dialog marks itself committed, stops the timer,
 * disables the boxes and rewrites the hint with the chosen answers, a coloured verdict and a right
 * or wrong icon. It then reveals an exit button. The commit flag is shared with the check-box
 * callback, which refuses further changes once it is set.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.question.protocol.AnswerResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AnswerSheet extends Dialog {
    private static final String TAG = "AnswerSheet";
    private String questionId;
    private List<Option> options;

    private TextView tvAnswerSheetHint;
    private ImageView ivExit;
    private Chronometer answerChronometer;
    private RecyclerView rvOptionsView;
    private OptionsAdapter optionsAdapter;
    /**
     * Descriptions of the checked options. Because this is a set, options sharing a description
     * count once, and its iteration order is not fixed.
     */
    private HashSet<String> checkedAnswers = new HashSet<>();
    /**
     * Set once a commit succeeds; after that the check-box callback only shows a toast.
     */
    private boolean commit = false;

    public AnswerSheet(@NonNull Context context, String questionId, List<Option> options) {
        super(context, R.style.BaseMenuDialog);
        this.questionId = questionId;
        this.options = options;

        Window window = getWindow();
        // Touches outside the dialog's window go to the windows behind it instead of being
        // blocked.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setCancelable(false); // 点击后退按钮不退出对话框
        setCanceledOnTouchOutside(true); // 点击外围退出对话框
        setContentView(R.layout.dialog_multi_options_layout);

        tvAnswerSheetHint = findViewById(R.id.tv_answer_sheet_hint);
        tvAnswerSheetHint.setText(getContext().getString(R.string.answer_sheet_hint, ""));
        ivExit = findViewById(R.id.iv_answer_sheet_exit);
        answerChronometer = findViewById(R.id.answer_chronometer);

        rvOptionsView = findViewById(R.id.rv_answer_sheet_options);
        rvOptionsView.setLayoutManager(new GridLayoutManager(context, 5));
        // 设置Item之间间隔样式
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                context.getResources().getDisplayMetrics());
        // 15 dp converted to pixels for the current density, for example 30 px at density 2.
        rvOptionsView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        optionsAdapter = new OptionsAdapter(this.options, (option, isChecked) -> {
            // After commit the set and hint are left unchanged, although the box itself has
            // already toggled by the time this runs.
            if (commit) {
                Toast.makeText(getContext(), "您已完成作答", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isChecked) {
                checkedAnswers.add(option.getOptionDesc());
            } else {
                checkedAnswers.remove(option.getOptionDesc());
            }
            tvAnswerSheetHint.setText(getContext().getString(R.string.answer_sheet_hint,
                     getFormatCheckedAnswers()));
        });
        rvOptionsView.setAdapter(optionsAdapter);
        optionsAdapter.notifyDataSetChanged();

        View tvCommitAnswers = findViewById(R.id.btn_commit_answers);
        tvCommitAnswers.setOnClickListener(v -> commitAnswers(v));

        // 屏蔽返回按键
        this.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also stops the chronometer, whichever path dismisses the sheet.
        stopTimer();
    }

    /**
     * 对话框显示后操作
     */
    @Override
    public void show() {
        //清除选择状态
        checkedAnswers.clear();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;

        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Multiplied before dividing so integer math keeps the value: a 1920 px wide screen gives
        // 1920*65/100 = 1248 px.
        attributes.width = screenSize.x * 65 / 100; // 对话框宽度是屏幕的0.65倍
        // Attributes are applied before super.show so the first layout already uses them.
        this.getWindow().setAttributes(attributes);
        super.show();

        startTimer();
    }

    /**
     * 开始计时器
     */
    public void startTimer() {
        answerChronometer.setBase(SystemClock.elapsedRealtime());
        // The base was just set to now, so this is 0 and the prefix is always "00:" before the
        // countdown text.
        int minute = (int) ((SystemClock.elapsedRealtime() - answerChronometer.getBase()) / 1000 / 60);
        answerChronometer.setFormat("0"+minute+":"+ getContext().getString(R.string.answer_sheet_countdown));
        answerChronometer.start();
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        answerChronometer.stop();
    }

    /**
     * Sends the checked descriptions as an array with the configured class id and this question
     * id. Both replies reach the main thread before touching views: errors through
     * runOnMainThread, success through the post in afterCommitAnswers.
     */
    private void commitAnswers(View v) {
        Config config = ClassroomManager.getInstance().getConfig();
        String[] answers = new String[checkedAnswers.size()];
        checkedAnswers.toArray(answers);
        ClassroomManager.getInstance().getQuestionManager().answer(config.getClassId(), questionId, answers, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to AnswerResponse; any other type would throw here.
                AnswerResponse answerResponse = (AnswerResponse) data;
                afterCommitAnswers(v, answerResponse);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ClassroomManager.getInstance().runOnMainThread(()
                        -> Toast.makeText(getContext(), getContext().getString(R.string.answer_sheet_commit_error), Toast.LENGTH_SHORT).show());
                Logger.i(TAG, "QuestionManager#answer onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     *提交答案后进行的操作
     * @param commitView 提交按钮
     * @param answerResponse 答题回复
     */
    final void afterCommitAnswers(View commitView, AnswerResponse answerResponse) {
        // Set before posting so that box changes are refused at once, before the UI update runs.
        commit = true;
        tvAnswerSheetHint.post(() -> {
            answerChronometer.stop();
            commitView.setEnabled(false);
            disableAnswerCheck();

            // Order-insensitive set equality: checked {A,B} against correct [B,A] is right, and
            // {A} is wrong.
            boolean isCorrect = isCheckedAnswersCorrected(new ArrayList<>(checkedAnswers), answerResponse.getCorrectAnswers());
            String result = getContext().getString(R.string.answer_sheet_result, getFormatCheckedAnswers(),
                    isCorrect ? getContext().getString(R.string.answer_sheet_correct_answer) :
                            getContext().getString(R.string.answer_sheet_wrong_answer));
            SpannableString spannableString = new SpannableString(result);
            // The spans count back from the end, so they depend on the formatted string ending in
            // a fixed-length tail. For a 30-char result, chars 19 to 22 are coloured and chars 24
            // to 29 carry the icon.
            int len = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(isCorrect ?
                            ContextCompat.getColor(getContext(), R.color.light_color) : Color.RED),
                    len - 11, len - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Drawable drawable = ContextCompat.getDrawable(getContext(), isCorrect ?
                    R.drawable.vector_drawable_correct : R.drawable.vector_drawable_wrong);

            if (drawable != null) {
                // The icon is a square one text line high.
                drawable.setBounds(0, 0, tvAnswerSheetHint.getLineHeight(),tvAnswerSheetHint.getLineHeight());
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        len - 6, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvAnswerSheetHint.setText(spannableString);

            // The exit button is only revealed after a successful commit.
            ivExit.setVisibility(View.VISIBLE);
            ivExit.setOnClickListener(v -> dismiss());
        });
    }

    /**
     * Holders not currently laid out return null and are skipped.
     */
    private void disableAnswerCheck() {
        int childCount = options.size();
        for (int i = 0; i < childCount; i++) {
            ViewHolder optionViewHolder = (ViewHolder) rvOptionsView.findViewHolderForAdapterPosition(i);
            if (optionViewHolder != null) {
                optionViewHolder.setUncheckable();
            }
        }
    }

    private boolean isCheckedAnswersCorrected(List<String> checkedAnswers, List<String> correctAnswers) {
        return checkedAnswers.containsAll(correctAnswers) && correctAnswers.containsAll(checkedAnswers);
    }

    /**
     * Starts with a space and puts one after each answer: {A, C} gives " A C " (order may vary),
     * and no answers give a single space.
     */
    private String getFormatCheckedAnswers() {
        StringBuilder stringBuilder = new StringBuilder(" ");
        for (String checkedAnswer: checkedAnswers) {
            stringBuilder.append(checkedAnswer).append(' ');
        }
        return stringBuilder.toString();
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets the spacing below and to its right only, not on its top or left.
            outRect.bottom = space;
            outRect.right   = space;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Option option, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Read by the check-box listener when it fires, so callbacks report whichever option is
         * bound at that moment.
         */
        Option option;
        CheckBox cbOption;
        OnCheckedChangeListener checkedChangeListener;

        public ViewHolder(@NonNull View itemView, OnCheckedChangeListener checkedChangeListener) {
            super(itemView);
            this.checkedChangeListener = checkedChangeListener;
            cbOption = itemView.findViewById(R.id.cb_option);
            cbOption.setChecked(false);
            // Registered after the initial setChecked(false), so constructing a holder fires no
            // callback.
            cbOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
                checkedChangeListener.onCheckedChanged(option, isChecked);
            });
        }

        public void setOption(Option option) {
            // option is assigned after setChecked(false), so any unchecked callback fired here
            // reports the option the box showed, which leaves the answers as its box clears.
            cbOption.setChecked(false);
            this.option = option;
            cbOption.setText(option.getOptionDesc());
        }

        public void setUncheckable() {
            // Disables input but keeps the box's checked state on display.
            cbOption.setEnabled(false);
        }
    }

    public class OptionsAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Option> options;
        private OnCheckedChangeListener onCheckedChangeListener;

        public OptionsAdapter(List<Option> options, OnCheckedChangeListener onCheckedChangeListener) {
            this.options = options;
            this.onCheckedChangeListener = onCheckedChangeListener;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View optionItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_multi_options_item_layout, parent, false);
            // Each holder gets a wrapper that forwards to the adapter's listener.
            return new ViewHolder(optionItemView, (option, isChecked) -> {
                onCheckedChangeListener.onCheckedChanged(option, isChecked);
            });
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Guards a null or empty list; since getItemCount returns 0 for null, binding is not
            // normally requested in that case.
            if (options == null || options.size() < 1) return;
            holder.setOption(options.get(position));
        }

        @Override
        public int getItemCount() {
            return options != null ? options.size() : 0;
        }
    }
}
