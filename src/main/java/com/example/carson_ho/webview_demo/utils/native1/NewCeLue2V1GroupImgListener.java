/*
 * Final handler in the icon fallback chain for the group image ad. It reaches the scheduler
 * through the two parent links. On show it hides the icon and small formats, on click it
 * reschedules and shows again at once, and on error it only reschedules.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.NativeAdAdapter;

/**
 * Last link in the icon-ad chain after the icon and small formats. parent.parent.outer reaches the
 * NewCeLue2V1 instance.
 */
class NewCeLue2V1GroupImgListener implements CommonAdListener {
    final NewCeLue2V1SmallImgListener parent;

    NewCeLue2V1GroupImgListener(NewCeLue2V1SmallImgListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdError() {
        // With no format left to try, it only schedules the next tiePian round.
        parent.parent.outer.showNextTiePian();
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {
        parent.parent.outer.showNextTiePian();
        parent.parent.outer.showTiePian();

    }

    @Override
    public void onAdShow() {
        // The group ad won, so the earlier formats in the chain are hidden.
        parent.parent.outer.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeIconAd();
        NativeAdAdapter.getInstance().hideNativeSmallImgAd();
    }

    @Override
    public void showNext() {

    }
}
