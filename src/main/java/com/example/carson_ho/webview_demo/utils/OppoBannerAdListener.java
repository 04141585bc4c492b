package com.example.carson_ho.webview_demo.utils;

/**
 * Banner callbacks passed on by NewCeLue2.showBanner.
 */
public interface OppoBannerAdListener {
    void onAdReady();
    void onAdClose();
    void onAdShow();
    /**
     * The only callback that carries data: the failure message, passed on as given.
     */
    void onAdFailed(String msg);
    void onAdClick();
}
