/*
 * Wraps one SDK rewarded-video ad and acts as its listener, turning its callbacks into a single
 * VideoListener outcome. The constructor starts loading at once. initData stores the listener and
 * plays the ad if it is ready; if not, it reports an error and reloads. The SDK callbacks also
 * write shared state: Constants.isReward and ADManager.rewardVideoShowing. They stop or restart a
 * timer on Constants.adManager. Every path that notifies the listener then clears it, so each
 * initData call gets at most one of onReward, onError or onCancel.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoActivity implements IRewardVideoAdListener {
    private static final String TAG = "RewardVideoActivity";
    /**
     * Replaced on every loadAd; set to null by destroyVideo after repeated load failures.
     */
    private RewardVideoAd mRewardVideoAd;
    private boolean banben = false;
    /**
     * Set by onReward and read in onVideoPlayClose to tell a rewarded close from a cancel.
     */
    private boolean reward = false;
    private boolean adLoadEnd = false;
    private VideoListener mVideoListener;
    private Activity activity;
    /**
     * Counts load failures since the last destroyVideo; a successful load does not reset it.
     */
    private int failedCount = 0;

    public RewardVideoActivity(Activity activity, boolean banben) {
        this.activity = activity;
        this.banben = banben;

        // Loading starts here so an ad is likely ready by the time initData asks to show one.
        loadAd();
    }

    private void loadAd() {
        Log.e(TAG, "初始化视频广告");
        // Any earlier instance is destroyed before a new one is built, so only one ad object is
        // held at a time.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
        if (mRewardVideoAd == null) {
            Log.e(TAG, "重新创建激励广告");

            mRewardVideoAd = new RewardVideoAd(activity, Constants.REWARD_VIDEO_POS_ID, this);
        }

        // With a 5000 ms fetch timeout, a slow fetch ends in onAdFailed rather than waiting
        // without limit.
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(5000L).build();
        mRewardVideoAd.loadAd(rewardVideoAdParams);
    }

    /**
     * Must follow the constructor; the listener is kept until one outcome callback has fired.
     */
    public void initData(VideoListener videoListener) {
        mVideoListener = videoListener;
        showVideo();
    }

    private void showVideo() {
        Log.e(TAG, "showVideo----------");

        // Cleared so a reward from an earlier play cannot make the coming close count as rewarded.
        reward = false;
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            playVideo();
        } else {
            Log.e(TAG, "没加载成功激励广告");

            // The showing flag is cleared so a later show request is not blocked.
            ADManager.getInstance().rewardVideoShowing = false;
            Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
            if (mVideoListener != null) {
                mVideoListener.onError();
                mVideoListener = null;
            }


            // Reloading here lets a later initData find a ready ad, including after destroyVideo
            // left the field null.
            loadAd();
        }

    }

    private void playVideo() {
        reward = false;
        // Readiness is checked again so playVideo stays correct if it is called without the check
        // in showVideo.
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
        } else {
            ADManager.getInstance().rewardVideoShowing = false;
            if (mVideoListener != null) {
                mVideoListener.onError();
                mVideoListener = null;
            }

        }
    }

    /**
     * Called on the second load failure; it does not reload, so the next showVideo reports an
     * error and calls loadAd to build a new instance.
     */
    private void destroyVideo() {
        failedCount = 0;
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }
        mRewardVideoAd = null;
        Log.e(TAG, "释放视频广告资源");
        Constants.isReward = false;
        Constants.adManager.setTimer_t6();
    }



    @Override
    public void onAdSuccess() {
        Log.e(TAG, "onAdSuccess");
        adLoadEnd = true;
        // isReward is raised only when no half-screen interstitial position id is configured.
        if(TextUtils.isEmpty(Constants.NEW_INTER_HALF_POS_ID)){
            Constants.isReward = true;
        }
    }

    @Deprecated
    @Override
    public void onAdFailed(String msg) {
        adLoadEnd = false;
    }

    @Override
    public void onAdFailed(int code, String msg) {
        adLoadEnd = false;
        Log.e(TAG, "请求视频广告失败:code:" + code + ",msg:" + msg+"     Constants.adManager:"+Constants.adManager);

        Constants.isReward = false;
        Constants.adManager.setTimer_t6();

        failedCount++;
        // Example: the first failure sets the count to 1 and only restarts the timer; the second
        // sets it to 2 and calls destroyVideo, which sets it back to 0.
        if(failedCount>=2){
            destroyVideo();
        }
    }

    @Override
    public void onAdClick(long currentPosition) {

        Log.e(TAG, "视频广告被点击，当前播放进度 = " + currentPosition + " 秒");

    }

    @Override
    public void onVideoPlayStart() {
        Log.e(TAG, "视频开始播放");
        adLoadEnd = false;
        // The timer is paused while the video plays; close, landing-page close and load failure
        // restart it.
        Constants.adManager.cancelTimer_t6();
    }

    @Override
    public void onVideoPlayComplete() {
        Log.e(TAG, "视频广告播放完成: ");

    }

    @Override
    public void onVideoPlayError(String msg) {
        Log.e(TAG, "视频播放错误，错误信息=" + msg);
        ADManager.getInstance().rewardVideoShowing = false;
        if (mVideoListener != null) {
            mVideoListener.onError();
            mVideoListener = null;
        }

    }

    @Override
    public void onVideoPlayClose(long currentPosition) {
        Log.e(TAG, "视频广告被关闭，当前播放进度 = " + currentPosition + " 秒");

        Constants.isReward = false;
        Constants.adManager.setTimer_t6();

        // onReward has already notified and cleared the listener, so only the flag needs clearing
        // here.
        if (reward) {
            Log.e(TAG, "视频广告被关闭， 发放道具 ");
            reward = false;
        } else {
            Log.e(TAG, "视频广告被关闭， 不能发道具 ");
            ADManager.getInstance().rewardVideoShowing = false;
            if (mVideoListener != null) {
                mVideoListener.onCancel();
                mVideoListener = null;
            }

            ADManager.getInstance().rewardVideoShowing = false;

            // When the "cp" label is on, a cancelled video is followed by a native ad whose
            // callbacks do nothing.
            if(LabelUtil.getInstance().labelValue(activity,"cp")){
                Constants.adManager.showNative(new CommonAdListener() {
                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void showNext() {

                    }
                });
            }



        }
        // Every close reloads, so the next initData can play without waiting.
        loadAd();
    }

    @Override
    public void onLandingPageOpen() {
        Log.e(TAG, "视频广告落地页打开");
    }

    @Override
    public void onLandingPageClose() {
        Log.e(TAG, "视频广告落地页关闭");
        Constants.isReward = false;
        Constants.adManager.setTimer_t6();

    }

    @Override
    public void onReward(Object... objects) {
        Log.e(TAG, "给用户发放奖励");
        // The reward is delivered here, before the close, so onVideoPlayClose only needs the flag.
        reward = true;
        ADManager.getInstance().rewardVideoShowing = false;
        Admonitor.getInstance().showAdSuccess();
        if (mVideoListener != null) {
            mVideoListener.onReward();
            mVideoListener = null;
        }
    }
}
