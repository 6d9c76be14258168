/*
 * Horizontal row of scrolling columns driven by a PickerAdapter. setAdapter builds one WheelColumn
 * per component and loads each; a column's rows sit between blank padding, so scroll offset
 * divided by row height is the row in the middle. A column reports a new row through
 * onRowSelected, either from a tap or from settle, which runs after the column stops scrolling.
 * onRowSelected updates the shared selectedPositions array, which all columns and the adapter
 * read, and with linkage reloads the later columns before notifying the listener.
 */
package com.tencent.classroom.app.widgets.wheelpicker.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.classroom.app.widgets.wheelpicker.adapter.PickerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker with one scrolling column per adapter component. The row in the middle of a column
 * is its selection; a column stops on a whole row after a scroll, and tapping a row selects it.
 * Every selection is reported to the OnItemSelectedListener with the rows of all columns.
 */
public class WheelPicker extends LinearLayout {

    /**
     * Rows visible in a column; the middle one is the selected row.
     */
    private static final int VISIBLE_ROWS = 5;
    /**
     * Row height in dp; the constructor converts it to pixels once, e.g. 40 dp at density 2.75
     * gives round(110.0) = 110 px.
     */
    private static final int ROW_HEIGHT_DP = 40;
    private static final float UNSELECTED_ALPHA = 0.4f;
    /**
     * A column counts as stopped when it has not scrolled for this long.
     */
    private static final long SETTLE_DELAY_MS = 100;

    private PicketOptions options = new PicketOptions.Builder().build();
    private PickerAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int[] selectedPositions = new int[0];
    private final List<WheelColumn> columns = new ArrayList<>();
    private final int rowHeight;

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        rowHeight = Math.round(ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Equal column widths apply to the columns that the next setAdapter builds; linkage applies at
     * the next selection.
     */
    public void setOptions(PicketOptions options) {
        this.options = options;
    }

    public PicketOptions getOptions() {
        return options;
    }

    /**
     * Builds one column per component, each starting at row 0.
     */
    public void setAdapter(PickerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        columns.clear();
        int count = adapter.numberOfComponentsInWheelPicker(this);
        // Sized before any column loads, because the adapter reads the selections of the earlier
        // columns to count the rows of a later one.
        selectedPositions = new int[count];
        for (int component = 0; component < count; component++) {
            WheelColumn column = new WheelColumn(getContext(), component);
            columns.add(column);
            addView(column, columnParams());
            // reload runs after addView and after the earlier columns are built; since every
            // selection is 0 here, the adapter sees row 0 for all earlier columns.
            column.reload();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The selected row of each column, in column order.
     */
    public int[] getSelectedPositions() {
        // Returns the internal array itself, whereas the listener receives a clone; writes to the
        // returned array change what the columns treat as selected.
        return selectedPositions;
    }

    /**
     * Every column is VISIBLE_ROWS rows tall, e.g. 5 × 110 px = 550 px; equal widths use width 0
     * with weight 1 to share the space evenly, otherwise each column wraps its content.
     */
    private LinearLayout.LayoutParams columnParams() {
        int height = rowHeight * VISIBLE_ROWS;
        if (options.isDividedEqually()) {
            return new LinearLayout.LayoutParams(0, height, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    /**
     * With linkage, the columns after the changed one go back to row 0 and reload their rows.
     */
    private void onRowSelected(int component, int row) {
        selectedPositions[component] = row;
        columns.get(component).markSelected();
        if (options.isLinkage()) {
            // Example: with three columns and a change in column 0, columns 1 and 2 go back to row
            // 0 and reload in order, so column 2 is counted after column 1 is reset.
            for (int next = component + 1; next < columns.size(); next++) {
                selectedPositions[next] = 0;
                // reload scrolls the column to row 0, which posts a settle that finds the row
                // already selected and so reports nothing more.
                columns.get(next).reload();
            }
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, selectedPositions.clone());
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, int[] selectedPositions);
    }

    /**
     * One column: a vertical list of rows, with blank space of half the visible rows above and
     * below, so that scrolling by n rows puts row n in the middle.
     */
    private class WheelColumn extends ScrollView {

        private final int component;
        private final LinearLayout rows;
        /**
         * True from finger down to up; while set, scroll changes do not schedule settle, so the
         * column is not snapped under the finger.
         */
        private boolean touching;
        private final Runnable settle = this::settle;

        WheelColumn(Context context, int component) {
            super(context);
            this.component = component;
            setVerticalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setMinimumWidth(rowHeight * 2);
            rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            // VISIBLE_ROWS / 2 is 2 in integer division, so two blank rows sit above the first row
            // and below the last; at scroll 0, row 0 is the middle of five visible rows.
            int blank = rowHeight * (VISIBLE_ROWS / 2);
            rows.setPadding(0, blank, 0, blank);
            addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Asks the adapter again for the rows of this column and shows the selected one.
         */
        void reload() {
            rows.removeAllViews();
            int count = adapter.numberOfRowsInComponent(component);
            for (int row = 0; row < count; row++) {
                View view = adapter.onCreateView(rows, row, component);
                adapter.onBindView(rows, view, row, component);
                final int target = row;
                view.setOnClickListener(v -> {
                    // A tap scrolls the row to the middle and selects it at once, without waiting
                    // for settle, so a later settle finds it already selected.
                    smoothScrollTo(0, target * rowHeight);
                    onRowSelected(component, target);
                });
                rows.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        rowHeight));
            }
            // Scroll offset is the selected row times row height, e.g. row 3 at 110 px gives 330
            // px, which with the top padding puts row 3 in the middle.
            scrollTo(0, selectedPositions[component] * rowHeight);
            markSelected();
        }

        void markSelected() {
            for (int row = 0; row < rows.getChildCount(); row++) {
                rows.getChildAt(row).setAlpha(row == selectedPositions[component] ? 1f : UNSELECTED_ALPHA);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touching = true;
                removeCallbacks(settle);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touching = false;
                // After release settle is scheduled; a fling keeps scrolling and each scroll
                // change reposts it, so settle runs only once the column has been still for
                // SETTLE_DELAY_MS.
                postDelayed(settle, SETTLE_DELAY_MS);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (!touching) {
                removeCallbacks(settle);
                postDelayed(settle, SETTLE_DELAY_MS);
            }
        }

        /**
         * Runs once the column has stopped: moves it onto the nearest whole row, then selects that
         * row if it is a new one.
         */
        private void settle() {
            int count = rows.getChildCount();
            if (count == 0) {
                return;
            }
            // Nearest row to the current offset, e.g. scroll 170 px at 110 px per row gives
            // round(1.545) = 2.
            int row = Math.round(getScrollY() / (float) rowHeight);
            row = Math.max(0, Math.min(row, count - 1));
            int target = row * rowHeight;
            if (getScrollY() != target) {
                // The scroll ends in onScrollChanged, which settles again.
                smoothScrollTo(0, target);
                return;
            }
            // Only a change is reported, so repeated settles on the same row, such as after reload
            // or a tap, cause no listener call.
            if (row != selectedPositions[component]) {
                onRowSelected(component, row);
            }
        }
    }
}
