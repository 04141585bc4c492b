// Stand-in for the OPPO ad SDK's RewardVideoAd: a full-screen dialog "video" of VIDEO_SECONDS with a
// countdown and a "关闭" button; watched to the end it rewards.
package com.heytap.msp.mobad.api.ad;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    public static final int VIDEO_SECONDS = 5;

    private final Context context;
    private final IRewardVideoAdListener listener;
    private final PlaceholderAd ad;
    private boolean ready = false;
    private Dialog dialog;
    // seconds played
    private int position;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
        ad = new PlaceholderAd(posId);
    }

    /**
     * The params are ignored, and the load always succeeds without a network, so onAdFailed is
     * never called, unlike the real SDK.
     */
    public void loadAd(RewardVideoAdParams params) {
        ready = false;
        ad.answer(() -> {
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        position = 0;
        LinearLayout card = ad.card(context, "关闭", v -> {
            ad.cancel();
            dialog.dismiss();
            dialog = null;
            listener.onVideoPlayClose(position);
        }, v -> listener.onAdClick(position));
        TextView countdown = PlaceholderAd.text(context, countdownText());
        card.addView(countdown, 1);
        dialog = PlaceholderAd.showDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, card);
        listener.onVideoPlayStart();
        tick(countdown);
    }

    private void tick(TextView countdown) {
        ad.handler.postDelayed(() -> {
            position++;
            if (position < VIDEO_SECONDS) {
                countdown.setText(countdownText());
                tick(countdown);
            } else {
                countdown.setText("视频播放完毕，奖励已发放");
                listener.onVideoPlayComplete();
                listener.onReward();
            }
        }, 1000);
    }

    private String countdownText() {
        return "视频播放中，剩余 " + (VIDEO_SECONDS - position) + " 秒";
    }

    public void destroyAd() {
        ad.cancel();
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
