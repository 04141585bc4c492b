/*
 * Runs two repeating ad schedules from one process-wide instance: a native rotation driven by
 * nativeTimer and an overlay round driven by tiePianTimer. init reads switches, delays, intervals
 * and the format order from LabelUtil labels and starts whichever countdowns are enabled, so it
 * must run before either schedule fires. When nativeTimer finishes, showNativeAd walks the order
 * digits through showAd until one format succeeds, and showNextNativeAd then restarts the
 * countdown; a pass where every format fails falls back to video formats. When tiePianTimer
 * finishes, showTP requests four overlay formats, and the listener chain calls showNextTiePian to
 * schedule the next round. onGamePause, onGameResume and release act on both timers together.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class NewCeLue2 {
    /**
     * Singleton handed out by getInstance. release sets it to null, and showNextNativeAd compares
     * against it to tell whether its instance was released.
     */
    private static NewCeLue2 newCeLue;
    private Activity mActivity;
    private int tpkqsj = 5; //贴片广告开启时间 s
    protected int tpjg = 20; // 贴片广告 间隔
    public boolean nativeBigIsIcon = true;

    private boolean tp;    // true：会显示贴片  false：不显示贴片
    /**
     * init starts this countdown only when wuchu is set. On finish it begins a native rotation,
     * and showNextNativeAd restarts it with ysjg after each outcome.
     */
    private CountDownTimer nativeTimer = new CountDownTimer(1) {
        @Override
        public void finish() {
            showNativeAd();
        }
    };
    /**
     * Set when showNativeAd starts a rotation and cleared in showNextNativeAd. While it is set, a
     * further timer finish only hides the banner instead of starting a second rotation.
     */
    private boolean nativeShowing = false;

    private boolean ys;
    private boolean wuchu; // true：启动原生广告计时器

    private int yskqsj;//原生广告开启时间间隔 s
    private int ysjg;        //原生广告 间隔 s

    private int yxj;
    private char[] yxjChars;
    private int yssx;//广告顺序
    private char[] yssxChars;
    private int yswd;

    /**
     * Position in yssxChars of the last format tried. The next rotation starts one past it, so the
     * starting value of -1 makes the first rotation begin at position 0.
     */
    private int lastAdIdx = -1;
    private int tmpLastAdIdx = -1;
    private boolean isFirst = false;
    private String tmpStr = "";                    //长度等于广告顺序长度时，本轮已经循环一遍了

    /**
     * Stops both countdowns and drops the singleton, so a late rotation callback on the old
     * instance no longer restarts anything.
     */
    public static void release() {
        if (newCeLue != null) {
            if (newCeLue.nativeTimer != null) {
                newCeLue.nativeTimer.stop();
            }
            if (newCeLue.tiePianTimer != null) {
                newCeLue.tiePianTimer.stop();
            }
        }
        newCeLue = null;
    }

    private NewCeLue2() {
        //顺次展示广告 编号： 1原生图标，2原生大图，3原生小图，4原生组图，5原生视频
    }

    /**
     * Creates the instance lazily. After release this returns a new instance that does nothing
     * useful until init is called on it again.
     */
    public static NewCeLue2 getInstance() {
        if (newCeLue == null) {
            newCeLue = new NewCeLue2();
        }
        return newCeLue;
    }


    /**
     * Must run before any timer fires, because showAd reads yssxChars and every label lookup uses
     * mActivity, and both are set only here. Integer labels fall back to the given default; for
     * example, tpjg becomes 20 when its label gives no value.
     */
    public void init(Activity activity) {
        logMsg("初始化新策略0628");
        mActivity = activity;

        // The overlay countdown is gated by the ggzkg label and first waits tpkqsj. tpkqsj and
        // yskqsj both come from ggkqsj, so the two schedules share one start delay.
        tp = LabelUtil.getInstance().labelValue(mActivity, "ggzkg");
        tpkqsj = LabelUtil.getInstance().labelValue(mActivity, "ggkqsj", 5);
        tpjg = LabelUtil.getInstance().labelValue(mActivity, "tpjg", 20);

        logMsg("tp：" + tp);
        logMsg("tpkqsj：" + tpkqsj);
        logMsg("tpjg：" + tpjg);
        if (tp) {
            tiePianTimer.start(tpkqsj);
        }

        ys = LabelUtil.getInstance().labelValue(mActivity, "ggzkg");
        wuchu = LabelUtil.getInstance().labelValue(mActivity, "wuchu");
        yskqsj = LabelUtil.getInstance().labelValue(mActivity, "ggkqsj", 5);
        ysjg = LabelUtil.getInstance().labelValue(mActivity, "ysjg", 15);

         // Both integers are turned into digit arrays through their decimal text. The default
         // 12345 gives yssxChars {'1','2','3','4','5'}, so position 0 tries format 1 and position
         // 4 tries format 5.
         yxj = LabelUtil.getInstance().labelValue(mActivity, "yxj", 123);
        yxjChars = (yxj+"").toCharArray();
         yssx = LabelUtil.getInstance().labelValue(mActivity, "yssx", 12345);
        yssxChars = (yssx+"").toCharArray();

        logMsg("ys：" + ys);
        logMsg("yskqsj：" + yskqsj);
        logMsg("ysjg：" + ysjg);
        logMsg("yxj：" + yxj);
        logMsg("yssx：" + yssx);
        // The native countdown is gated by wuchu rather than ys. Its first run waits yskqsj; later
        // runs wait ysjg.
        if (wuchu) {
            nativeTimer.start(yskqsj);
        }
    }

    /**
     * With start1 == 1 and gggy set, a reward video replaces the rotation. Every outcome restarts
     * the timer, except onError, which starts a fresh round at index 1.
     */
    public void showNativeAd() {
        if (Constants.start1 == 1 && LabelUtil
                .getInstance().labelValue(mActivity, "gggy")) {
            // This path leaves nativeShowing and lastAdIdx untouched, so the order position only
            // changes when onError falls through to showAd.
            ADManager.getInstance().showReward(new VideoListener() {
                @Override
                public void onReward() {
                    showNextNativeAd();
                }

                @Override
                public void onError() {
                    tmpStr = "";
                    showAd(1);
                }

                @Override
                public void onCancel() {
                    showNextNativeAd();
                }
            });
        } else {
            // A rotation still in progress is not restarted. Only the banner is hidden until that
            // rotation's outcome reaches showNextNativeAd.
            if (nativeShowing) {
                logMsg("正在显示原生");
                hideBannerAd();
                return;
            }
            // While a reward video plays, this slot is skipped and the countdown restarted, and
            // the rotation position stays where it was.
            if (ADManager.getInstance().rewardVideoShowing) {
                logMsg("正在显示激励");
                showNextNativeAd();
                return;
            }
            nativeShowing = true;
            hideBannerAd();  //关闭bannerAd
            // Resume one past the last tried position, and clear tmpStr so the pass counts
            // attempts from zero. For example, lastAdIdx 2 starts at position 3, and -1 starts at
            // 0.
            int idx = tmpLastAdIdx = lastAdIdx;
            isFirst = true;
            tmpStr = "";
            showAd(idx + 1);
        }
    }

    /**
     * Tries the format at position idx of yssxChars and moves to idx + 1 on failure, wrapping to 0
     * at the end, while tmpStr counts the positions tried in this pass. With order 12345 and a
     * start at 3, positions 3, 4, 0, 1 and 2 are tried and tmpStr becomes 34012. A sixth call then
     * finds length 5 and takes the video fallback.
     */
    void showAd(int idx) {


        // Wrap past the last position, so a pass that starts mid-order still reaches the earlier
        // formats.
        if (idx >= yssxChars.length) {
            isFirst = false;
            idx = 0;
        }

        // Every position failed in this pass, so fall back from native video to interstitial video
        // to reward video, each error stepping down one level. Close and next restart the
        // countdown at the first two levels, and so does a click on the native video. All three
        // reward outcomes restart it too.
        if (tmpStr.length() == yssxChars.length) {
            logMsg("showAd:循环一轮了  没有显示成功 ");
            NativeAdAdapter.getInstance().showNativeVideo(new CommonAdListener() {
                @Override
                public void onAdError() {
                    ADManager.getInstance().showInterstitialVideo(new CommonAdListener() {
                        @Override
                        public void showNext() {
                            showNextNativeAd();
                        }

                        @Override
                        public void onAdError() {
                            System.out.println("这里放的视频22222222");
                            ADManager.getInstance().showReward(new VideoListener() {
                                @Override
                                public void onReward() {
                                    showNextNativeAd();
                                }

                                @Override
                                public void onError() {
                                    showNextNativeAd();
                                }

                                @Override
                                public void onCancel() {
                                    showNextNativeAd();
                                }
                            });
                        }

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClose() {
                            showNextNativeAd();
                        }

                        @Override
                        public void onAdClick() {

                        }
                    });
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClose() {
                    showNextNativeAd();
                }

                @Override
                public void onAdClick() {
                    showNextNativeAd();
                }

                @Override
                public void showNext() {
                    showNextNativeAd();
                }
            });
        } else {
            logMsg("showAd:" + idx);
            // Each attempt is recorded before its request, so digits that get skipped also count
            // toward the pass length.
            tmpStr += idx;
            if (tmpLastAdIdx < 0) {
                tmpLastAdIdx = 0;
            }
            if (idx < yssxChars.length) {
                char yssxChar = yssxChars[idx];
                // Stored before the request resolves, so the next rotation continues after this
                // position whether the attempt succeeds or fails.
                lastAdIdx = idx;

                // Captured for the callbacks, which run later and must advance from this position.
                final int finalIdx = idx;

                // Digits 1 to 4 go through NativeAdAdapter.test with the same number. Success ends
                // the rotation via showNextNativeAd, and failure tries the next position.
                if (yssxChar == '1') {
                    //原生-图标
                    logMsg("testAd:" + yssxChar + "原生图标");
                    NativeAdAdapter.getInstance().test(1, new TestAdListener() {
                        @Override
                        public void success() {
                            showNextNativeAd();
                        }

                        @Override
                        public void failed() {
                            showAd(finalIdx + 1);
                        }
                    });
                } else if (yssxChar == '2') {
                    //原生-大图
                    logMsg("testAd:" + yssxChar + "原生大图");
                    NativeAdAdapter.getInstance().test(2, new TestAdListener() {
                        @Override
                        public void success() {
                            showNextNativeAd();
                        }

                        @Override
                        public void failed() {
                            showAd(finalIdx + 1);
                        }
                    });
                } else if (yssxChar == '3') {
                    //原生-小图
                    logMsg("testAd:" + yssxChar + "原生小图");
                    NativeAdAdapter.getInstance().test(3, new TestAdListener() {
                        @Override
                        public void success() {
                            showNextNativeAd();
                        }

                        @Override
                        public void failed() {
                            showAd(finalIdx + 1);
                        }
                    });
                } else if (yssxChar == '4') {
                    //原生-组图
                    logMsg("testAd:" + yssxChar + "原生组图");
                    NativeAdAdapter.getInstance().test(4, new TestAdListener() {
                        @Override
                        public void success() {
                            showNextNativeAd();
                        }

                        @Override
                        public void failed() {
                            showAd(finalIdx + 1);
                        }
                    });
                } else if (yssxChar == '5') {
                    //原生-视频
                    logMsg("testAd:" + yssxChar + "原生视频");
                    // Digit 5 requests a native video instead. Only onAdError advances to the next
                    // position; close, click and next end the rotation, and onAdShow waits for one
                    // of them.
                    NativeAdAdapter.getInstance().showNativeVideo(new CommonAdListener() {
                        @Override public void onAdShow() {

                        }

                        @Override
                        public void onAdError() {
                            showAd(finalIdx + 1);
                        }

                        @Override
                        public void onAdClose() {
                            showNextNativeAd();
                        }

                        @Override
                        public void onAdClick() {
                            showNextNativeAd();
                        }

                        @Override
                        public void showNext() {
                            showNextNativeAd();
                        }
                    });
                } else {
                    // Any other character requests nothing and moves straight on to the next
                    // position.
                    showAd(idx + 1);
                }
            } else {
                showNextNativeAd();
            }
        }
    }

    /**
     * Ends a rotation by restarting the native countdown with ysjg and clearing nativeShowing, so
     * the next finish can start a new rotation. The rotation callbacks above all end up here.
     */
    void showNextNativeAd() {
        if (newCeLue != this) {
            return; // released: a late callback starts no timer
        }
        nativeTimer.stop();
        nativeTimer.start(ysjg);
        nativeShowing = false;
    }

    /**
     * Runs showTP once, unless start1 == 1 and gggy is set.
     */
    public void showTiePian() {
        if (Constants.start1 != 1 && !LabelUtil
                .getInstance().labelValue(mActivity, "gggy")) {
            showTP();
        }
        //本次弹出了 激励视频则不再弹出贴片
        else if (Constants.start1 == 1 && LabelUtil
                .getInstance().labelValue(mActivity, "gggy")) {

        } else {
            logMsg("show tiepian");
            showTP();
        }
    }

    /**
     * Requests all four overlay formats at once. The icon overlay leads the fallback chain
     * (ChainAdListener), which schedules the next round; a click on the others restarts the native
     * countdown, and their other callbacks do nothing here.
     */
    private void showTP() {
        // Built fresh for every round, so each round has its own fallback chain.
        showNativeIconAd(new ChainAdListener(this));
        showNativeBigImgIconAd(new CommonAdListener() {
            @Override
            public void onAdError() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void showNext() {
            }
        });
        showNativeGroupImgAd(new CommonAdListener() {
            @Override
            public void onAdError() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void showNext() {
            }
        });
        showNativeSmallImgAd(new CommonAdListener() {
            @Override
            public void onAdError() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void showNext() {
            }
        });
    }


    // 显示贴片 计时器
    private CountDownTimer tiePianTimer = new CountDownTimer(1) {
        @Override
        public void finish() {
            // Each finish shows one overlay round. Within this class the countdown is started
            // again only by init and showNextTiePian.
            showTiePian();
        }
    };

    private void showNativeIconAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeIconAd");
        //显示图标
        NativeAdAdapter.getInstance().showNativeIconAd(commonAdListener);
    }

    /**
     * Package-visible, like showNativeGroupImgAd and showNextTiePian, so the fallback listeners
     * can call back through their owner field.
     */
    final void showNativeSmallImgAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeSmallImgAd");
        //显示小图
        NativeAdAdapter.getInstance().showNativeSmallImgAd(commonAdListener);
    }

    final void showNativeGroupImgAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeGroupImgAd");
        //显示组图
        NativeAdAdapter.getInstance().showNativeGroupImgAd(commonAdListener);
    }

    private void showNativeBigImgIconAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeBigImgIconAd");
        //显示大图和icon
        NativeAdAdapter.getInstance().showNativeBigImgIconAd(commonAdListener);
    }


    /**
     * Called by the fallback listeners on a show, on a click, or on the chain's final error. The
     * next overlay round then comes tpjg after this call.
     */
    final void showNextTiePian() {
        tiePianTimer.stop();
        tiePianTimer.start(tpjg);
    }

    private void logMsg(String msg) {
        Log.e("AdManager NewCeLue2", msg);
    }

    private FrameLayout view_root_banner;
    private BannerAd mBannerAd;

    private void showBanner(final Activity activity, final int position, final String bannerAdId, final OppoBannerAdListener oppoBannerAdListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams banner_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (view_root_banner == null) {
                    view_root_banner = new FrameLayout(activity);
                    view_root_banner.bringToFront();
                    activity.addContentView(view_root_banner, banner_params);
                    if (position == 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_root_banner.getLayoutParams();
                        layoutParams.topMargin = 0;
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        view_root_banner.setLayoutParams(layoutParams);
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_root_banner.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        view_root_banner.setLayoutParams(layoutParams);
                    }
                }
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                    mBannerAd = null;
                }

                if (mBannerAd != null && mBannerAd.getAdView() != null) {
                    if (nativeShowing) {
                        if (oppoBannerAdListener != null) {
                            oppoBannerAdListener.onAdShow();
                        }
                    } else {
                        mBannerAd.getAdView().setVisibility(View.VISIBLE);
                        if (oppoBannerAdListener != null) {
                            oppoBannerAdListener.onAdShow();
                        }
                    }
                } else {
                    mBannerAd = new BannerAd(activity, bannerAdId);
                    mBannerAd.setAdListener(new IBannerAdListener() {
                        @Override
                        public void onAdReady() {
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdReady();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            view_root_banner.removeAllViews();
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdClose();
                            }
                            if (mBannerAd != null) {
                                mBannerAd = null;
                            }
                        }

                        @Override
                        public void onAdShow() {
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdFailed(String msg) {
                            logMsg("banner,错误码：" + msg);
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdFailed(msg);
                            }
                        }

                        @Override
                        public void onAdFailed(int code, String msg) {
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdFailed(msg);
                            }
                            logMsg("banner,错误码：" + msg + "::::code" + code);
                        }

                        @Override
                        public void onAdClick() {
                            if (oppoBannerAdListener != null) {
                                oppoBannerAdListener.onAdClick();
                            }
                        }
                    });


                    if (nativeShowing) {
                        if (mBannerAd != null) {
                            mBannerAd.destroyAd();
                        }
                        view_root_banner.removeAllViews();
                        if (oppoBannerAdListener != null) {
                            oppoBannerAdListener.onAdFailed("");
                        }
                    } else {
                        View view = mBannerAd.getAdView();
                        if (view != null) {
                            view_root_banner.removeAllViews();
                            view_root_banner.addView(view);
                        }
                        mBannerAd.loadAd();
                    }

                }
            }
        });
    }

    /**
     * Called before each native rotation and whenever a timer finish finds one still running. It
     * hides and destroys the current banner, drops the reference, and empties the container. Each
     * step checks for null first, so this also works when no banner was ever created.
     */
    private void hideBannerAd() {
        BannerAd banner = mBannerAd;
        if (banner != null && banner.getAdView() != null) {
            banner.getAdView().setVisibility(View.INVISIBLE);
        }
        if (banner != null) {
            banner.destroyAd();
            mBannerAd = null;
        }
        if (view_root_banner != null) {
            view_root_banner.removeAllViews();
        }
    }

    // 游戏回到前台时调用
    public void onGameResume() {
        // Resumes both countdowns together, undoing onGamePause.
        tiePianTimer.resume();
        nativeTimer.resume();
    }

    /**
     * Pauses both countdowns together, so neither ad schedule fires while the game is paused.
     */
    public void onGamePause() {
        Log.e("Game", " newCeLue onPause");
        tiePianTimer.pause();
        nativeTimer.pause();
    }
}
