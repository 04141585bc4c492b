// Stand-in for the OPPO ad SDK's NativeAd (old API): a load answers one placeholder INativeAdData.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.Collections;

public class NativeAd {
    private final PlaceholderAd ad;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener l) {
        ad = new PlaceholderAd(posId);
        listener = l;
    }

    public void loadAd() {
        ad.answer(() -> listener.onAdSuccess(
                Collections.<INativeAdData>singletonList(new NativeAdData(ad.posId))));
    }
}
