/*
 * Last step of the overlay fallback chain, reached through SmallFallbackListener, where
 * parent.parent.owner is the NewCeLue2 instance. Unlike the earlier steps, an error only schedules
 * the next round. A show reschedules and hides the icon and small overlays, and a click
 * reschedules and shows a round at once.
 */
package com.example.carson_ho.webview_demo.utils;

class GroupFallbackListener implements CommonAdListener {
    final SmallFallbackListener parent;
    GroupFallbackListener(SmallFallbackListener parent) {
        this.parent = parent;
    }

    @Override public void onAdError() {
        parent.parent.owner.showNextTiePian();
    }

    @Override public void onAdShow() {
        parent.parent.owner.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeIconAd();
        NativeAdAdapter.getInstance().hideNativeSmallImgAd();
    }

    @Override public void onAdClose() {

    }

    @Override public void onAdClick() {
        parent.parent.owner.showNextTiePian();
        parent.parent.owner.showTiePian();
    }

    @Override public void showNext() {

    }
}
