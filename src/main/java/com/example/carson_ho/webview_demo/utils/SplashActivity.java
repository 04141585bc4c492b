/*
 * Loads a splash ad as the activity is created and, once the ad SDK reports that the ad failed or
 * was dismissed, opens MainActivity and finishes. Both listener callbacks lead to next(), whose
 * goneMain flag keeps a second callback from launching the main screen again. onDestroy releases
 * the SDK ad object.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.carson_ho.webview_demo.MainActivity;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * The launcher: shows the splash ad, then opens the main screen once the splash is dismissed or
 * fails. SplashHotStartActivity reuses it and only finishes.
 */
public class SplashActivity extends Activity {
    /**
     * Protected and not final, so a subclass can log under its own tag.
     */
    protected String TAG = "SplashActivity";
    private SplashAd splashAd;
    /**
     * Set by next() before the jump, so it is still set if onAdFailed and onAdDismissed both fire.
     */
    private boolean goneMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.e(TAG, "开屏广告开始加载");
        // Kept in a field so that onDestroy can release it.
        splashAd = new SplashAd(this, Constants.LAND_SPLASH_POS_ID, new ISplashAdListener() {
            @Override
            public void onAdShow() {
                Log.e(TAG, "开屏广告展示");
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.e(TAG, "开屏广告失败：" + code + " " + msg);
                // A failed ad still leads on to the game, so the user is never left on the splash
                // layout.
                next();
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "开屏广告点击");
            }

            @Override
            public void onAdDismissed() {
                Log.e(TAG, "开屏广告关闭");
                next();
            }
        });
    }

    // goMainActivity runs at most once per activity.
    private void next() {
        if (goneMain) {
            return;
        }
        goneMain = true;
        goMainActivity();
    }

    public void goMainActivity() {
        Log.e(TAG, "进入游戏主界面");
        startActivity(new Intent(this, MainActivity.class));
        // Calling finish() after startActivity takes the splash off the back stack, so Back from
        // the main screen does not come here.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (splashAd != null) {
            splashAd.destroyAd();
            // Cleared after destroyAd so that the ad object is released only once.
            splashAd = null;
        }
        super.onDestroy();
    }
}
