// Stand-in for the OPPO ad SDK's NativeTempletAd: a load answers one placeholder template view.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {
    private final Context context;
    private final PlaceholderAd ad;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener l) {
        this.context = context;
        ad = new PlaceholderAd(posId);
        this.size = size;
        listener = l;
    }

    public void loadAd() {
        // The stub always answers one view and never calls onAdFailed, unlike the real SDK, whose
        // loads can fail.
        ad.answer(() -> listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(
                new NativeTempletAdView(context, ad.posId, size, listener))));
    }

    public void destroyAd() {
        ad.cancel();
    }
}
