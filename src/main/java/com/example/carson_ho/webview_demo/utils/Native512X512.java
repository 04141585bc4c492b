/*
 * Square icon slot of 128x128 dp at the top edge with no margin. It is filled from the ad's icon
 * files rather than its image files.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * 原生图标广告：512x512 的方形图标，显示在屏幕上方的左侧（或右侧）。
 */
public class Native512X512 extends NativeSlotAd {

    public Native512X512(Activity activity, String posId, FrameLayout root) {
        super("Native512X512", activity, posId, root, 128, 128, 0, Gravity.TOP);
    }

    @Override
    List<INativeAdFile> imageFiles(INativeAdvanceData data) {
        return data.getIconFiles();
    }
}
