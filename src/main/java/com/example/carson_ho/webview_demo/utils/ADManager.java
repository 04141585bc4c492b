/*
 * Coordinates ad display for the game activity. onGameActivity builds one wrapper per ad format
 * and starts label loading, and the show methods forward to those wrappers. After the labels load,
 * either NewCeLue2 takes over or, under the old strategy, Timer chains kept in Constants run
 * instead: t3 then t4 for native ads, and t5 then t6 for reward prompts. Each tick is skipped
 * while the shared Constants flags say a reward or native ad is up. The resume and pause hooks
 * forward to NewCeLue2 and hold a hot splash behind a cooldown. onGameActivity must run before any
 * show, timer or unzip call, because those use the wrappers and the stored activity and context.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.carson_ho.webview_demo.oppoLogin;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

import java.util.Timer;
import java.util.TimerTask;

public class ADManager {
    /**
     * Single instance, created lazily by getInstance; release() drops it so the next getInstance
     * starts from scratch.
     */
    private static ADManager adManager;
    public static boolean initEnd=false;
    private Activity mActivity;
    private Context mContext;
    private boolean banben;
    /**
     * Set by showReward to reject overlapping reward requests; nothing in this class sets it back
     * to false.
     */
    public boolean rewardVideoShowing=false;
    /**
     * Makes initLabel run its delayed label read and timer setup once per manager instance.
     */
    private boolean labelInit=false;
    /**
     * Chosen in initLabel: true when Constants.NEW_INTER_FULL_POS_ID is non-empty, and then every
     * old-strategy timer method below returns at once; false until initLabel runs.
     */
    private boolean isNewCeLue=false;
    private InterstitialFullScreenActivity interstitialFullScreenActivity;
    private NativeActivity nativeActivity;
    private NativeTempletNormalActivity nativeTempletNormalActivity;
    private RewardVideoActivity rewardVideoActivity;
    /**
     * Label values in seconds, multiplied by 1000 for Timer: tlsj and sptlsj are the initial
     * delays, sj and spsj the repeat periods; they stay 0 until initLabel's delayed task reads
     * them.
     */
    int cshTime,tlsj,sj,sptlsj,spsj;

    /**
     * Counts resumes; only the first resume (value 0) arms the splash cooldown.
     */
    int isFirst=0;
    /**
     * Starts true so no hot splash opens before the first cooldown finishes.
     */
    boolean splashCding=true;
    CountDownTimer splashTimer;

    private ADManager(){
    }


    /**
     * Cancels the old-strategy timers, releases the wrappers and clears the singleton, so the next
     * getInstance builds a fresh, uninitialised manager.
     */
    public static void release(){
        // Only the four timers this class schedules are cancelled. A cancelled Timer cannot take
        // new tasks, so the fields are nulled and later code builds new ones.
        for (Timer t : new Timer[]{Constants.t3, Constants.t4, Constants.t5, Constants.t6}) {
            if (t != null) {
                t.cancel();
            }
        }
        Constants.t3 = Constants.t4 = Constants.t5 = Constants.t6 = null;
        if (adManager!=null){
            if (adManager.nativeActivity!=null){
                adManager.nativeActivity.release();
            }
            adManager.nativeActivity=null;
            if (adManager.interstitialFullScreenActivity!=null){
                adManager.interstitialFullScreenActivity.release();
            }
            adManager.interstitialFullScreenActivity=null;
            if (adManager.nativeTempletNormalActivity!=null){
                adManager.nativeTempletNormalActivity.release();
            }
            adManager.nativeTempletNormalActivity=null;
        }
        // The static state of NewCeLue2 and NativeAdAdapter is released even when no manager
        // instance exists.
        NewCeLue2.release();
        NativeAdAdapter.release();
        adManager=null;
    }

    public static ADManager getInstance(){
        if (adManager==null){
            adManager=new ADManager();
        }
        // Refreshed on every call, so Constants.adManager points at the current instance after a
        // release.
        Constants.adManager=adManager;
        return adManager;
    }

    /**
     * Registers the Constants.biaoqian key with LabelUtil; initLabel later reads label values
     * through the same LabelUtil instance.
     */
    public void init(Application applicationContext){
        LabelUtil.getInstance().init(applicationContext, Constants.biaoqian);
    }

    public void onGameActivity(Activity activity, Context mContext,boolean banben, boolean hasAd){
        Log.e("AdManager:","hasAd"+hasAd);
        // ads are always enabled, whatever the caller passes
        hasAd=true;
        this.mActivity=activity;
        this.mContext=mContext;
        this.banben=banben;

        // When nativeBigIsIcon is set no NativeActivity is built, so showNative, testNative and
        // closeNative check the same flag and return before touching the field.
        if (!NewCeLue2.getInstance().nativeBigIsIcon){
            nativeActivity =new NativeActivity(activity);
        }
        interstitialFullScreenActivity =new InterstitialFullScreenActivity(activity,banben);
        nativeTempletNormalActivity=new NativeTempletNormalActivity(activity,banben);
        rewardVideoActivity=new RewardVideoActivity(activity,banben);
        NativeAdAdapter.getInstance().initAdapter(activity);
        // initLabel is guarded by labelInit, so a second onGameActivity on the same instance does
        // not restart label loading or timers.
        if (hasAd){
            initLabel();
        }
        Log.e("AdManager","has ad :"+hasAd);
    }




    /**
     * Needs mContext and mActivity from onGameActivity. If external storage is unavailable,
     * getExternalCacheDir returns null, and the resulting exception is caught and printed here.
     */
    public  void unZipWeb(){
        try {
            ZipUtil.UnZipAssetsFolder(mContext,"web.zip",mContext.getExternalCacheDir().toString(),mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * In icon mode the listener gets onAdError at once, so a caller waiting on a callback is not
     * left hanging.
     */
    public void showNative(final CommonAdListener commonAdListener){
        if (NewCeLue2.getInstance().nativeBigIsIcon){
            if (commonAdListener != null) {
                commonAdListener.onAdError();
            }
            return;
        }
        nativeActivity.showNativeAD(commonAdListener);

    }
    public void testNative(){
        if (NewCeLue2.getInstance().nativeBigIsIcon){
            return;
        }
        nativeActivity.test();
    }
    public void closeNative(){
        if (NewCeLue2.getInstance().nativeBigIsIcon){
            return;
        }
        nativeActivity.closeAD();
    }

    public void showInterstitialVideo(final CommonAdListener commonAdListener){
        interstitialFullScreenActivity.showInterstitialFullScreenActivity(commonAdListener);
    }

    /**
     * No-op listener variant, used by the timed reward prompts, which need no result.
     */
    public void showReward(){
        showReward(new VideoListener() {
            @Override
            public void onReward() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * While a reward is in progress the new listener gets onCancel at once, so videoListener must
     * be non-null on that path.
     */
    public void showReward(final VideoListener videoListener){
        if (rewardVideoShowing){
            videoListener.onCancel();
            return;
        }
        rewardVideoShowing=true;
        rewardVideoActivity.initData(videoListener);
    }

    public void showNativeTemple(){
        nativeTempletNormalActivity.showAd();
    }






    /**
     * Resets isShowNative and isNative so the timer checks start from a clear state. The strategy
     * is fixed here once and is not re-read later.
     */
    public void initLabel(){
        if (labelInit){
            return;
        }
        labelInit=true;
        if (TextUtils.isEmpty(Constants.NEW_INTER_FULL_POS_ID)){
            isNewCeLue=false;
            Log.e("AdManager","旧策略");
        }else {
            isNewCeLue=true;
            Log.e("AdManager","新策略");
        }
        Log.e("AdManager","初始化标签");
        Constants.isShowNative = false;
        Constants.isNative=false;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The labels are read 2000 ms later. Under the old
        // strategy, only a true "cp" label starts setTimer, which then checks "sp" on its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNewCeLue){
                    NewCeLue2.getInstance().init(mActivity);
                }else {
                    boolean cp = LabelUtil.getInstance().labelValue(mContext, "cp");
                    if(cp){
                        tlsj=LabelUtil.getInstance().labelValue(mContext,"cptlsj",30);
                        sj=LabelUtil.getInstance().labelValue(mContext,"cpsj",10);
                        //视频广告
                        sptlsj=LabelUtil.getInstance().labelValue(mContext,"sptlsj",30);
                        spsj=LabelUtil.getInstance().labelValue(mContext,"spsj",10);
                        cshTime=LabelUtil.getInstance().labelValue(mContext,"csh",30);
                        Log.e("AdManager","套路：       "+tlsj+"        间隔时间：   "+sj+"          视频套路    "+sptlsj+"          视频间隔：       "+spsj);
                        setTimer();
                    }
                }
            }
        },2000);

    }
    /**
     * Old strategy only. Unset labels fall back to tlsj=30, sj=10, sptlsj=30, spsj=10, which gives
     * native attempts 30, 40, 50… seconds after this call. If "sp" is on, reward prompts follow
     * the same 30, 40, 50… schedule.
     */
    public void setTimer(){
        if (isNewCeLue){
            return;
        }
        Log.e("广告","设置到点弹的计时器");
        if (Constants.t3!=null){
            Constants.t3.cancel();
            Constants.t3=null;
        }

        // t3 fires once after tlsj seconds. Its task replaces t4 with a timer that fires
        // immediately and then every sj seconds.
        Constants.t3=new Timer();
        //套路时间
        Constants.t3.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Log.e("广告","设置插屏的到点弹");
                    if (Constants.t4!=null){
                        Constants.t4.cancel();
                    }
                    Constants.t4=new Timer();

                    Constants.t4.schedule(new TimerTask() {
                        //间隔时间
                        public void run() {
                            // Timer threads must not touch views, so each tick posts its work to
                            // the UI thread, and the flags are read there.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run(){
                                    Log.e("广告","调插屏");

                                    // A blocked tick is only logged; t4 keeps running, so the next
                                    // tick tries again.
                                    if(!Constants.isReward 
                                            && !Constants.isShowNative
                                    ){
                                        showNative(new CommonAdListener() {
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
                                    }else{
                                        Log.e("广告","插屏到时间了但是现在有原生或者激励视频正在展示，原生状态："+Constants.isShowNative+"   激励视频状态："+Constants.isReward);
                                    }
                                }
                            });
                        }
                    }, 0, sj*1000);

                } catch (Exception e) {
                    // Also catches Timer rejecting a period of 0, which happens when sj is 0.
                    Log.e("广告","设置插屏的到点弹失败", e);
                }
            }
        }, tlsj*1000);


        // The video chain has its own "sp" gate, but setTimer is only reached when "cp" is true.
        if(LabelUtil.getInstance().labelValue(mContext,"sp")){

            if(Constants.t5!=null){
                Constants.t5.cancel();
                Constants.t5=null;
            }

            Constants.t5=new Timer();
            //视频套路时间
            Constants.t5.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Log.e("广告","设置激励视频的到点弹");
                        // cancelTimer_t6 leaves a fresh Timer in Constants.t6, which the next line
                        // schedules on. isNewCeLue is false here, so the method does not return
                        // early.
                        cancelTimer_t6();
                        Constants.t6.schedule(new TimerTask() {
                            //到点弹出间隔
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run(){
                                        if( !Constants.isReward && !Constants.isShowNative && !Constants.isNative
                                        ){

                                            // Set before the dialog opens, so later ticks of both
                                            // chains skip while the prompt is up. Nothing in this
                                            // class sets it back to false.
                                            Constants.isReward =true;
                                            Log.e("广告","到时间了");
                                            // authCallback is a static field on Reward_activity,
                                            // so the most recent assignment wins. On confirmation
                                            // it closes the native ad and starts a reward through
                                            // the no-op showReward.
                                            Reward_activity.authCallback = new Reward_activity.authCallback() {
                                                @Override
                                                public void callback() {
                                                    closeNative();
                                                    showReward();
                                                }
                                            };
                                            new Reward_activity(mActivity).show();
                                        }else{
                                            Log.e("广告","到时间了但是现在有原生或者激励视频正在展示，原生状态："+Constants.isShowNative+"   激励视频状态："+Constants.isReward+"             是否在展示原生广告        "+Constants.isNative);
                                        }
                                    }
                                });
                            }
                        }, 0, spsj*1000);
                    } catch (Exception e) {
                        Log.e("广告","设置激励视频的到点弹失败", e);
                    }
                }
            }, sptlsj*1000);
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, so a new one is always left in Constants.t6 for the
     * caller to use.
     */
    public void cancelTimer_t6() {
        if (isNewCeLue){
            return;
        }
        if(Constants.t6 != null) {
            Constants.t6.cancel();
            Constants.t6 = null;
        }
        Constants.t6 = new Timer();
    }

    /**
     * Unlike setTimer, the first prompt comes after one full period: with spsj=10 prompts come at
     * 10, 20, 30… seconds. Gated by "sp" only; spsj must be positive because Timer rejects a
     * period of 0.
     */
    public void setTimer_t6(){
        if (isNewCeLue){
            return;
        }
        if(LabelUtil.getInstance().labelValue(mContext,"sp")){
            cancelTimer_t6();

            Constants.t6.schedule(new TimerTask() {
                //到点弹出间隔
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run(){
                            Log.e("广告","到时间了");
                            if( !Constants.isReward && !Constants.isShowNative && !Constants.isNative
                            ){

                                Constants.isReward =true;
								Reward_activity.authCallback = new Reward_activity.authCallback() {
									@Override
									public void callback() {
                                        closeNative();
                                        showReward();
									}
								};
								new Reward_activity(mActivity).show();
                            }else{
                                Log.e("广告","到时间了但是现在有原生或者激励视频正在展示，原生状态："+Constants.isShowNative+"   激励视频状态："+Constants.isReward+"             是否在展示原生广告        "+Constants.isNative);

                            }
                        }
                    });
                }
            }, spsj*1000,spsj*1000);
        }
    }

    /**
     * Same cancel-then-recreate rule as cancelTimer_t6, for the native chain.
     */
    public void cancelTimer_t4(){
        if (isNewCeLue){
            return;
        }
        if(Constants.t4 != null) {
            Constants.t4.cancel();
            Constants.t4 = null;
        }
        Constants.t4 = new Timer();
    }

    /**
     * Gated by "cp". The first native attempt comes after sj seconds, then every sj seconds. sj
     * must be positive, and it is still 0 if this runs before initLabel's delayed task.
     */
    public void setTimer_t4(){
        if (isNewCeLue){
            return;
        }
        if(LabelUtil.getInstance().labelValue(mContext,"cp")){
            cancelTimer_t4();

            Constants.t4.schedule(new TimerTask() {
                //间隔时间
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run(){
                            Log.e("广告","调插屏");

                            if(!Constants.isReward
                                    && !Constants.isShowNative
                            ){
                                showNative(new CommonAdListener() {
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

                            }else{
                                Log.e("广告","插屏到时间了但是现在有原生或者激励视频正在展示，原生状态："+Constants.isShowNative+"   激励视频状态："+Constants.isReward);
                            }
                        }
                    });
                }
            }, sj*1000, sj*1000);
        }
    }

    /**
     * On failure the login dialog is given a callback that calls this method again, so each retry
     * starts the whole game-center login afresh.
     */
    public void oppoLogin(){

        GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Log.e("js","onSuccess: ");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                new oppoLogin(mActivity, new oppoLogin.authCallback() {
                    @Override
                    public void callback() {
                        oppoLogin();
                    }
                });
                Log.e("js","onFailure: ");
            }
        });
    }

    /**
     * The splash cooldown is only armed on the first resume. Later resumes open the hot splash
     * once the cooldown has ended.
     */
    public void onGameActivityResume(Activity mainActivity) {
        Log.e("splash",""+(!Constants.hotSplashShowing)+Constants.canShowSplash+!splashCding);
        // hotSplashShowing is set before the activity starts, so another resume while the splash
        // is up does not open a second one.
        if (!Constants.hotSplashShowing&&Constants.canShowSplash&&!splashCding){
            Constants.hotSplashShowing=true;
            mainActivity.startActivity(new Intent(mainActivity, SplashHotStartActivity.class));
        }
        if (isFirst==0){
            getInstance().setSplash();
        }
        isFirst++;
        NewCeLue2.getInstance().onGameResume();
    }
    /**
     * Any running countdown is stopped before being replaced, so only one finish() can fire.
     * finish() allows the hot splash, clears hotSplashShowing and ends the cooldown.
     */
    public void setSplash(){
        splashCding=true;
        if (splashTimer!=null){
            splashTimer.stop();
            splashTimer=null;
        }
        splashTimer=new CountDownTimer(6){
            @Override
            public void finish() {
                Log.e("admanager","splash Reset");
                Constants.canShowSplash=true;
                Constants.hotSplashShowing=false;
                splashCding=false;
            }
        };
        if (splashTimer!=null){
            splashTimer.start();
        }
    }

    /**
     * Only forwards the pause to NewCeLue2; the old-strategy timers keep running.
     */
    public void onGameActivityPause(Activity mainActivity) {
        Log.e("Game"," AdManager onPause");
        NewCeLue2.getInstance().onGamePause();
    }
}
