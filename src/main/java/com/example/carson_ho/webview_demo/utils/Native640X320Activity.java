/*
 * Wraps one already loaded native ad in a dialog that is closed through its close button. The view
 * is built lazily on the first show and reused by later shows. show and dismiss keep
 * Constants.isShowNative in step with the dialog. The SDK's interact callbacks and the close
 * button report to the caller's CommonAdListener.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wxes.ktatsw.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 640x320 原生插屏：把一条原生广告放进对话框显示（图片、标题、关闭按钮、点击按钮）。
 */
public class Native640X320Activity {

    private static final String TAG = "Native640X320Activity";

    private Activity activity;
    private INativeAdvanceData mINativeAdData;
    private CommonAdListener mAdListener;
    private Dialog dialog;

    public Native640X320Activity(Activity activity, INativeAdvanceData data, CommonAdListener listener) {
        this.activity = activity;
        mINativeAdData = data;
        mAdListener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_native_640x320, null);
        // Only the first image is shown. A null or empty list leaves the image view as the layout
        // defines it.
        List<INativeAdFile> imgFiles = mINativeAdData.getImgFiles();
        if (imgFiles != null && imgFiles.size() > 0 && imgFiles.get(0) != null) {
            ImageLoader.getInstance().displayImage(imgFiles.get(0).getUrl(), (ImageView) view.findViewById(R.id.img_iv));
        }
        ((TextView) view.findViewById(R.id.title_tv)).setText(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
        AQuery mAQuery = new AQuery(view);
        mAQuery.id(R.id.click_bn).text(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "");
        mAQuery.id(R.id.close_iv).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "原生插屏关闭");
                // dismiss runs before onAdClose, so isShowNative is already false when the
                // listener runs.
                dismiss();
                mAdListener.onAdClose();
            }
        });
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                Log.e(TAG, "原生插屏点击");
                // Each click is also reported to Admonitor before the listener's onAdClick.
                Admonitor.getInstance().showAdSuccess();
                mAdListener.onAdClick();
            }

            @Override
            public void onShow() {
                Log.e(TAG, "原生插屏展示");
                mAdListener.onAdShow();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged; no listener method is called for them.
                Log.e(TAG, "原生插屏出错，code:" + code + ",msg:" + msg);
            }
        });
        List<View> clickViewList = new ArrayList<>();
        // Only the click button is registered as a click view, so only it triggers the ad's
        // onClick.
        clickViewList.add(view.findViewById(R.id.click_bn));
        NativeAdvanceContainer container = view.findViewById(R.id.native_ad_container);
        mINativeAdData.bindToView(activity, container, clickViewList);

        dialog = new Dialog(activity, R.style.app_dialog);
        // 只能用关闭按钮关闭，返回键不关闭（关闭时要清除 isShowNative）
        dialog.setCancelable(false);
        dialog.setContentView(view);
    }

    public void show() {
        // Built on the first show only. Later shows reuse the same dialog and the same binding.
        if (dialog == null)
            initView();
        dialog.show();
        // Set after every show and cleared by every dismiss, including the close button's.
        Constants.isShowNative = true;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
        // Cleared even when the dialog was never built.
        Constants.isShowNative = false;
    }

    public void release() {
        dismiss();
        // Dismisses first, then releases the ad data.
        mINativeAdData.release();
    }

    /**
     * 广告不在屏幕上时重新显示。
     */
    public void test() {
        // Shows the dialog when it was never built or is hidden. A visible dialog is left alone,
        // so repeated calls do nothing.
        if (dialog == null || !dialog.isShowing()) {
            Log.e(TAG, "重新显示原生插屏");
            show();
        }
    }
}
