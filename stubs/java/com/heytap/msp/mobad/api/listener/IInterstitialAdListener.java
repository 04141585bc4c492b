// Stand-in for the OPPO ad SDK's interstitial ad listener.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String errMsg);

    void onAdFailed(int code, String errMsg);
}
