// Stand-in for the OPPO ad SDK's SplashAd: a full-screen placeholder ad over the activity with a
// "跳过" button; dismissed after SPLASH_SECONDS or on skip.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;

public class SplashAd {
    private static final int SPLASH_SECONDS = 3;

    private final PlaceholderAd ad;
    private final ISplashAdListener listener;
    private View view;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener) {
        this.listener = listener;
        ad = new PlaceholderAd(posId);
        // The ad is always shown and onAdFailed is never called, unlike the real SDK, whose splash
        // fetch can fail.
        ad.answer(() -> {
            view = ad.card(activity, "跳过", v -> dismiss(), v -> listener.onAdClick());
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            ad.handler.postDelayed(this::dismiss, SPLASH_SECONDS * 1000L);
        });
    }

    private void dismiss() {
        destroyAd();
        listener.onAdDismissed();
    }

    public void destroyAd() {
        ad.cancel();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
