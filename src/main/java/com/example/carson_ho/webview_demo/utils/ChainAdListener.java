/*
 * First step of the overlay fallback chain, attached to the icon overlay by NewCeLue2.showTP. An
 * error requests a small-image overlay with SmallFallbackListener. A show schedules the next round
 * and hides the group and small overlays. A click reschedules and shows a round at once.
 */
package com.example.carson_ho.webview_demo.utils;

class ChainAdListener implements CommonAdListener {
    final NewCeLue2 owner;
    ChainAdListener(NewCeLue2 owner) {
        this.owner = owner;
    }

    @Override public void onAdError() {
        owner.showNativeSmallImgAd(new SmallFallbackListener(this));
    }

    @Override public void onAdShow() {
        owner.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeGroupImgAd();
        NativeAdAdapter.getInstance().hideNativeSmallImgAd();
    }

    @Override public void onAdClose() {

    }

    @Override public void onAdClick() {
        owner.showNextTiePian();
        owner.showTiePian();
    }

    @Override public void showNext() {

    }
}
