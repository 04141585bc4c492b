// Stand-in for the OPPO ad SDK's ad file (image/icon): getUrl() is a "drawable://" uri of a framework icon.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
