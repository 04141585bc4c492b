/*
 * Holds two ads of one position: a preloaded one filled by onAdSuccess, and the one on screen.
 * putOnScreen moves the preloaded ad to the screen slot and inflates native_slot_ad into the root.
 * It uses the size, corner and margin set by the constructor and setters, binds the ad, and at
 * once starts loading a replacement, so every successful show is followed by a new load. hideAd
 * frees only the screen slot; release frees both slots and destroys the loader.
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
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wxes.ktatsw.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared logic of the overlay slots (Native512X512, Native320X210): one preloaded native ad of a
 * position, shown as a small image view at a screen edge. The subclasses give the size and which
 * image files to show.
 */
abstract class NativeSlotAd implements INativeAdvanceLoadListener {

    /**
     * Set from the subclass name, so log lines show which slot wrote them.
     */
    private final String TAG;
    private final Activity mActivity;
    private final String adPosId;
    private final int widthDp;
    private final int heightDp;
    private final int marginDp;
    /**
     * Combined with LEFT or RIGHT in putOnScreen. The margin is applied on all four sides.
     */
    private final int verticalGravity;
    /**
     * Multiplies width and height but not the margin. It is read only when an ad is put on screen,
     * so setScale affects the next show.
     */
    private float scale = 1f;
    private boolean isRightIcon = false;

    private FrameLayout view_root;
    /**
     * Created on the first loadAd and reused for every later load, with this object as its
     * listener.
     */
    private NativeAdvanceAd mNativeAd;
    // 已加载、待显示的广告
    private INativeAdvanceData mINativeAdvanceData;
    // 正在屏幕上的广告及其视图
    private INativeAdvanceData shownData;
    private View adView;
    private CommonAdListener mCommonAdListener;

