// Stand-in for the OPPO ad SDK's BannerAd: a view the app places; a load fills it with the placeholder ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final Activity activity;
    private final PlaceholderAd ad;
    private final FrameLayout adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        ad = new PlaceholderAd(posId);
        adView = new FrameLayout(activity);
    }

    public void setAdListener(IBannerAdListener l) {
        listener = l;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        ad.answer(() -> {
            adView.removeAllViews();
            adView.addView(ad.card(activity, "关闭", v -> {
                adView.removeAllViews();
                listener.onAdClose();
            }, v -> listener.onAdClick()));
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        ad.cancel();
        adView.removeAllViews();
    }
}
