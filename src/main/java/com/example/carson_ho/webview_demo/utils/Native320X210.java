/*
 * Picture slot of 320x210 dp (times any scale). The three-argument constructor puts it at the
 * bottom edge with no margin. The four-argument one puts it at the top, margin dp from every edge.
 * Both use the ad's image files.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * 原生图片广告：320x210 的图片，显示在屏幕下方的左侧（或右侧）；带边距时显示在上方，离屏幕边缘 margin dp。
 */
public class Native320X210 extends NativeSlotAd {

    public Native320X210(Activity activity, String posId, FrameLayout root) {
        super("Native320X210", activity, posId, root, 320, 210, 0, Gravity.BOTTOM);
    }

    public Native320X210(Activity activity, String posId, FrameLayout root, int margin) {
        super("Native320X210", activity, posId, root, 320, 210, margin, Gravity.TOP);
    }

    @Override
    List<INativeAdFile> imageFiles(INativeAdvanceData data) {
        return data.getImgFiles();
    }
}
