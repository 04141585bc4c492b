package com.example.carson_ho.webview_demo.utils;

/**
 * Outcome of one ad request/show, used by every ad wrapper and the ad schedules.
 */
public interface CommonAdListener {
    /**
     * For example, NativeSlotAd.showAd calls this when no valid ad is loaded.
     */
    void onAdError();
    void onAdClose();
    void onAdClick();
    void onAdShow();
    void showNext();
}
