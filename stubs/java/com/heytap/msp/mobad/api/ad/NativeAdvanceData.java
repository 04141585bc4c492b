// Stand-in for the OPPO ad SDK's native (advance) ad data: the placeholder ad; binding reports
// clicks and the show, a bound MediaView plays a plain "video" view.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.List;

class NativeAdvanceData extends PlaceholderAd implements INativeAdvanceData {
    private INativeAdvanceInteractListener interactListener;
    private INativeAdvanceMediaListener mediaListener;

    NativeAdvanceData(String posId) {
        super(posId);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return file(android.R.drawable.ic_dialog_info);
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener l) {
        interactListener = l;
    }

    /** Each click view reports onClick; the show is reported once the looper runs (the app attaches the container first). */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        valid = false;
        for (View v : clickViews) {
            v.setOnClickListener(view -> {
                if (interactListener != null) {
                    interactListener.onClick();
                }
            });
        }
        answer(() -> {
            if (interactListener != null) {
                interactListener.onShow();
            }
        });
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener l) {
        mediaListener = l;
        TextView video = text(context, "视频播放中");
        video.setTextColor(context.getColor(android.R.color.white));
        video.setBackgroundColor(context.getColor(android.R.color.black));
        mediaView.removeAllViews();
        mediaView.addView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No real video is played, unlike the real SDK: the "video" is a text view that counts as
        // finished after getVideoDuration() seconds, and onVideoPlayError is never called.
        answer(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoPlayStart();
            }
        });
        handler.postDelayed(() -> {
            video.setText("视频播放完毕");
            if (mediaListener != null) {
                mediaListener.onVideoPlayComplete();
            }
        }, getVideoDuration() * 1000L);
    }

    @Override
    public int getVideoDuration() {
        return RewardVideoAd.VIDEO_SECONDS;
    }

    @Override
    public void release() {
        valid = false;
        interactListener = null;
        mediaListener = null;
        cancel();
    }
}
