/*
 * Wraps one native ad slot that shows a 640x320 text-and-image creative through
 * Native640X320Activity. The constructor initialises the shared ImageLoader, builds the SDK loader
 * with this object as its load listener and starts a load. onAdSuccess keeps the first returned
 * item in mINativeAdData, which showNativeAD later hands to a new Native640X320Activity. Static
 * flags in Constants decide whether a show is attempted at all. Closing the shown ad starts the
 * next load on the same loader, so one loader serves repeated show cycles.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.util.Log;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NativeActivity implements INativeAdvanceLoadListener {

    private NativeAdvanceAd mNativeAd;

    private String TAG = "NativeActivity";

    private INativeAdvanceData mINativeAdData;
    private Activity activity;

    private int type = 0;

    Native640X320Activity native640X320Activity;

    private CommonAdListener mAdListener;


    public NativeActivity(Activity activity) {
        this.activity = activity;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        mNativeAd = new NativeAdvanceAd(this.activity, Constants.NATIVE_640X320_TEXT_IMG_POS_ID, this);
        loadAd();
    }

    /**
     * Destroys the loader and releases the cached data and the shown view. Only
     * native640X320Activity is set to null here; the other two references are kept.
     */
    public void release(){
        if(mNativeAd!=null)
            mNativeAd.destroyAd();
        if(mINativeAdData!=null)
            mINativeAdData.release();
        if(native640X320Activity!=null)
            native640X320Activity.release();
        native640X320Activity = null;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    /**
     * If either Constants flag is set, the call goes straight to adListener.showNext() and the ad
     * is not touched. Otherwise the listener is stored so that showAd and the view's callbacks can
     * report to it.
     */
    public void showNativeAD(CommonAdListener adListener) {
        if(Constants.isReward){
            adListener.showNext();
            return;
        }
        if(Constants.isShowNative){
            adListener.showNext();
            Log.e(TAG, "当前有原生显示");
            return;
        }
        mAdListener = adListener;
        showAd();
    }

    /**
     * Reuses the existing loader when there is one. againLoadAd runs only when mNativeAd is null:
     * it builds a fresh loader and recurses once, and the recursion stops there because the new
     * loader is non-null.
     */
    private void loadAd() {
        if (mNativeAd != null)
            mNativeAd.loadAd();
        else
            againLoadAd();
    }

    private void againLoadAd() {
        mNativeAd = new NativeAdvanceAd(activity, Constants.NATIVE_640X320_TEXT_IMG_POS_ID, this);
        loadAd();
    }

    private void showAd(){
        // An ad is shown only if a load has succeeded and the SDK still reports the data valid;
        // otherwise the stored listener gets onAdError.
        if(mINativeAdData!=null&&mINativeAdData.isAdValid()) {
            Log.e(TAG,"显示插屏:"+mINativeAdData.getCreativeType());
            native640X320Activity = new Native640X320Activity(activity, mINativeAdData, new CommonAdListener() {
                @Override
                public void onAdError() {

                }
                @Override
                public void onAdClose() {
                    // The close is forwarded to the caller and then another load starts, so a
                    // fresh item can arrive through onAdSuccess before the next show.
                    if(mAdListener!=null)
                        mAdListener.onAdClose();
                    loadAd();
                }
                @Override
                public void onAdClick() {

                }
                @Override
                public void onAdShow() {
                    if(mAdListener!=null)
                        mAdListener.onAdShow();
                }

                @Override
                public void showNext() {

                }
            });
        native640X320Activity.show();
        }else{
            Log.e(TAG,"显示失败");
            if(mAdListener!=null)
                mAdListener.onAdError();
        }
    }

    /**
     * Clears the static showing flag before dismissing, even when no view was ever created.
     */
    public void closeAD(){
        Constants.isShowNative = false;
        if(native640X320Activity != null)
            native640X320Activity.dismiss();
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> iNativeAdDataList) {
        // A null or empty result leaves any previous data in place. From a non-empty list, only
        // the first item is kept.
        if (iNativeAdDataList != null && iNativeAdDataList.size() > 0) {
            mINativeAdData = iNativeAdDataList.get(0);
        }
    }

    @Override
    public void onAdFailed(int errNo, String msg) {
        Log.e(TAG, "加载原生广告失败,错误码：" + errNo + "-----msg:" + msg);
        // A failed load clears both static native flags.
        Constants.isShowNative = false;
        Constants.isNative = false;
    }

    /**
     * Logs whether data exists, whether it is valid and whether a view exists. It delegates to the
     * view's test only when all three hold; every other case ends in the final failure log.
     */
    public void test(){
        Log.e(TAG, "test大图失败1 1"+(mINativeAdData!=null));
        Log.e(TAG, "test大图失败1 2"+(mINativeAdData!=null&&mINativeAdData.isAdValid()));
        Log.e(TAG, "test大图失败1 3"+(native640X320Activity!=null));

        if(mINativeAdData!=null&&mINativeAdData.isAdValid()){
            if(native640X320Activity!=null){
                native640X320Activity.test();
                return;
            }
        }

        Log.e(TAG, "test大图失败1");
    }

}
