/*
 * Second step of the overlay fallback chain, built by ChainAdListener when the icon overlay fails,
 * where parent.owner reaches the NewCeLue2 instance. An error moves on to a group-image overlay
 * with GroupFallbackListener. A show reschedules and hides the group and icon overlays, and a
 * click reschedules and shows a round at once.
 */
package com.example.carson_ho.webview_demo.utils;

class SmallFallbackListener implements CommonAdListener {
    final ChainAdListener parent;
    SmallFallbackListener(ChainAdListener parent) {
        this.parent = parent;
    }

    @Override public void onAdError() {
        parent.owner.showNativeGroupImgAd(new GroupFallbackListener(this));
    }

    @Override public void onAdShow() {
        parent.owner.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeGroupImgAd();
        NativeAdAdapter.getInstance().hideNativeIconAd();
    }

    @Override public void onAdClose() {

    }

    @Override public void onAdClick() {
        parent.owner.showNextTiePian();
        parent.owner.showTiePian();
    }

    @Override public void showNext() {

    }
}
