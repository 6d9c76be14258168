/*
 * A draggable countdown widget that shows the remaining time in a text view inflated from its
 * layout. setTime stores a duration in milliseconds, start and resume each build a new
 * CountDownTimer from that remaining time, and every tick writes the remaining time back into
 * leftTime before reformatting the text, so pause followed by resume continues from the last tick.
 * pause cancels and drops the timer, and stop also zeroes the remaining time so a later resume
 * does nothing.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ticsaas.core.R;

import java.util.Locale;

public class TimerWidget extends DraggableWidget {
    private static final int SECOND = 1000;
    private static final int MINUTE = 1000 * 60;
    private static final int HOUR = 1000 * 60 * 60;

    /**
     * Remaining milliseconds: set by setTime, refreshed on each tick, cleared by stop.
     */
    private long leftTime;

    TextView timerView;
    WidgetCountDownTimer widgetCountDownTimer;

    public TimerWidget(@NonNull Context context) {
        this(context, null);
    }

    public TimerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_timer_widget,
                this);

        timerView = findViewById(R.id.timer_view);

        setBackgroundColor(Color.YELLOW);
    }
    private class WidgetCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of milliseconds in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public WidgetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saving the tick value here is what lets resume continue from where pause stopped.
            leftTime = millisUntilFinished;
            timerView.setText(formatDuring(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            timerView.setText("计时结束");
        }
    }

    public void setTime(long time) {
        leftTime = time;
    }

    public void start() {
        // Ticks every 100 ms, so the text refreshes about ten times a second.
        widgetCountDownTimer = new WidgetCountDownTimer(leftTime, 100);
        widgetCountDownTimer.start();
    }

    public void stop() {
        pause();
        leftTime = 0;
    }

    public void pause() {
        if (widgetCountDownTimer != null) {
            widgetCountDownTimer.cancel();
            widgetCountDownTimer = null;
        }
    }

    public void resume() {
        // Resuming needs more than one second left; with 800 ms remaining nothing restarts. The
        // resumed timer ticks once per second, not every 100 ms as start does.
        if (leftTime > SECOND) {
            widgetCountDownTimer = new WidgetCountDownTimer(leftTime, SECOND);
            widgetCountDownTimer.start();
        }
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and leftover millis: 3,723,456 gives 1, 2,
     * 3 and 456, formatted as "01:02:03 456". The millis part is not padded, so 5 ms shows as "
     * 5".
     */
    public static String formatDuring(long mss) {
        long hours = mss / HOUR;
        // A value of 10 or more already has two digits; smaller values get a leading 0.
        String digitHour = hours / 10 >= 1 ? "%s" : "0%s";
        long minutes = (mss % HOUR) / MINUTE;
        String digitMinute = minutes / 10 >= 1 ? ":%s" : ":0%s";
        long seconds = ((mss % HOUR) % MINUTE) / SECOND;
        String digitSecond = seconds / 10 >= 1 ? ":%s" : ":0%s";
        long millis = mss % SECOND;
        String digitPattern = digitHour
                + digitMinute
                + digitSecond
                + " %s";
        return String.format(Locale.getDefault(), digitPattern, hours, minutes, seconds, millis);
    }
}
