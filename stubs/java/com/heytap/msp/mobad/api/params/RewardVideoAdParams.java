// Stand-in for the OPPO ad SDK's RewardVideoAdParams: the stand-in answers without a network, so the
// fetch timeout is accepted and not used.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    private RewardVideoAdParams() {
    }

    public static class Builder {
        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
