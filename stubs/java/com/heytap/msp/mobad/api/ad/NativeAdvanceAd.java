// Stand-in for the OPPO ad SDK's NativeAdvanceAd: a load answers one placeholder INativeAdvanceData.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.Collections;

public class NativeAdvanceAd {
    private final PlaceholderAd ad;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener l) {
        ad = new PlaceholderAd(posId);
        listener = l;
    }

    public void loadAd() {
        // A load here always answers one ad and never calls onAdFailed, unlike the real SDK, whose
        // loads can fail.
        ad.answer(() -> listener.onAdSuccess(
                Collections.<INativeAdvanceData>singletonList(new NativeAdvanceData(ad.posId))));
    }

    public void destroyAd() {
        ad.cancel();
    }
}
