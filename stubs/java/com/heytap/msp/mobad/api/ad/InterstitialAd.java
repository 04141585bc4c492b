// Stand-in for the OPPO ad SDK's InterstitialAd: the placeholder ad in a dialog with a "关闭" button.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final PlaceholderAd ad;
    private IInterstitialAdListener listener;
    private boolean ready = false;
    private Dialog dialog;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        ad = new PlaceholderAd(posId);
    }

    public void setAdListener(IInterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        ready = false;
        ad.answer(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(-1, "广告未加载");
            return;
        }
        ready = false;
        dialog = PlaceholderAd.showDialog(activity, 0, ad.card(activity, "关闭", v -> {
            dialog.dismiss();
            dialog = null;
            listener.onAdClose();
        }, v -> listener.onAdClick()));
        listener.onAdShow();
    }

    public void destroyAd() {
        ad.cancel();
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
