/*
 * Middle handler in the tiePian chain. It reaches the scheduler through parent.outer. On show it
 * reschedules and hides the group and icon formats, and on click it reschedules and starts a new
 * round.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.NativeAdAdapter;

/**
 * Second link in the chain. It is created when the icon fails and falls through to the group image.
 */
class NewCeLue2V1SmallImgListener implements CommonAdListener {
    final NewCeLue2V1IconListener parent;

    NewCeLue2V1SmallImgListener(NewCeLue2V1IconListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdError() {
        // This listener is passed as the parent so the group handler can reach the scheduler.
        parent.outer.showNativeGroupImgAd(new NewCeLue2V1GroupImgListener(this));
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {
        parent.outer.showNextTiePian();
        parent.outer.showTiePian();

    }

    @Override
    public void onAdShow() {
        // Scheduling happens here and not in onAdError, so a failure moves straight on to the
        // group format.
        parent.outer.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeGroupImgAd();
        NativeAdAdapter.getInstance().hideNativeIconAd();
    }

    @Override
    public void showNext() {

    }
}
