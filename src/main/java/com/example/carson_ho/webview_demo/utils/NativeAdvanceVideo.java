/*
 * Loads and displays one native ad, including video creatives, for a given position id inside a
 * FrameLayout. Construction initialises ImageLoader, sets up a container (the passed layout, or a
 * new one added to the activity) and starts the first load. onAdSuccess stores the first returned
 * item. showAd inflates a layout, fills the logo, title, description and button, binds the data to
 * the SDK container and swaps the layout into the root. Each way out of a shown ad (hide, close
 * button, ad click, ad error) clears the root and calls loadAd, so a fresh item is fetched for the
 * next show.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wxes.ktatsw.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceVideo implements INativeAdvanceLoadListener {

    private static final String TAG = "NativeAdvanceVideo";

    private String adPosId = "";

    /**
     * Never changed from 0 in this class, so initView always places its own container at the top.
     */
    private int nativeBannerPos = 0;

    private NativeAdvanceAd mNativeAd;

    private INativeAdvanceData mINativeAdvanceData;

    private LayoutInflater layoutInflater;

    private Activity mActivity;

    private FrameLayout view_root_nativeVideo;

    private boolean isShowed = false;

    private CommonAdListener mCommonAdListener;

    private NativeAdvanceVideo(){

    }

    public NativeAdvanceVideo(Activity activity, String posId, FrameLayout view_root_native_layout) {
        view_root_nativeVideo = view_root_native_layout;
        onCreate(activity,posId);
    }

    private void onCreate(Activity activity, String posId) {
        mActivity = activity;
        adPosId = posId;
        layoutInflater = LayoutInflater.from(activity);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        initView();
        loadAd();
    }

    private void initView() {
        // A container is built only when none was passed in. It is a MATCH_PARENT FrameLayout
        // placed over the activity content with addContentView.
        if(view_root_nativeVideo == null){
            FrameLayout.LayoutParams banner_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            view_root_nativeVideo = new FrameLayout(mActivity);
            view_root_nativeVideo.bringToFront();
            mActivity.addContentView(view_root_nativeVideo, banner_params);
            // With nativeBannerPos at 0 this branch runs. It edits the params that addContentView
            // attached, setting a zero top margin and top, horizontally centred gravity, and
            // reapplies them.
            if (nativeBannerPos == 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view_root_nativeVideo.getLayoutParams();
                lp.topMargin = 0;
                lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                view_root_nativeVideo.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view_root_nativeVideo.getLayoutParams();
                lp.bottomMargin = 0;
                lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                view_root_nativeVideo.setLayoutParams(lp);
            }
        }
    }

    /**
     * The old data and loader are released before a new loader replaces mNativeAd, so showAd
     * between here and onAdSuccess sees null and reports an error.
     */
    private void loadAd() {
        if (mINativeAdvanceData != null) {
            mINativeAdvanceData.release();
        }
        mINativeAdvanceData = null;
        if (mNativeAd != null)
            mNativeAd.destroyAd();
        mNativeAd = new NativeAdvanceAd(mActivity, adPosId, this);
        if (mNativeAd != null)
            mNativeAd.loadAd();
    }

    /**
     * Clearing the views and reloading means a hidden ad is never shown again; the next showAd
     * needs a new onAdSuccess.
     */
    public void hideAd() {
        if (view_root_nativeVideo != null)
            view_root_nativeVideo.removeAllViews();
        loadAd();
    }

    /**
     * 显示原生广告
     */
    public void showAd(final CommonAdListener listener) {
        // With no valid item cached, the caller is told at once (the listener may be null) and a
        // reload starts, so a later call can succeed.
        if (mINativeAdvanceData == null || !mINativeAdvanceData.isAdValid()) {
            logMsg("原生广告为空");
            if (listener != null){
                listener.onAdError();
            }
            loadAd();
            return;
        }
        // Kept in a field because the close button and interaction callbacks outlive this call;
        // they report to the most recent caller.
        mCommonAdListener = listener;
        logMsg("创意类型getCreativeType：" + mINativeAdvanceData.getCreativeType());
        // The root is passed only to supply layout params (attachToRoot is false). The view is
        // added to the root at the end, after binding.
        View tempView = layoutInflater.inflate(R.layout.activity_native_advance_text_video, view_root_nativeVideo, false);
        if (mINativeAdvanceData.getLogoFile() != null && mINativeAdvanceData.getLogoFile().getUrl() != null) {
            showImage(mINativeAdvanceData.getLogoFile().getUrl(), (ImageView) tempView.findViewById(R.id.logo_iv));
        }
        AQuery mAQuery = new AQuery(tempView);
        ((TextView) tempView.findViewById(R.id.title_tv)).setText(mINativeAdvanceData.getTitle() != null ? mINativeAdvanceData.getTitle() : "");
        ((TextView) tempView.findViewById(R.id.desc_tv)).setText(mINativeAdvanceData.getDesc() != null ? mINativeAdvanceData.getDesc() : "");
        // Close clears the view, notifies the caller and then reloads. The reload releases the
        // item that was just bound.
        mAQuery.id(R.id.close_iv).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_root_nativeVideo.removeAllViews();
                if(mCommonAdListener!=null)
                    mCommonAdListener.onAdClose();
                loadAd();
            }
        });
        mAQuery.id(R.id.click_bn).text(mINativeAdvanceData.getClickBnText() != null ? mINativeAdvanceData.getClickBnText() : "");
        // A click removes the ad and starts a reload before Admonitor and the caller are notified,
        // so onAdClick arrives after the view is gone.
        mINativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                logMsg("原生广告点击");
                view_root_nativeVideo.removeAllViews();
                loadAd();
                Admonitor.getInstance().showAdSuccess();
                if(mCommonAdListener!=null)
                    mCommonAdListener.onAdClick();
            }

            @Override
            public void onShow() {
                logMsg("原生广告展示");
                if(mCommonAdListener!=null)
                    mCommonAdListener.onAdShow();
            }

            @Override
            public void onError(int ret, String msg) {
                logMsg("原生广告出错，ret:" + ret + ",msg:" + msg);
                if(mCommonAdListener!=null)
                    mCommonAdListener.onAdError();
                view_root_nativeVideo.removeAllViews();
                loadAd();
            }
        });


        NativeAdvanceContainer container = tempView.findViewById(R.id.native_ad_container);
        MediaView mediaContainer = container.findViewById(R.id.video_container);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(tempView.findViewById(R.id.click_bn));
        // 注意,该方法需要在 onAdSuccess 之后调用.
        mINativeAdvanceData.bindToView(mActivity, container, clickViewList);

        // process ONLY the creative type which involved video.
        if (mINativeAdvanceData.getCreativeType() == 13) {
            // Other creative types skip this block and rely on bindToView alone. The playback
            // callbacks only log and do not reach mCommonAdListener.
            mINativeAdvanceData.bindMediaView(mActivity, mediaContainer, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayStart() {
                    Log.d(TAG, "onVideoPlayStartReport");
                }

                @Override
                public void onVideoPlayComplete() {
                    Log.d(TAG, "onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int errorCode, String msg) {
                    Log.d(TAG, "onVideoPlayError :code = " + errorCode + ",msg = " + msg);
                }
            });
            Log.d(TAG, "getVideoDuration  = " + mINativeAdvanceData.getVideoDuration());
        }
        // Any earlier ad view is removed first, so the root holds at most one inflated layout from
        // this class.
        view_root_nativeVideo.removeAllViews();
        view_root_nativeVideo.addView(tempView);
    }

    private void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }


    /**
     * Destroys only the loader; the cached data is not released here.
     */
    protected void onDestroy() {
        if (mNativeAd != null)
            mNativeAd.destroyAd();
    }

    /**
     * Prefixes every message with the position id so logs from several instances can be told
     * apart.
     */
    void logMsg(String msg) {
        Log.e(TAG, adPosId + msg);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> iNativeAdDataList) {
        // After a success with an empty list, mINativeAdvanceData stays null because loadAd
        // cleared it. showAd then reports an error and triggers another load.
        if (iNativeAdDataList != null && iNativeAdDataList.size() > 0) {
            isShowed = false;
            mINativeAdvanceData = iNativeAdDataList.get(0);
            logMsg("加载原生广告成功" + mINativeAdvanceData.getCreativeType());
        }
    }

    @Override
    public void onAdFailed(int errNo, String msg) {
        // No retry happens here; the next showAd or hideAd call starts another load.
        logMsg("加载原生广告失败,错误码：" + errNo + "msg:" + msg);
    }

}
