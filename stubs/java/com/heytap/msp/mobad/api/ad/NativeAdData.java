// Stand-in for the OPPO ad SDK's native ad data (old NativeAd API): the placeholder ad; the app
// reports its show (after which it is no longer valid) and clicks.
package com.heytap.msp.mobad.api.ad;

import android.view.View;

import com.heytap.msp.mobad.api.params.INativeAdData;

class NativeAdData extends PlaceholderAd implements INativeAdData {
    NativeAdData(String posId) {
        super(posId);
    }

    @Override
    public void onAdShow(View view) {
        valid = false;
    }

    @Override
    public void onAdClick(View view) {
        // no landing page here
    }
}
