/*
 * First handler in the tiePian fallback chain, attached to the icon request. On show it schedules
 * the next round and hides the group and small formats. On click it reschedules and starts a new
 * round at once.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.NativeAdAdapter;

class NewCeLue2V1IconListener implements CommonAdListener {
    final NewCeLue2V1 outer;

    NewCeLue2V1IconListener(NewCeLue2V1 outer) {
        this.outer = outer;
    }

    @Override
    public void onAdError() {
        // The icon failed, so the small image is tried next.
        outer.showNativeSmallImgAd(new NewCeLue2V1SmallImgListener(this));
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {
        // Restarts the interval and then begins a new round right away.
        outer.showNextTiePian();
        outer.showTiePian();

    }

    @Override
    public void onAdShow() {
        outer.showNextTiePian();
        NativeAdAdapter.getInstance().hideNativeGroupImgAd();
        NativeAdAdapter.getInstance().hideNativeSmallImgAd();
    }

    @Override
    public void showNext() {

    }
}
