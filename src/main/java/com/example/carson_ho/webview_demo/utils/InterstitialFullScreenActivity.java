/*
 * Wraps one full-screen interstitial ad that starts loading as soon as it is constructed.
 * adLoadEnd is set by onAdReady and cleared on show or failure, and it decides whether a show
 * request reaches the ad or triggers a reload plus an immediate onAdError. The caller's listener
 * is kept for one show cycle and dropped after close or error, and each close starts loading the
 * next ad.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.util.Log;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialFullScreenActivity implements IInterstitialAdListener {
    private static final String TAG="InterFullScreen广告";
    private boolean daoju=false;
    private CommonAdListener adListener;
    private boolean banben=false;
    private Activity activity;
    private InterstitialAd mInterstitialVideoAd;
    /**
     * True only between onAdReady and the next show or failure.
     */
    private boolean adLoadEnd=false;
    /**
     * creates the full screen interstitial ad and starts loading it
     * @param activity
     */
    public InterstitialFullScreenActivity(Activity activity,boolean banben){
        this.activity=activity;
        this.banben=banben;
        String posId = Constants.NEW_INTER_FULL_POS_ID;
        mInterstitialVideoAd = new InterstitialAd(activity, posId);
        mInterstitialVideoAd.setAdListener(this);
        mInterstitialVideoAd.loadAd();
    }

    protected void onDestroy() {
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
        }
    }


    public void showInterstitialFullScreenActivity(final CommonAdListener commonAdListener){
        // On the not-ready path the listener is not stored, so a later failure of this reload
        // cannot report onAdError to it a second time.
        if (adLoadEnd){
            adListener=commonAdListener;
            mInterstitialVideoAd.showAd();
        }else{
            Log.e(TAG, "全屏插屏空 没加载成功");
            mInterstitialVideoAd.loadAd();
            if (commonAdListener != null) {
                commonAdListener.onAdError();
            }
        }
    }


    @Override
    public void onAdShow() {
        // Cleared on show so the same ad is not shown twice; the listener is kept so onAdClose can
        // still reach it.
        adLoadEnd=false;

        Log.e(TAG, "onAdShow");
        if (adListener!=null)adListener.onAdShow();
    }

    @Override
    public void onAdFailed(String errMsg) {
        // Both failure overloads clear readiness and report one error, then drop the listener.
        adLoadEnd=false;
        Log.e(TAG, "onAdFailed:errMsg=" + (errMsg != null ? errMsg : ""));
        if (adListener!=null){
            adListener.onAdError();
            adListener=null;
        }
    }

    @Override
    public void onAdReady() {
        adLoadEnd=true;
        Log.e(TAG, "onAdReady");
    }

    @Override
    public void onAdClick() {
        Log.e(TAG, "onAdClick");
    }

    @Override
    public void onAdClose() {
        Log.e(TAG, "onAdClose");
        if (daoju){
            daoju=false;
        }
        if (adListener!=null){
            adListener.onAdClose();
            adListener=null;
        }

        // Reloads right away, so the next show succeeds once onAdReady arrives.
        mInterstitialVideoAd.loadAd();

    }

    @Override
    public void onAdFailed(int code, String errMsg) {
        Log.e(TAG, "onAdFailed code:" + code + ", msg:" + errMsg);
        adLoadEnd=false;
        if (adListener!=null){
            adListener.onAdError();
            adListener=null;
        }
    }

    /**
     * The ad field is nulled, so this wrapper must not be shown again after release.
     */
    public void release(){
        if (mInterstitialVideoAd!=null){
            mInterstitialVideoAd.destroyAd();
        }
        mInterstitialVideoAd=null;
    }
}
