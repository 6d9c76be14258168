/*
 * Shows a centered answer sheet for one question. The constructor's options fill a five-column
 * grid of check boxes, and each box change travels from a ViewHolder listener through the adapter
 * to the dialog's handler. That handler keeps the chosen option descriptions in checkedAnswers and
 * refreshes the hint text. chooseType 1 means single choice and 0 means multiple choice. show()
 * empties the selection, sizes the window and starts the chronometer, the commit button sends the
 * chosen descriptions through ClassroomManager's question manager, and the sheet closes when the
 * answer call reports success.
 */
package com.tencent.ticsaas.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.question.protocol.AnswerResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AnswerSheetNew extends Dialog {
    private static final String TAG = "AnswerSheet";

    private TextView tvAnswerSheetTitle;
    private TextView tvAnswerSheetHint;
    private ImageView ivExit;
    private Chronometer answerChronometer;
    private RecyclerView rvOptionsView;
    private OptionsAdapter optionsAdapter;

    private List<Option> options;
    private String questionId;
    /**
     * A value of 1 gives single-choice behaviour and 0 gives multiple choice. With any other value
     * the title stays as the layout sets it, and checking a box adds nothing to checkedAnswers,
     * while unchecking still removes.
     */
    private int chooseType = -1;
    /**
     * Holds option descriptions, not Option objects, so two options with the same description
     * count as one answer. A HashSet has no fixed order, so neither the hint text nor the sent
     * array has a fixed order.
     */
    private HashSet<String> checkedAnswers = new HashSet<>();
    /**
     * Read by the box handler, which refuses every change once this is true.
     */
    private boolean commit = false;

    @SuppressLint("StringFormatInvalid")
    public AnswerSheetNew(@NonNull Context context, String questionId, int choose_type, List<Option> options) {
        super(context, R.style.BaseMenuDialog);
        this.questionId = questionId;
        this.options = options;
        this.chooseType = choose_type;

        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it,
        // so the screen underneath stays usable while the sheet is open.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setCancelable(false);
        // Dialog.setCanceledOnTouchOutside(true) sets cancelable back to true, so the key listener
        // at the end of the constructor is what keeps Back from closing the sheet.
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_multi_options_layout);
        tvAnswerSheetTitle = findViewById(R.id.tv_answer_sheet_title);
        if (chooseType == 1) {
            tvAnswerSheetTitle.setText(getContext().getString(R.string.answer_sheet_title_single, ""));
        } else if (chooseType == 0) {
            tvAnswerSheetTitle.setText(getContext().getString(R.string.answer_sheet_title_multiple, ""));
        }
        tvAnswerSheetHint = findViewById(R.id.tv_answer_sheet_hint);
        // The title and hint are first formatted with an empty argument; the hint is refilled with
        // the chosen answers after each accepted box change.
        tvAnswerSheetHint.setText(getContext().getString(R.string.answer_sheet_hint, ""));
        ivExit = findViewById(R.id.iv_answer_sheet_exit);
        answerChronometer = findViewById(R.id.answer_chronometer);

        rvOptionsView = findViewById(R.id.rv_answer_sheet_options);
        rvOptionsView.setLayoutManager(new GridLayoutManager(context, 5));
        // Converts 15 dp to pixels for the current density, for example 30 px at density 2.0.
        int spacesInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        rvOptionsView.addItemDecoration(new SpacesItemDecoration(spacesInPixels));
        // Runs for every box change, including the ones caused by setChecked(false) calls in this
        // handler and in setOption. Removals here therefore keep the set in step when boxes are
        // cleared by code.
        optionsAdapter = new OptionsAdapter(options, (option, checked) -> {
            // Once commit is true, every change is refused with a toast and checkedAnswers stays
            // as it was.
            if (commit) {
                Toast.makeText(getContext(), "您已完成作答", Toast.LENGTH_SHORT).show();
                return;
            }
            int len = options.size();
            if (checked) {
                // 单选情况下，清空现存的选项
                if (chooseType == 1) {
                    // Only positions with a laid-out holder are unchecked;
                    // findViewHolderForAdapterPosition returns null for the others, and those are
                    // skipped. Each uncheck re-enters this handler with checked=false and removes
                    // that option, then clear() drops anything left. Example: A is chosen and the
                    // user taps B. A's box clears, A is removed, the set is cleared, B is added,
                    // and the hint argument becomes " B ".
                    if (checkedAnswers.size() != 0) {
                        for (int i = 0; i < len; i++) {
                            ViewHolder viewHolder = (ViewHolder) rvOptionsView.findViewHolderForAdapterPosition(i);
                            if (viewHolder != null) {
                                viewHolder.setUncheckedWithOutCurCheck(option.getOptionDesc());
                            }
                        }
                        checkedAnswers.clear();
                    }
                    checkedAnswers.add(option.getOptionDesc());
                } else if (chooseType == 0) {
                    checkedAnswers.add(option.getOptionDesc());
                }
            } else {
                checkedAnswers.remove(option.getOptionDesc());
            }
            // With A and C chosen, the argument is " A C ", in set order.
            tvAnswerSheetHint.setText(getContext().getString(R.string.answer_sheet_hint, getFormatCheckedAnswers()));
        });
        rvOptionsView.setAdapter(optionsAdapter);
        optionsAdapter.notifyDataSetChanged();

        View commitButton = findViewById(R.id.btn_commit_answers);
        commitButton.setOnClickListener(view -> {
            commitAnswers(view);
        });

        // Consumes only the Back key; every other key returns false and is handled normally.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the chronometer once the window has closed.
        stopTimer();
    }

    @Override
    public void show() {
        // Each showing starts with an empty selection set.
        checkedAnswers.clear();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);

        // Width is 65% of the display width using integer math, so 1920 px gives 1248 px.
        lp.width = point.x * 65 / 100;
        getWindow().setAttributes(lp);
        super.show();
        // The timer starts after super.show(), so counting begins when the window is displayed.
        startTimer();
    }

    public void startTimer() {
        // Resetting the base to now makes the chronometer count from zero on every show.
        // passedMinutes is computed right after the reset, so it comes out 0 and the format begins
        // "00:" followed by the countdown string.
        answerChronometer.setBase(SystemClock.elapsedRealtime());
        int passedMinutes = (int) ((SystemClock.elapsedRealtime() - answerChronometer.getBase()) / 1000 / 60);
        answerChronometer.setFormat("0" + passedMinutes + ":" + getContext().getString(R.string.answer_sheet_countdown));
        answerChronometer.start();
    }

    public void stopTimer() {
        answerChronometer.stop();
    }

    private void commitAnswers(View view) {
        // At least one option must be chosen. With none, a long toast is shown and the dialog
        // stays open. The dialog closes once the answer is sent.
        if (checkedAnswers.size() < 1) {
            Toast.makeText(getContext(), getContext().getString(R.string.answer_sheet_commit_hint), Toast.LENGTH_LONG).show();
        } else {
            Config config = ClassroomManager.getInstance().getConfig();
            // The array follows the HashSet's iteration order, so {A, C} may be sent as [C, A].
            String[] answers = new String[checkedAnswers.size()];
            checkedAnswers.toArray(answers);
            ClassroomManager.getInstance().getQuestionManager().answer(config.getClassId(), questionId, answers, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    // The close is posted to the main thread through ClassroomManager because
                    // window operations must run on the UI thread. AnswerSheetNew.super.dismiss()
                    // calls Dialog's version directly and skips this class's override.
                    ClassroomManager.getInstance().runOnMainThread(() -> AnswerSheetNew.super.dismiss());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // The sheet stays open, so the answer can be sent again.
                    ClassroomManager.getInstance().postToast(getContext().getString(R.string.answer_sheet_commit_error));
                }
            });
        }
    }

    private void afterCommitAnswers(View commitView, AnswerResponse responses) {
        commit = true;
        tvAnswerSheetHint.post(() -> {
            answerChronometer.stop();
            commitView.setEnabled(false);
            disableAnswerCheck();
            boolean correct = isCheckedAnswersCorrected(new ArrayList<String>(checkedAnswers), responses.getCorrectAnswers());
            String text = getContext().getString(R.string.answer_sheet_result,
                    getFormatCheckedAnswers(),
                    correct ? getContext().getString(R.string.answer_sheet_correct_answer) : getContext().getString(R.string.answer_sheet_wrong_answer));
            SpannableString spannableString = new SpannableString(text);
            int len = spannableString.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(correct ? ContextCompat.getColor(getContext(), R.color.light_color) : Color.RED);
            spannableString.setSpan(foregroundColorSpan, len - 11, len - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable icon = ContextCompat.getDrawable(getContext(), correct ? R.drawable.vector_drawable_correct : R.drawable.vector_drawable_wrong);
            if (icon != null) {
                icon.setBounds(0, 0, tvAnswerSheetHint.getLineHeight(), tvAnswerSheetHint.getLineHeight());
                ImageSpan imageSpan = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM);
                spannableString.setSpan(imageSpan, len - 6, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvAnswerSheetHint.setText(spannableString);
            tvAnswerSheetHint.setVisibility(View.INVISIBLE);
            ivExit.setVisibility(View.VISIBLE);
            ivExit.setOnClickListener(view -> {
                dismiss();
            });
        });
    }

    private void disableAnswerCheck() {
        int len = options.size();
        for (int i = 0; i < len; i++) {
            ViewHolder viewHolder = (ViewHolder) rvOptionsView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                viewHolder.setUncheckable();
            }
        }
    }

    private boolean isCheckedAnswersCorrected(List<String> checkedAnswerList, List<String> correctAnswerList) {
        return checkedAnswerList.containsAll(correctAnswerList) && correctAnswerList.containsAll(checkedAnswerList);
    }

    /**
     * Builds the hint argument with a leading space and a space after every answer: {A, C} gives "
     * A C ", and an empty set gives " ".
     */
    private String getFormatCheckedAnswers() {
        StringBuilder sb = new StringBuilder(" ");
        for (String answer : checkedAnswers) {
            sb.append(answer);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Gives every grid cell a gap only on its right and bottom sides, and none on its top or left.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            outRect.right = space;
        }
    }

    /**
     * Binds the option list to ViewHolders and gives each new holder a listener that forwards box
     * changes to the dialog's handler.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Option> options;
        private OnCheckedChangeListener onCheckedChangeListener;

        public OptionsAdapter(List<Option> data, OnCheckedChangeListener listener) {
            options = data;
            onCheckedChangeListener = listener;
        }

        /**
         * Replaces the list without notifying the RecyclerView, so the caller must call
         * notifyDataSetChanged for the grid to change.
         */
        public void setOptions(List<Option> options) {
            this.options = options;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_multi_options_item_layout, parent, false);
            // The wrapper reads onCheckedChangeListener when an event fires, not when the holder
            // is created.
            return new ViewHolder(adapterView, (option, checked) -> onCheckedChangeListener.onCheckedChanged(option, checked));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (options == null || options.size() < 1) {
                return;
            }
            // setOption resets the box to unchecked and takes the option it showed out of the
            // selection.
            holder.setOption(options.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return options != null ? options.size() : 0;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Option option, boolean checked);
    }

    /**
     * The box's listener reports whichever Option is in the option field at the moment the box
     * changes, so each event belongs to the option bound at that time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbOption;
        Option option;
        OnCheckedChangeListener checkedChangeListener;

        public ViewHolder(@NonNull View itemView, OnCheckedChangeListener checkedChangedListener) {
            super(itemView);
            this.checkedChangeListener = checkedChangedListener;
            cbOption = itemView.findViewById(R.id.cb_option);
            // The box is cleared before its listener is attached, so this initial reset reports
            // nothing.
            cbOption.setChecked(false);
            cbOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
                checkedChangedListener.onCheckedChanged(option, isChecked);
            });
        }

        public void setOption(Option option) {
            // If the box was checked, this setChecked(false) fires the listener with checked=false
            // for the option it showed, so that one leaves the selection as its box clears.
            cbOption.setChecked(false);
            this.option = option;
            cbOption.setText(option.getOptionDesc());
        }

        /**
         * Disables the box so the user can no longer toggle it; its checked state stays as it is.
         */
        public void setUncheckable() {
            cbOption.setEnabled(false);
        }

        /**
         * The listener fires only if the box was checked, because CompoundButton skips the
         * callback when the state does not change.
         */
        public void setUnchecked() {
            cbOption.setChecked(false);
        }

        /**
         * Clears the box unless it shows checkedOption, comparing by description. Single-choice
         * handling uses this to uncheck every visible box except the newly checked one.
         */
        public void setUncheckedWithOutCurCheck(String checkedOption) {
            if (!option.getOptionDesc().equals(checkedOption)) {
                cbOption.setChecked(false);
            }
        }
    }
}
