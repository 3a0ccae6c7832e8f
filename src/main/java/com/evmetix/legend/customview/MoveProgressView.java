/*
 * Draws a looping fill bar driven by a main-looper Handler. start fixes the cycle length and start
 * time. Each tick folds every finished cycle into cycleStart and reports it, then update
 * recomputes the fill fraction and the rounded-up seconds left. onDraw only reads progress, so all
 * state is written and read on the main thread. Detaching stops the ticks. Reattaching resumes
 * them against the same cycleStart, so cycles missed while detached are all reported at the first
 * tick.
 */
package com.evmetix.legend.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.town.helpers.AppLogger;
import app.town.helpers.TimeFormatter;

/**
 * A bar that fills from left to right over one cycle and starts again while the view is in a
 * window. Each full cycle is reported through onFinish, the whole seconds left through
 * onTimeChanged. A main-looper Handler ticks it; each tick reports every cycle that has elapsed,
 * so late ticks lose none.
 */
public class MoveProgressView extends View {
    /**
     * Tick period in milliseconds, about 33 updates a second.
     */
    private static final long TICK_MS = 30;
    private Paint trackPaint;
    private Paint fillPaint;
    private float progress;
    private int duration;
    /**
     * Uptime at which the current cycle began; after start it only moves forward in whole
     * durations.
     */
    private long cycleStart;
    /**
     * Last seconds value sent to onTimeChanged. -1 is below any count update computes, so the
     * first update after start always reports.
     */
    private long lastSecondsLeft = -1;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ProgressFinishListener progressFinishListener;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Catches up in whole cycles. With duration 1000, cycleStart 0 and a late tick at
            // 2500, the loop runs twice and reports two finishes. It leaves cycleStart at 2000, so
            // progress becomes 0.5.
            while (now - cycleStart >= duration) {
                cycleStart += duration;
                if (progressFinishListener != null) {
                    progressFinishListener.onFinish();
                }
            }
            update(now);
            // Reposts itself, so the loop runs until removeCallbacks in start or
            // onDetachedFromWindow stops it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public MoveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0x33000000);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFFB300);
    }

    public void setProgressFinishListener(ProgressFinishListener listener) {
        this.progressFinishListener = listener;
    }

    /**
     * duration is one cycle in milliseconds. A second start replaces the running cycle.
     */
    public void start(int duration, int position) {
        AppLogger.d("MoveProgressView", "start position=" + position + " duration=" + duration);
        // Drops any pending tick first, so a second start never leaves two loops posted.
        handler.removeCallbacks(tick);
        this.duration = duration;
        cycleStart = SystemClock.uptimeMillis();
        // Resetting forces the new cycle's full seconds count to be reported even when it equals
        // the old one.
        lastSecondsLeft = -1;
        update(cycleStart);
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // duration stays 0 until start is called, so an unstarted view never begins ticking here.
        // Removing first keeps a single loop when start already posted one.
        if (duration > 0) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void update(long now) {
        long elapsed = now - cycleStart;
        progress = elapsed / (float) duration;
        // Rounds the remaining milliseconds up. Duration 5000 and elapsed 1200 give (3800 + 999) /
        // 1000 = 4, and elapsed 0 gives 5, so the count reads 1 until the very end of the cycle.
        long secondsLeft = (duration - elapsed + 999) / 1000;
        if (secondsLeft != lastSecondsLeft) {
            lastSecondsLeft = secondsLeft;
            if (progressFinishListener != null) {
                progressFinishListener.onTimeChanged(TimeFormatter.formatSeconds(secondsLeft));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // Fill width scales with progress, from 0 at a cycle's start to just under the full width.
        canvas.drawRect(0, 0, width * progress, height, fillPaint);
    }

    public interface ProgressFinishListener {
        void onFinish();

        void onTimeChanged(String timeLeft);
    }
}
