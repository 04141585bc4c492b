package com.example.carson_ho.webview_demo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down whole seconds on the main looper and calls finish() once when it reaches zero.
 * pause() keeps what is left (to the millisecond) and resume() goes on from there; both do
 * nothing for a timer that is not running.
 */
public abstract class CountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int seconds;
    private boolean running = false;
    private boolean paused = false;
    private long leftMs;
    private long stepMs;
    private long stepStartedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each step is at most 1000 ms, so leftMs lands on whole seconds. A start of 0 seconds
            // gives a 0 ms step and finishes on the first tick.
            leftMs -= stepMs;
            if (leftMs <= 0) {
                running = false;
                // finish() may start this timer again.
                finish();
            } else {
                schedule();
            }
        }
    };

    public CountDownTimer(int seconds) {
        this.seconds = seconds;
    }

    public abstract void finish();

    public void start() {
        start(seconds);
    }

    /**
     * Restarts the countdown from the given number of seconds.
     */
    public void start(int seconds) {
        stop();
        // Negative seconds count as zero, and the long multiply keeps large values from
        // overflowing int.
        leftMs = Math.max(0, seconds) * 1000L;
        running = true;
        schedule();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    public void pause() {
        if (!running || paused) {
            return;
        }
        handler.removeCallbacks(tick);
        // Only the elapsed part of the current step is subtracted, capped at stepMs. Example: a
        // 1000 ms step paused after 400 ms leaves a 600 ms step for resume.
        leftMs -= Math.min(stepMs, SystemClock.uptimeMillis() - stepStartedAt);
        paused = true;
    }

    public void resume() {
        if (!running || !paused) {
            return;
        }
        paused = false;
        schedule();
    }

    // Next step ends on a whole second of what is left (or at zero).
    private void schedule() {
        long rest = leftMs % 1000;
        // Example: 2600 ms left gives steps of 600, then 1000, then 1000.
        stepMs = leftMs <= 0 ? 0 : (rest == 0 ? 1000 : rest);
        stepStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, stepMs);
    }
}
