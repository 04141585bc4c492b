/*
 * Converts between the music stream's volume index and a 0 to 100 percentage. Each call reads the
 * stream's current maximum from the AudioManager taken in the constructor, so the conversions
 * follow the device's own scale.
 */
package com.example.carson_ho.webview_demo;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Music stream volume in percent of the stream's maximum, moved in steps by the volume keys.
 */
public class AudioMngHelper {

    private static final String TAG = "AudioMngHelper";

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int VOICE_STEP_100 = 10;//每次调节的百分比

    private final AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 音量加一档，返回调节后的百分比（不超过100）
     */
    public int addVoice100() {
        int max = audioManager.getStreamMaxVolume(STREAM_TYPE);
        // One step up, capped at max. With max 15 a step is 1, so index 14 becomes 15 and the
        // method returns 100.
        int index = Math.min(max, audioManager.getStreamVolume(STREAM_TYPE) + step(max));
        return toPercent(index, max);
    }

    /**
     * 音量减一档，返回调节后的百分比（不低于0）
     */
    public int subVoice100() {
        int max = audioManager.getStreamMaxVolume(STREAM_TYPE);
        // One step down, floored at 0. With max 15, index 1 becomes 0 and the method returns 0.
        int index = Math.max(0, audioManager.getStreamVolume(STREAM_TYPE) - step(max));
        return toPercent(index, max);
    }

    /**
     * 把音乐音量设为百分比（四舍五入到最近的一档）
     */
    public void setVoice100(int percent) {
        int max = audioManager.getStreamMaxVolume(STREAM_TYPE);
        int p = Math.max(0, Math.min(100, percent));
        // p * max is an int product divided by a float. For 50% of max 15, 750 / 100f = 7.5, which
        // rounds to index 8.
        int index = Math.round(p * max / 100f);
        Log.e(TAG, "设置音量：" + p + "%  档位：" + index + "/" + max);
        audioManager.setStreamVolume(STREAM_TYPE, index, AudioManager.FLAG_SHOW_UI);
    }

    // 一步至少一档
    private int step(int max) {
        // With max 15 the step is 15 * 10 / 100 = 1, and with max 30 it is 3. With max 5 the
        // integer result is 0, which is raised to 1.
        return Math.max(1, max * VOICE_STEP_100 / 100);
    }

    private int toPercent(int index, int max) {
        // Float division, so index 8 of 15 gives 53.33, which rounds to 53.
        return Math.round(index * 100f / max);
    }
}
