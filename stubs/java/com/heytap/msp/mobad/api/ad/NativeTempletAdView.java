// Stand-in for the OPPO ad SDK's native template ad view: the placeholder ad sized as NativeAdSize
// asks, with a "关闭" button.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdSize;

class NativeTempletAdView extends PlaceholderAd implements INativeTempletAdView {
    private final View adView;
    private INativeTempletAdListener listener;

    NativeTempletAdView(Context c, String posId, NativeAdSize size, INativeTempletAdListener l) {
        super(posId);
        listener = l;
        adView = card(c, "关闭", v -> {
            if (listener != null) {
                listener.onAdClose(this);
            }
        }, v -> {
            if (listener != null) {
                listener.onAdClick(this);
            }
        });
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                dp(c, size.getWidthInDp()), dp(c, size.getHeightInDp())));
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void render() {
        // Rendering here always succeeds and never calls onRenderFailed, unlike the real SDK,
        // where rendering can fail.
        answer(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
                listener.onAdShow(this);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        cancel();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
