/*
 * A loading screen whose progress bar and percent text advance on a main-looper timer. onCreate
 * shows 0% and schedules the first tick, and each tick adds 5 and reposts itself. The twentieth
 * tick reaches 100 and finishes the activity, about 2 seconds after creation.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * 加载页：盖在游戏上，进度每100毫秒加5%，到100%后自己关闭（约2秒）。
 */
public class fakeloading extends Activity {

    private static final String TAG = "fakeloading";
    private static final int STEP = 5;//每次增加的百分比
    private static final long INTERVAL = 100;//毫秒

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView percentText;
    private int progress = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Math.min keeps the value at exactly 100 even if STEP did not divide 100 evenly.
            progress = Math.min(100, progress + STEP);
            showProgress();
            if (progress >= 100) {
                Log.e(TAG, "加载完成，关闭加载页");
                finish();
            } else {
                // Reposting after each run keeps every gap at INTERVAL from the previous tick.
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fakeloading);
        progressBar = findViewById(R.id.loading_progress);
        percentText = findViewById(R.id.loading_percent);
        // Shows 0% at once, so the screen does not wait 100 ms for its first text.
        showProgress();
        handler.postDelayed(tick, INTERVAL);
    }

    private void showProgress() {
        progressBar.setProgress(progress);
        percentText.setText(getString(R.string.loading_percent, progress));
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick, so a screen closed early, for example with back, gets no more
        // view updates or a second finish().
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
