/*
 * Loads a native template ad of a fixed 320x300 dp size and shows it on top of the activity's
 * content, centered on the screen. showAd does nothing while the shared Constants.isShowNative
 * flag is set; otherwise it starts a load with this object as the listener. onAdSuccess places the
 * first returned view in a FrameLayout, attaches that layout to the activity with centering
 * margins, and then renders it. onAdShow sets the shared flag and onAdClose clears it, so a later
 * showAd can load again; release takes everything down.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.List;

public class NativeTempletNormalActivity implements INativeTempletAdListener {


    private static final String TAG = "NTempletNormalActivity";
    public static final String EXTRA_KEY_POS_ID = "posId";

    /**
     * The requested ad size, in dp. onAdSuccess also uses these values to compute the centering
     * margins, so changing them moves the ad as well as resizing it.
     */
    private int mWidth = 320;
    private int mHeight = 300;
    private INativeTempletAdView mINativeTempletAdView;
    private NativeTempletAd mNativeTempletAd;
    private ViewGroup mAdContainer;
    /**
     * These are pixel defaults only; the constructor replaces them with the real display size.
     */
    private int ScreenWidth =1280;
    private int ScreenHeight =720;
    private float ScreenDensity = 1;
    /**
     * Holds the ad view and is reused for every load, which is why each attach first detaches it
     * from any earlier parent.
     */
    private FrameLayout frameLayout = null;

    private Activity activity;
    private boolean banben = false;

    public NativeTempletNormalActivity(Activity activity,boolean banben){
        this.activity = activity;
        this.banben = banben;
        frameLayout = new FrameLayout(activity);
        // The density converts dp sizes to pixels when the margins are computed; for example, a
        // density of 2 turns 320 dp into 640 px.
        DisplayMetrics dpm = activity.getResources().getDisplayMetrics();
        ScreenDensity = dpm.density;
        Log.e(TAG, "ScreenDensity:" + ScreenDensity);
        setScreenSize(dpm.widthPixels,dpm.heightPixels);
        // This container's onLayout only logs, so it never positions children of its own.
        mAdContainer = new ViewGroup(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                Log.e(TAG,"onLayout: changed："+changed+" l:"+l+" t:"+t+" r:"+r+" b："+b);
            }
        };
    }


    /**
     * Takes pixel values, because onAdSuccess halves them directly to find the screen centre.
     */
    public void setScreenSize(int width,int height){
        Log.e(TAG, "ScreenWidth:" + width + " ScreenHeight:" + height);
        this.ScreenWidth = width;
        this.ScreenHeight = height;
    }

    public int getScreenWidth(){
        return this.ScreenWidth;
    }

    public int getScreenHeight(){
        return this.ScreenHeight;
    }

    public void showAd() {
        // The flag is shared with the other native ad classes, and it stays set from onAdShow
        // until onAdClose, so only one native ad is on screen at a time.
        if(Constants.isShowNative){
            Log.e(TAG,"有原生广告显示");
            return;
        }
        NativeAdSize size = new NativeAdSize.Builder()
                .setWidthInDp(mWidth)
                .setHeightInDp(mHeight)
                .build();
        // Each call builds a new loader, and the SDK result arrives later in onAdSuccess or
        // onAdFailed.
        mNativeTempletAd = new NativeTempletAd(activity, Constants.NativeTempletNormal_ID, size, this);
        mNativeTempletAd.loadAd();
    }

    /**
     * Destroys the template view and the loader and takes the ad off screen.
     */
    public void release() {
        // The view is destroyed before the frame is emptied and detached; the frame stays
        // reusable, but the loader is dropped as well.
        if (mINativeTempletAdView != null) {
            mINativeTempletAdView.destroy();
            mINativeTempletAdView = null;
        }
        frameLayout.removeAllViews();
        if (frameLayout.getParent() != null) {
            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
        }
        if (mNativeTempletAd != null) {
            mNativeTempletAd.destroyAd();
            mNativeTempletAd = null;
        }
    }


    @Override
    public void onAdSuccess(List<INativeTempletAdView> list) {
        Log.d(TAG, "onAdSuccess size=" + (list != null ? list.size() : "null"));
        // A null or empty list changes nothing, so any ad already on screen stays in place.
        if (list != null && list.size() > 0){
            // The previous template view is destroyed before the new one replaces it, so only one
            // is kept alive.
            if (mINativeTempletAdView != null) {
                mINativeTempletAdView.destroy();
            }
            //显示广告前，设置广告出现的布局可见
            if(mAdContainer.getVisibility() != View.VISIBLE){
                mAdContainer.setVisibility(View.VISIBLE);
            }
            if (mAdContainer.getChildCount() > 0) {
                mAdContainer.removeAllViews();
            }
            Log.e(TAG,"frameLayout: "+frameLayout.getChildCount());
            // Only the first element of the list is shown; any further elements are ignored.
            mINativeTempletAdView = list.get(0);
            View adView = mINativeTempletAdView.getAdView();
            if (adView != null) {
                FrameLayout.LayoutParams banner_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                frameLayout.bringToFront();
                // The margins centre a box of the requested dp size, not the view's measured size.
                // For example, a 720x1280 px screen at density 2 gives a top margin of 640 - 300 =
                // 340 and a left margin of 360 - 320 = 40. On a screen smaller than the ad, the
                // margins go negative.
                banner_params.topMargin = getScreenHeight()/2-(int)(mHeight*ScreenDensity/2.0);
                banner_params.leftMargin = getScreenWidth()/2-(int)(mWidth*ScreenDensity/2.0);
                frameLayout.addView(adView);
                // The frame layout is added to the activity content with these margins after the
                // ad view has been placed inside it; a close leaves it attached, so it comes off
                // first.
                if (frameLayout.getParent() != null) {
                    ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
                }
                // addContentView layers the frame over the existing content instead of replacing
                // it.
                activity.addContentView(frameLayout, banner_params);
                // Rendering happens only after the view is attached; the outcome arrives in
                // onRenderSuccess or onRenderFailed.
                mINativeTempletAdView.render();
            }
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        Log.d(TAG, "onAdFailed nativeAdError=" + (nativeAdError != null ? nativeAdError.toString() : "null"));
    }

    @Override
    public void onAdClick(INativeTempletAdView view) {
        // Clicks are reported to the shared Admonitor instance.
        Admonitor.getInstance().showAdSuccess();
        Log.d(TAG, "onAdClick iNativeTempletAdView=" + (view != null ? view : "null"));
    }

    @Override
    public void onAdShow(INativeTempletAdView view) {
        Log.d(TAG, "onAdShow iNativeTempletAdView=" + (view != null ? view : "null"));
        // Setting the flag here blocks later showAd calls and NativeActivityV1.showNativeAD until
        // onAdClose clears it.
        Constants.isShowNative = true;

    }

    @Override
    public void onAdClose(INativeTempletAdView view) {
        Log.d(TAG, "onAdClose iNativeTempletAdView=" + (view != null ? view : "null"));
        if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.GONE);
        }
        // The frame is emptied but stays attached to the content; onAdSuccess detaches it before
        // attaching it again.
        frameLayout.removeAllViews();
        Constants.isShowNative = false;
    }

    @Override
    public void onRenderSuccess(INativeTempletAdView view) {
        Log.d(TAG, "onRenderSuccess iNativeTempletAdView=" + (view != null ? view : "null"));
    }

    @Override
    public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView view) {
        Log.d(TAG, "onRenderFailed nativeAdError=" + (nativeAdError != null ? nativeAdError.toString() : "null") + ",iNativeTempletAdView=" + (view != null ? view : "null"));
    }
}
