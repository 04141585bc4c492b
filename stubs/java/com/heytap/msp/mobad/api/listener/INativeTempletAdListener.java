// Stand-in for the OPPO ad SDK's native template ad listener.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdSuccess(List<INativeTempletAdView> list);

    void onAdFailed(NativeAdError e);

    void onAdClick(INativeTempletAdView v);

    void onAdShow(INativeTempletAdView v);

    void onAdClose(INativeTempletAdView v);

    void onRenderSuccess(INativeTempletAdView v);

    void onRenderFailed(NativeAdError e, INativeTempletAdView v);
}
