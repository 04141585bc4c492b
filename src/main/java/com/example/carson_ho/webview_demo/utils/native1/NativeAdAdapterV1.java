/*
 * A singleton that holds one presenter per native ad format (icon, small image, group image, big
 * image with icon, and video) and routes show, hide and test calls to them. initAdapter must run
 * before these calls are useful: until then each show method reports onAdError to its listener,
 * and each hide method does nothing. Every presenter receives the same view_root_native_layout
 * field as its container argument. testHandler retries the big-image ad on a timer for as long as
 * it keeps failing.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.Native320X210;
import com.example.carson_ho.webview_demo.utils.Native512X512;
import com.example.carson_ho.webview_demo.utils.NativeAdvanceVideo;
import com.example.carson_ho.webview_demo.utils.TestAdListener;

/**
 * 原生广告管理类  适配器模式
 */
class NativeAdAdapterV1 {

    private FrameLayout view_root_native_layout;
    private Activity mActivity;//保存主Activity
    private Native512X512 nativeIconAd;
    private Native320X210 nativeSmallImgAd;
    private Native320X210 nativeGroupImgAd;
    private Native320X210 nativeBigImgIconAd;
    private NativeAdvanceVideo nativeAdvanceVideo;
    private int nativeBannerPos = 0;
    /**
     * Created on the first getInstance call and shared after that, so every caller sees the same
     * presenters.
     */
    private static NativeAdAdapterV1 mAdapter;

    private NativeAdAdapterV1(){

    }

    public static NativeAdAdapterV1 getInstance(){
        if(mAdapter==null)
            mAdapter = new NativeAdAdapterV1();
        return mAdapter;
    }

    //初始化各类原生广告
    public void initAdapter(Activity activity){
        mActivity = activity;
        nativeIconAd = new Native512X512(activity, Constants.NATIVE_ICON_POS_ID,view_root_native_layout);
        nativeIconAd.setScale(0.6f);

        nativeSmallImgAd = new Native320X210(activity, Constants.NATIVE_SMALL_IMG_POS_ID,view_root_native_layout);
        nativeSmallImgAd.setIsRightIcon();
        nativeSmallImgAd.setScale(0.6f);

        nativeBigImgIconAd = new Native320X210(activity,Constants.NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID,view_root_native_layout,10);
        nativeBigImgIconAd.setIsRightIcon();
        nativeBigImgIconAd.setScale(0.6f);

        nativeGroupImgAd = new Native320X210(activity,Constants.NATIVE_GROUP_POS_ID,view_root_native_layout);
        nativeGroupImgAd.setScale(0.8f);

        nativeAdvanceVideo = new NativeAdvanceVideo(activity,Constants.NATIVE_VIDEO_POS_ID,view_root_native_layout);
    }

    //小尺寸图标广告
    public void showNativeIconAd(CommonAdListener commonAdListener){
        // The null check covers calls made before initAdapter; the listener still gets an answer,
        // through onAdError.
        if(nativeIconAd != null){
            nativeIconAd.showAd(commonAdListener);
        }else{
            commonAdListener.onAdError();
        }
    }


    public void hideNativeIconAd(){
        if(nativeIconAd != null){
            nativeIconAd.hideAd();
        }
    }

    //原生小图广告
    public void showNativeSmallImgAd(CommonAdListener commonAdListener){
        if(nativeSmallImgAd != null){
            nativeSmallImgAd.showAd(commonAdListener);
        }else{
            commonAdListener.onAdError();
        }
    }

    public void hideNativeSmallImgAd(){
        if(nativeSmallImgAd != null){
            nativeSmallImgAd.hideAd();
        }
    }


    public void showNativeGroupImgAd(CommonAdListener commonAdListener){
        if(nativeGroupImgAd != null){
            nativeGroupImgAd.showAd(commonAdListener);
        }else{
            commonAdListener.onAdError();
        }
    }

    public void hideNativeGroupImgAd(){
        if(nativeGroupImgAd != null){
            nativeGroupImgAd.hideAd();
        }
    }

    public void showNativeBigImgIconAd(CommonAdListener commonAdListener){
        if(nativeBigImgIconAd != null){
            nativeBigImgIconAd.showAd(commonAdListener);
        }else{
            commonAdListener.onAdError();
        }
    }




    /**
     * Any message shows the big-image ad. When that fails, message 1 is sent again after 3000 ms,
     * so the attempts repeat every three seconds until a show does not report an error.
     */
    private Handler testHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            nativeBigImgIconAd.showAd(new CommonAdListener() {
                @Override
                public void showNext() {

                }

                @Override
                public void onAdError() {
                    testHandler.sendEmptyMessageDelayed(1,3000);
                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdShow() {

                }
            });
        }
    };

    /**
     * Maps id 1 to the icon ad, 2 to the big-image ad, 3 to the small-image ad and 4 to the group
     * ad. Any other id, or a presenter that has not been created, reports failed.
     */
    public void test(int id,TestAdListener testAdListener){
        if(id == 1){
            if(nativeIconAd != null){
                nativeIconAd.test(testAdListener);
            }else{
                testAdListener.failed();
            }
        }else if(id == 3){
            if(nativeSmallImgAd != null){
                nativeSmallImgAd.test(testAdListener);
            }else{
                testAdListener.failed();
            }
        }else if(id == 4){
            if(nativeGroupImgAd != null){
                nativeGroupImgAd.test(testAdListener);
            }else{
                testAdListener.failed();
            }
        }else if(id == 2){
            if(nativeBigImgIconAd != null){
                nativeBigImgIconAd.test(testAdListener);
            }else{
                testAdListener.failed();
            }
        }else{
            testAdListener.failed();
        }


    }

    public void showNativeVideo(CommonAdListener commonAdListener){
        if(nativeAdvanceVideo != null){
            nativeAdvanceVideo.showAd(commonAdListener);
        }else{
            commonAdListener.onAdError();
        }
    }


    /**
     * Only the small-image, icon and group presenters are hidden; the big-image and video
     * presenters are left as they are.
     */
    public void hideAllAd(){
        if(nativeSmallImgAd != null){
            nativeSmallImgAd.hideAd();
        }
        if(nativeIconAd != null){
            nativeIconAd.hideAd();
        }
        if(nativeGroupImgAd != null){
            nativeGroupImgAd.hideAd();
        }
    }

}
