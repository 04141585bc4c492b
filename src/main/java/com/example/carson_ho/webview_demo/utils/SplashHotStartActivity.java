/*
 * Splash screen used on hot start: it finishes itself instead of opening the main screen, marks
 * Constants.hotSplashShowing while open, and calls ADManager.setSplash when destroyed.
 */
package com.example.carson_ho.webview_demo.utils;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

public  class SplashHotStartActivity extends SplashActivity {

    @Override
    public void goMainActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("SplashHotStartActivity","ondestroy");
        ADManager.getInstance().setSplash();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's logging uses this tag.
        TAG = "SplashHotStartActivity";
        super.onCreate(savedInstanceState);
        Log.e("SplashHotStartActivity","onCreate");
        Constants.hotSplashShowing = true;
    }
}
