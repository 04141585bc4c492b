package com.example.carson_ho.webview_demo.utils;

/**
 * Outcome of a reward video: rewarded, could not play, or closed before the end.
 */
public interface VideoListener {
    void onReward();
    /**
     * onError means nothing could play. onCancel means playback began but was closed before the
     * end.
     */
    void onError();
    void onCancel();
}
