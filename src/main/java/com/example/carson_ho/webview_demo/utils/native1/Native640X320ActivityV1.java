/*
 * Shows one native ad as a non-cancelable dialog built from a 640x320 layout, with the first
 * image, the title and the button text taken from the ad data. The view and dialog are built on
 * the first show() and reused after that. Every show() sets the shared Constants.isShowNative
 * flag, which dismiss() clears. The button reports a click to both the ad data and the listener.
 * The close mark dismisses the dialog and then tells the listener the ad closed.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * 640x320 原生插屏（旧 NativeAd 接口）：展示和点击由这里上报给广告数据。
 */
class Native640X320ActivityV1 {

    private static final String TAG = "Native640X320Activity";

    private Activity activity;
    private INativeAdData mINativeAdData;
    private CommonAdListener mAdListener;
    /**
     * Null until the first show(); once set, adView and both click handlers already exist.
     */
    private Dialog dialog;
    private View adView;

    Native640X320ActivityV1(Activity activity, INativeAdData data, CommonAdListener listener) {
        this.activity = activity;
        mINativeAdData = data;
        mAdListener = listener;
    }

    public void show() {
        if (dialog == null) {
            adView = LayoutInflater.from(activity).inflate(R.layout.activity_native_640x320, null);
            // Only the first image is used; with no image list, or an empty one, the image view
            // keeps its layout default.
            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                ImageLoader.getInstance().displayImage(mINativeAdData.getImgFiles().get(0).getUrl(), (ImageView) adView.findViewById(R.id.img_iv));
            }
            ((TextView) adView.findViewById(R.id.title_tv)).setText(mINativeAdData.getTitle());
            ((TextView) adView.findViewById(R.id.click_bn)).setText(mINativeAdData.getClickBnText());
            adView.findViewById(R.id.click_bn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "原生插屏点击");
                    // The ad data receives the same view that is passed to onAdShow.
                    mINativeAdData.onAdClick(adView);
                    mAdListener.onAdClick();
                }
            });
            adView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mAdListener.onAdClose();
                }
            });
            // Not cancelable, so Back cannot close it; the close mark is the only path in this
            // class that calls onAdClose.
            dialog = new Dialog(activity, R.style.app_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(adView);
        }
        // Runs on every call, so calling show() while the dialog is already up reports another
        // impression.
        dialog.show();
        Constants.isShowNative = true;
        mINativeAdData.onAdShow(adView);
        mAdListener.onAdShow();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
        // Cleared even when the dialog was never built.
        Constants.isShowNative = false;
    }

    public void test() {
        // Shows only when nothing is on screen, so repeated calls do not report impressions twice.
        if (dialog == null || !dialog.isShowing())
            show();
    }
}
