/*
 * Process-wide holder for several native ad slots: a 512x512 icon slot, three slots built on
 * Native320X210 (small image, big image with icon, group image) and a video slot. getInstance
 * lazily creates the single instance. initAdapter must run with an Activity to create the slot
 * objects. Each show, hide and test method forwards to its slot, or reports an error while that
 * slot is still null. The static release method frees the four image slots and drops the instance,
 * so the next getInstance returns an empty adapter that needs initAdapter again.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class NativeAdAdapter {

    private static NativeAdAdapter mAdapter;

    /**
     * Creates the instance on the first call. Later calls return that same object until release
     * sets mAdapter to null.
     */
    public static NativeAdAdapter getInstance(){
        if(mAdapter == null)
            mAdapter = new NativeAdAdapter();
        return mAdapter;
    }

    /**
     * Releases the icon, small, big and group slots and nulls their fields. nativeAdvanceVideo is
     * not released here. mAdapter ends up null whether or not an instance existed.
     */
    public static void release(){
        if(mAdapter != null){
            if(mAdapter.nativeIconAd != null)
                mAdapter.nativeIconAd.release();
            if(mAdapter.nativeSmallImgAd != null)
                mAdapter.nativeSmallImgAd.release();
            if(mAdapter.nativeBigImgIconAd != null)
                mAdapter.nativeBigImgIconAd.release();
            if(mAdapter.nativeGroupImgAd != null)
            mAdapter.nativeGroupImgAd.release();

            mAdapter.nativeIconAd = null;
            mAdapter.nativeSmallImgAd = null;
            mAdapter.nativeGroupImgAd = null;
            mAdapter.nativeBigImgIconAd = null;
        }
        mAdapter = null;
    }

    private Native512X512 nativeIconAd;
    private Native320X210 nativeSmallImgAd;
    private Native320X210 nativeBigImgIconAd;
    private Native320X210 nativeGroupImgAd;
    private NativeAdvanceVideo nativeAdvanceVideo;
    private Activity mActivity;
    private int nativeBannerPos = 0;
    /**
     * Never assigned in this class, so every slot constructor receives null. NativeAdvanceVideo,
     * for one, then creates its own container and adds it to the activity.
     */
    private FrameLayout view_root_native_layout;


    private NativeAdAdapter(){

    }

    /**
     * Stores the activity and builds every slot from a Constants position id. NativeAdvanceVideo
     * starts loading inside its constructor, so its first load begins here. The big-image slot
     * alone uses the four-argument constructor.
     */
    public void initAdapter(Activity activity){
        mActivity = activity;
        nativeIconAd = new Native512X512(activity,Constants.NATIVE_ICON_POS_ID,view_root_native_layout);
        nativeIconAd.setScale(0.6f);
        nativeSmallImgAd = new Native320X210(activity,Constants.NATIVE_SMALL_IMG_POS_ID,view_root_native_layout);
        nativeSmallImgAd.setIsRightIcon();
        nativeSmallImgAd.setScale(0.6f);
        nativeBigImgIconAd = new Native320X210(activity,Constants.NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID,view_root_native_layout,10);
        nativeBigImgIconAd.setIsRightIcon();
        nativeBigImgIconAd.setScale(0.6f);
        nativeGroupImgAd = new Native320X210(activity,Constants.NATIVE_GROUP_POS_ID,view_root_native_layout);
        nativeGroupImgAd.setScale(0.8f);
        nativeAdvanceVideo = new NativeAdvanceVideo(activity,Constants.NATIVE_VIDEO_POS_ID,view_root_native_layout);
    }

    /**
     * 显示原生图标广告
     */
    public void showNativeIconAd(CommonAdListener listener){
        // Before initAdapter or after release, the else branch runs and the listener gets
        // onAdError immediately. The listener must then be non-null.
        if(nativeIconAd != null)
            nativeIconAd.showAd(listener);
        else
            listener.onAdError();
    }

    /**
     * Does nothing when the slot has not been created.
     */
    public void hideNativeIconAd(){
        if(nativeIconAd != null)
            nativeIconAd.hideAd();
    }

    /**
     * 显示原生右侧图标广告
     */
    public void showNativeSmallImgAd(CommonAdListener listener){
        if(nativeSmallImgAd != null)
            nativeSmallImgAd.showAd(listener);
        else
            listener.onAdError();
    }

    public void hideNativeSmallImgAd(){
        if(nativeSmallImgAd != null)
            nativeSmallImgAd.hideAd();
    }

    /**
     * 显示原生组图广告
     */
    public void showNativeGroupImgAd(CommonAdListener listener){
        if(nativeGroupImgAd != null)
            nativeGroupImgAd.showAd(listener);
        else
            listener.onAdError();
    }

    public void hideNativeGroupImgAd(){
        if(nativeGroupImgAd != null)
            nativeGroupImgAd.hideAd();
    }

    /**
     * 显示原生大图图标广告
     */
    public void showNativeBigImgIconAd(CommonAdListener listener){
        if(nativeBigImgIconAd != null)
            nativeBigImgIconAd.showAd(listener);
        else
            listener.onAdError();
    }

    /**
     * Maps nativeType to a slot: 1 is the icon, 2 big image with icon, 3 small image, 4 group
     * image. Any other value, or a slot that is still null, calls listener.failed(). For example,
     * test(4, l) before initAdapter fails because nativeGroupImgAd is null.
     */
    public void test(int nativeType,TestAdListener listener){
        if(nativeType==1){
            if(nativeIconAd!=null){
                nativeIconAd.test(listener);
            }
            else
                listener.failed();
        }
        else if(nativeType==3){
            if(nativeSmallImgAd!=null){
                nativeSmallImgAd.test(listener);
            }
            else
                listener.failed();
        }
        else if(nativeType==4){
            if(nativeGroupImgAd!=null){
                nativeGroupImgAd.test(listener);
            }
            else
                listener.failed();
        }
        else if(nativeType==2){
            if(nativeBigImgIconAd!=null){
                nativeBigImgIconAd.test(listener);
            }
            else
                listener.failed();
        }
        else{
            listener.failed();
        }
    }

    /**
     * Drives a timed sequence on the group slot. Message 1 shows the slot with a listener that
     * ignores every callback, then schedules message 2 three seconds later. Message 2 runs the
     * slot's test and logs the result. Any other code hides the slot. The no-argument Handler
     * binds to the Looper of the thread that constructs the adapter, which is the first caller of
     * getInstance.
     */
    private Handler testHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 1){
                nativeGroupImgAd.showAd(new CommonAdListener() {
                    @Override
                    public void onAdError() {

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

                    @Override
                    public void showNext() {

                    }
                });
                testHandler.sendEmptyMessageDelayed(2,3000);
            }else if(msg.what == 2){
                nativeGroupImgAd.test(new TestAdListener() {
                    @Override
                    public void success() {
                        Log.e("testad","success");
                    }

                    @Override
                    public void failed() {
                        Log.e("testad","failed");
                    }
                });
            }else{
                nativeGroupImgAd.hideAd();
            }
        }
    };

    /**
     * 显示原生视频广告
     */
    public void showNativeVideo(CommonAdListener listener){
        if(nativeAdvanceVideo != null)
            nativeAdvanceVideo.showAd(listener);
        else
            listener.onAdError();
    }

    /**
     * Hides the small, icon and group slots only; the big-image and video slots are left as they
     * are.
     */
    public void hideAllAd(){
        if(nativeSmallImgAd != null)
            nativeSmallImgAd.hideAd();
        if(nativeIconAd != null)
            nativeIconAd.hideAd();
        if(nativeGroupImgAd != null)
            nativeGroupImgAd.hideAd();
    }



}