    NativeSlotAd(String tag, Activity activity, String posId, FrameLayout root,
                 int widthDp, int heightDp, int marginDp, int verticalGravity) {
        TAG = tag;
        mActivity = activity;
        adPosId = posId;
        view_root = root;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.marginDp = marginDp;
        this.verticalGravity = verticalGravity;
        // ImageLoader is a process-wide singleton, initialised here from every slot's constructor
        // with the default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // A null root means a container of our own over the activity content.
        if (view_root == null) {
            // The root is added over the activity content at full size, so the slot can be placed
            // at any screen edge.
            view_root = new FrameLayout(activity);
            activity.addContentView(view_root, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The first load starts at construction, so the first showAd succeeds only after
        // onAdSuccess has delivered data.
        loadAd();
    }

    /** The image files this slot shows (icon or picture). */
    abstract List<INativeAdFile> imageFiles(INativeAdvanceData data);

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIsRightIcon() {
        // A one-way switch; no method moves the slot back to the left.
        isRightIcon = true;
    }

    private void loadAd() {
        // A pending ad that was never shown is released before asking for a new one.
        if (mINativeAdvanceData != null) {
            mINativeAdvanceData.release();
            mINativeAdvanceData = null;
        }
        if (mNativeAd == null)
            mNativeAd = new NativeAdvanceAd(mActivity, adPosId, this);
        mNativeAd.loadAd();
    }

    public void showAd(CommonAdListener listener) {
        // Failure is reported at once through onAdError. Success has no immediate callback;
        // onAdShow comes later from the ad's interact listener.
        if (!putOnScreen(listener) && listener != null)
            listener.onAdError();
    }

    public void test(TestAdListener listener) {
        // The null listener means a test show gets no close, click or show callbacks.
        if (putOnScreen(null)) {
            listener.success();
        } else {
            Log.e(TAG, adPosId + "测试显示失败");
            listener.failed();
        }
    }

    /**
     * Puts the loaded ad on screen (replacing the one shown before) and starts loading the next;
     * without valid data it only starts a new load and returns false.
     */
    private boolean putOnScreen(CommonAdListener listener) {
        // isAdValid makes an ad that was loaded but has since gone invalid start a fresh load
        // instead of being shown.
        if (mINativeAdvanceData == null || !mINativeAdvanceData.isAdValid()) {
            Log.e(TAG, adPosId + "原生广告为空");
            loadAd();
            return false;
        }
        // Only one ad is on screen per slot; the previous one is removed and released first.
        hideAd();
        mCommonAdListener = listener;
        shownData = mINativeAdvanceData;
        // Cleared so the loadAd at the end does not release the ad now on screen.
        mINativeAdvanceData = null;

        float density = mActivity.getResources().getDisplayMetrics().density;
        int margin = (int) (marginDp * density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (widthDp * density * scale), (int) (heightDp * density * scale));
        // The default corner is left, so a no-margin Native320X210 sits at LEFT|BOTTOM.
        lp.gravity = (isRightIcon ? Gravity.RIGHT : Gravity.LEFT) | verticalGravity;
        lp.setMargins(margin, margin, margin, margin);
        // attachToRoot is false because the view is added to the root only after it is bound.
        final View tempView = LayoutInflater.from(mActivity).inflate(R.layout.native_slot_ad, view_root, false);
        tempView.setLayoutParams(lp);

        List<INativeAdFile> files = imageFiles(shownData);
        if (files != null && files.size() > 0 && files.get(0) != null) {
            ImageLoader.getInstance().displayImage(files.get(0).getUrl(), (ImageView) tempView.findViewById(R.id.img_iv));
        }
        ((TextView) tempView.findViewById(R.id.title_tv)).setText(shownData.getTitle() != null ? shownData.getTitle() : "");
        new AQuery(tempView).id(R.id.close_iv).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, adPosId + "原生广告关闭");
                // Closing removes and releases the shown ad but keeps the preloaded one, so the
                // next show needs no fresh load.
                hideAd();
                // Read from the field at click time, so the callback goes to the listener of the
                // latest show.
                if (mCommonAdListener != null)
                    mCommonAdListener.onAdClose();
            }
        });
        shownData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                Log.e(TAG, adPosId + "原生广告点击");
                // Each click also reports to Admonitor before the caller's onAdClick.
                Admonitor.getInstance().showAdSuccess();
                if (mCommonAdListener != null)
                    mCommonAdListener.onAdClick();
            }

            @Override
            public void onShow() {
                Log.e(TAG, adPosId + "原生广告展示");
                if (mCommonAdListener != null)
                    mCommonAdListener.onAdShow();
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, adPosId + "原生广告出错，code:" + code + ",msg:" + msg);
            }
        });
        List<View> clickViewList = new ArrayList<>();
        // Only the image is registered as a click view; the title and the close button are not.
        clickViewList.add(tempView.findViewById(R.id.img_iv));
        NativeAdvanceContainer container = tempView.findViewById(R.id.native_ad_container);
        shownData.bindToView(mActivity, container, clickViewList);
        view_root.addView(tempView);
        adView = tempView;
        // Starts preloading the next ad right away, so a later showAd can succeed.
        loadAd();
        return true;
    }

    /**
     * Takes the shown ad off screen and releases it; the preloaded one is kept.
     */
    public void hideAd() {
        if (adView != null) {
            // Removes the view from the root it was added to; a slot with nothing shown skips
            // this.
            view_root.removeView(adView);
            adView = null;
        }
        if (shownData != null) {
            shownData.release();
            shownData = null;
        }
    }

    public void release() {
        hideAd();
        if (mINativeAdvanceData != null) {
            mINativeAdvanceData.release();
            mINativeAdvanceData = null;
        }
        if (mNativeAd != null) {
            // With mNativeAd set to null, a later loadAd would build a new loader.
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        if (list != null && list.size() > 0) {
            // A newer result replaces and releases an unshown pending ad. A null or empty list
            // keeps the old one.
            if (mINativeAdvanceData != null)
                mINativeAdvanceData.release();
            mINativeAdvanceData = list.get(0);
            Log.e(TAG, adPosId + "加载原生广告成功");
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // Only logs. The pending slot stays as it was, and the next show attempt without valid
        // data starts another load.
        Log.e(TAG, adPosId + "加载原生广告失败,错误码：" + code + "msg:" + msg);
    }
}
