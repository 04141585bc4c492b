/*
 * Preloads one native ad data item and shows it on request through a Native640X320ActivityV1
 * presenter. The constructor sets up ImageLoader and starts a load, and onAdSuccess stores the
 * first returned item. showNativeAD passes control straight to the caller's showNext when a reward
 * or native ad is already active; otherwise it builds a presenter from the stored item and
 * forwards its show and close events to the caller. Each close starts a new load, so the next
 * request finds fresh data.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import android.app.Activity;
import android.util.Log;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 原生广告
 */
class NativeActivityV1 implements INativeAdListener {
    private String TAG = "NativeActivity";
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;
    private int type = 0;
    /**
     * This is the most recently built presenter; closeAD dismisses it and test delegates to it.
     */
    Native640X320ActivityV1 native640X320Activity;
    /**
     * Replaced on every showNativeAD call, so presenter events only ever reach the latest caller.
     */
    private CommonAdListener mAdListener;

    private Activity activity;

    public NativeActivityV1(Activity activity){
        this.activity = activity;
        ImageLoader.getInstance().init(ImageLoaderConfiguration
                .createDefault(activity));
        mNativeAd = new NativeAd(this.activity, Constants.NATIVE_640X320_TEXT_IMG_POS_ID,this);
        // Loading starts at construction so that data may already be stored by the first show
        // request.
        loadAd();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    //展示原生广告
    public void showNativeAD(CommonAdListener commonAdListener) {
        // The reward check comes first; in both early exits, showNext lets the caller move on
        // without waiting for callbacks.
        if(Constants.isReward){
            commonAdListener.showNext();
            return;
        }
        if(Constants.isShowNative){
            commonAdListener.showNext();
            Log.e(TAG,"当前有原生显示");
            return;
        }
        mAdListener = commonAdListener;
        showAd();
    }

    //mNativeAd初始化有问题时，需要重新初始化一下
    private void loadAd(){
        // If the loader is null, againLoadAd creates it and calls back here; the new loader is
        // non-null, so the recursion stops after one level.
        if(mNativeAd!=null)
            mNativeAd.loadAd();
        else
            againLoadAd();
    }

    private void againLoadAd(){
        mNativeAd = new NativeAd(activity, Constants.NATIVE_640X320_TEXT_IMG_POS_ID,this);
        loadAd();
    }

    private void showAd(){
        // Showing needs a stored item that the SDK still reports as valid; otherwise the caller
        // gets onAdError. The item is not cleared after being shown, so it stays until onAdSuccess
        // replaces it.
        if(mINativeAdData!=null && mINativeAdData.isAdValid()){
            Log.e(TAG, "显示插屏:"+mINativeAdData.getCreativeType());
            //640x320
            native640X320Activity = new Native640X320ActivityV1(activity, mINativeAdData, new CommonAdListener() {

                @Override
                public void showNext() {

                }

                @Override
                public void onAdError() {

                }

                @Override
                public void onAdClose() {
                    if(mAdListener!=null){
                        mAdListener.onAdClose();
                    }
                    // Reloading after each close refills mINativeAdData for the next request.
                    loadAd();
                }

                @Override
                public void onAdClick() {
                    Admonitor.getInstance().showAdSuccess();
                }

                @Override
                public void onAdShow() {
                    if(mAdListener!=null){
                        mAdListener.onAdShow();
                    }
                }
            });
            native640X320Activity.show();
        }else{
            Log.e(TAG,"显示失败");
            if(mAdListener!=null){
                mAdListener.onAdError();
            }
        }
    }

    public void closeAD() {
        // The flag is cleared even when no presenter exists, which unblocks the other native ad
        // classes.
        Constants.isShowNative = false;
        if(native640X320Activity != null)
            native640X320Activity.dismiss();

    }

    @Override
    public void onAdSuccess(List<INativeAdData> iNativeAdDataList) {
        // A null or empty list keeps the previously stored item.
        if(iNativeAdDataList!=null && iNativeAdDataList.size()>0){
            mINativeAdData = iNativeAdDataList.get(0);
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        Log.e(TAG,"加载原生广告失败,错误码："+nativeAdError.toString());
        // A failed load clears both shared flags, so other ad paths are no longer blocked by this
        // one.
        Constants.isShowNative = false;
        Constants.isNative = false;
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

        Log.e(TAG,"调用原生广告统计方法出错,错误码："+nativeAdError.toString());
    }

    /**
     * Logs each condition on its own, then delegates to the presenter only if all three hold.
     */
    public void test(){
        Log.e(TAG,"test大图失败1 1"+(mINativeAdData!=null));
        Log.e(TAG,"test大图失败1 2"+(mINativeAdData!=null && mINativeAdData.isAdValid()));
        Log.e(TAG,"test大图失败1 3"+(native640X320Activity!=null));
        if(mINativeAdData!=null && mINativeAdData.isAdValid() && native640X320Activity!=null){
            native640X320Activity.test();
        }else{
            Log.e(TAG,"test大图失败1");
        }
    }
}
