/*
 * Runs two timer-driven ad routines on one shared instance: a native slot that walks formats in
 * the order of the yssx digits, and a tiePian routine that requests several image formats at once.
 * init reads label values with defaults and starts each routine's timer when its flag is set. Each
 * timer's finish callback starts a show, and the show's callbacks restart the same timer, so
 * rounds repeat. The nativeShowing flag blocks a second native round and also makes showBanner
 * refuse to load. init must run before any show, and onGamePause and onGameResume pause and resume
 * both timers together.
 */
package com.example.carson_ho.webview_demo.utils.native1;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.CountDownTimer;
import com.example.carson_ho.webview_demo.utils.LabelUtil;
import com.example.carson_ho.webview_demo.utils.NativeAdAdapter;
import com.example.carson_ho.webview_demo.utils.OppoBannerAdListener;
import com.example.carson_ho.webview_demo.utils.TestAdListener;
import com.example.carson_ho.webview_demo.utils.VideoListener;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

class NewCeLue2V1 {

    /*自定义原生*/
    private int ysjg;
    private int yxj;
    private int yswd;
    private boolean ys;
    private int yskqsj;
    private char[] yxjChars;
    private int yssx;
    /**
     * Holds the decimal digits of yssx, one slot per digit; showAd picks a format from the digit
     * at each index. With the default 12345 this is ['1','2','3','4','5'].
     */
    private char[] yssxChars;
    /**
     * 自定义铁片相关参数开始
     */
    // 是否开启
    private boolean tp;
    // 铁片开启时间
    private int tpkqsj = 5;
    // 铁片间隔
    protected int tpjg = 20;

    /**
     * 自定义原生插屏相关参数开始
     */
    public boolean nativeBigIsIcon = true;

    /**
     * finish() starts a native round; showNextNativeAd later restarts this timer with ysjg.
     */
    private CountDownTimer nativeTimer = new CountDownTimer(1) {
        @Override
        public void finish() {
            showNativeAd();
        }
    };

    private BannerAd mBannerAd;

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to get an
     * instance.
     */
    private static NewCeLue2V1 newCeLue;

    private Activity mActivity;

    private NewCeLue2V1() {
    }

    public static NewCeLue2V1 getInstance() {
        if (newCeLue == null) {
            newCeLue = new NewCeLue2V1();
        }
        return newCeLue;
    }

    /**
     * Must run before showNativeAd or showAd, because yssxChars is only assigned here and showAd
     * reads its length. tiePianTimer is declared further down, but all field initializers run at
     * construction, so it already exists when this runs.
     */
    public void init(Activity activity) {
        logMsg("初始化新策略0628");
        mActivity = activity;
        // 铁片
        tp = LabelUtil.getInstance().labelValue(mActivity, "ggzkg");
        // tpkqsj only delays the first tiePian round; showNextTiePian uses tpjg for each later
        // round.
        tpkqsj = LabelUtil.getInstance().labelValue(mActivity, "ggkqsj", 5);
        tpjg = LabelUtil.getInstance().labelValue(mActivity, "tpjg", 20);
        logMsg("tp：" + tp);
        logMsg("tpkqsj：" + tpkqsj);
        logMsg("tpjg：" + tpjg);
        if (tp) {
            tiePianTimer.start(tpkqsj);
        }

        // 原生插屏相关
        ys = LabelUtil.getInstance().labelValue(mActivity, "ggzkg");
        yskqsj = LabelUtil.getInstance().labelValue(mActivity, "ggkqsj", 5);
        ysjg = LabelUtil.getInstance().labelValue(mActivity, "ysjg", 15);
        yxj = LabelUtil.getInstance().labelValue(mActivity, "yxj", 123);
        // Converts the number to its digit characters, e.g. 123 becomes ['1','2','3'].
        yxjChars = (yxj + "").toCharArray();
        yssx = LabelUtil.getInstance().labelValue(mActivity, "yssx", 12345);
        yssxChars = (yssx + "").toCharArray();
        logMsg("ys：" + ys);
        logMsg("yskqsj：" + yskqsj);
        logMsg("ysjg：" + ysjg);
        logMsg("yxj：" + yxj);
        logMsg("yssx：" + yssx);
        if (ys) {
            // yskqsj delays only the first native round; later rounds wait ysjg.
            nativeTimer.start(yskqsj);
        }

    }

    /**
     * Set when a round starts and cleared only by showNextNativeAd, so a round stays open until an
     * ad callback ends it.
     */
    private boolean nativeShowing = false;
    /**
     * The slot tried last, kept across rounds so the next round resumes after it instead of always
     * starting at slot 0.
     */
    private int lastAdIdx = -1;
    private int tmpLastAdIdx = -1;
    private boolean isFirst = false;
    /**
     * Records the index of every slot tried in the current round as a decimal digit; its length
     * counts the attempts.
     */
    private String tmpStr = "";

    /**
     * If a round is already open it only hides the banner. While a reward video is showing it
     * skips this round and schedules the next one.
     */
    public void showNativeAd() {
        if (nativeShowing) {
            logMsg("正在显示原生");
            hideBannerAd();
            return;
        }//判断是否正在显示激励视频
        if (ADManager.getInstance().rewardVideoShowing) {
            logMsg("正在显示激励");
            showNextNativeAd();
            return;
        }
        nativeShowing = true;
        // The banner is removed before a native format is requested, and showBanner will not load
        // one while nativeShowing is true.
        hideBannerAd();
        tmpLastAdIdx = lastAdIdx;
        isFirst = true;
        tmpStr = "";
        // Resumes after the previous slot, e.g. lastAdIdx 2 with "12345" starts at index 3, the
        // '4' slot.
        showAd(tmpLastAdIdx + 1);
    }

    /**
     * Tries the slot at idx. On failure a callback calls it again with idx + 1, and on success a
     * callback ends the round through showNextNativeAd.
     */
    void showAd(int idx) {
        // Wraps past the end, so the sequence is circular: with five digits, index 5 becomes 0.
        if (idx >= yssxChars.length) {
            isFirst = false;
            idx = 0;
        }
        logMsg("showAd:" + idx);
        // True once every slot has been tried once this round. Starting at 3 with five digits, the
        // tries are 3,4,0,1,2, so tmpStr is "34012", and the sixth call lands here.
        if (tmpStr.length() == yssxChars.length) {
            logMsg("showAd:循环一轮了  没有显示成功 ");
            // Fallback chain when no slot succeeded: native video, then interstitial video on
            // error, then reward video on error. Every end point calls showNextNativeAd, so the
            // timer always restarts.
            NativeAdAdapter.getInstance().showNativeVideo(new CommonAdListener() {
                @Override
                public void onAdError() {
                    ADManager.getInstance().showInterstitialVideo(new CommonAdListener() {
                        @Override
                        public void onAdError() {
                            System.out.println("这里放的视频111111111111");
                            // Reward, error and cancel all lead to the same reschedule, so the
                            // result of the reward does not change the timing.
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
                        public void onAdClose() {
                            showNextNativeAd();
                        }

                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void showNext() {
                            showNextNativeAd();
                        }
                    });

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
                public void onAdShow() {
                }

                @Override
                public void showNext() {
                    showNextNativeAd();
                }
            });
            return;
        }
        // The index is recorded before the format is requested, so slots with unknown digits also
        // count toward a full round.
        tmpStr += idx;
        if (tmpLastAdIdx < 0) tmpLastAdIdx = 0;
        if (idx < yssxChars.length) {
            char yssxChar = yssxChars[idx];
            // Set for every slot tried, whether or not it succeeds, so the next round starts after
            // the last attempt.
            lastAdIdx = idx;
            // idx may have been reassigned by the wrap above, so it is not effectively final; this
            // copy lets the anonymous listeners capture it.
            final int finalIdx = idx;
            // Digits '1' to '4' map to test codes 1 to 4; success reschedules the next round and
            // failure moves on to the next slot.
            if (yssxChar == '1') {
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
                logMsg("testAd:" + yssxChar + "原生视频");

                // onAdShow does nothing here, so the round stays open until the video is closed,
                // clicked or reports showNext.
                NativeAdAdapter.getInstance().showNativeVideo(new CommonAdListener() {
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
                    public void onAdShow() {

                    }

                    @Override
                    public void showNext() {
                        showNextNativeAd();

                    }
                });
            } else {
                // Any digit other than '1' to '5' is skipped at once, without requesting an ad.
                showAd(idx + 1);
            }
        } else {
            showNextNativeAd();
        }
    }

    /**
     * 显示下一个原生
     */
    void showNextNativeAd() {
        // Restarts the countdown from ysjg and then clears nativeShowing, so the next finish() can
        // open a new round.
        nativeTimer.stop();
        nativeTimer.start(ysjg);
        nativeShowing = false;
    }

    /*铁片管理器*/
    private CountDownTimer tiePianTimer = new CountDownTimer(1) {
        @Override
        public void finish() {
            showTiePian();
        }
    };

    /**
     * 铁片
     */
    public void showTiePian() {
        // Each call requests all four formats at the same time. Only the icon chain schedules the
        // next tiePian round; the other three listeners only react to clicks.
        logMsg("show tiepian");
        // The icon leads the fallback chain, which schedules the next round.
        showNativeIconAd(new NewCeLue2V1IconListener(this));
        // A click on the big, group or small ad restarts the native-slot timer, not tiePianTimer.
        // Errors and closes on these three are ignored.
        showNativeBigImgIconAd(new CommonAdListener() {
            @Override
            public void onAdError() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void onAdShow() {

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
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void onAdShow() {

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
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
                showNextNativeAd();
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void showNext() {
            }
        });
    }

    /* 铁片图标*/
    private void showNativeIconAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeIconAd");
        // Each show wrapper logs and then passes the listener on to the shared adapter unchanged.
        NativeAdAdapter.getInstance().showNativeIconAd(commonAdListener);
    }
    /* 铁片小图*/
    final void showNativeSmallImgAd(final CommonAdListener commonAdListener) {
        // Package-private and final so the chain listeners in this package can call it.
        logMsg("show tiepian showNativeSmallImgAd");
        NativeAdAdapter.getInstance().showNativeSmallImgAd(commonAdListener);
    }
  /* 铁片组图*/
    final void showNativeGroupImgAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeGroupImgAd");
        NativeAdAdapter.getInstance().showNativeGroupImgAd(commonAdListener);
    }
    /* 铁片大图标*/
    private void showNativeBigImgIconAd(final CommonAdListener commonAdListener) {
        logMsg("show tiepian showNativeBigImgIconAd");
        NativeAdAdapter.getInstance().showNativeBigImgIconAd(commonAdListener);
    }

    /*** 下一个铁片*/
    final void showNextTiePian() {
        // Restarts the tiePian countdown from tpjg. Every link of the icon chain calls it on show,
        // click or final error.
        tiePianTimer.stop();
        tiePianTimer.start(tpjg);
    }

    private void logMsg(String msg) {
        Log.e("AdManager NewCeLue2", msg);
    }

    /**
     * Banner container, added to the activity once and reused. Its top or bottom placement is
     * fixed when it is first created.
     */
    private FrameLayout view_root_banner;

    /**
     * banner
     */
    private void showBanner(final Activity activity, final int position, final String bannerAdId, final OppoBannerAdListener oppoBannerAdListener) {
        // All view work is posted to the UI thread, because it adds views to and removes views
        // from the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams banner_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The position argument only takes effect on this first creation; later calls keep
                // the existing gravity.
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

                // Any previous banner is destroyed first, so each call builds a new BannerAd.
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                    mBannerAd = null;
                }
                if (mBannerAd != null && mBannerAd.getAdView() != null) {
                    if (nativeShowing) {
                        if (oppoBannerAdListener != null)
                            oppoBannerAdListener.onAdShow();
                    } else {
                        mBannerAd.getAdView().setVisibility(View.VISIBLE);
                        if (oppoBannerAdListener != null)
                            oppoBannerAdListener.onAdShow();
                    }
                } else {
                    // Each SDK callback is forwarded to oppoBannerAdListener after a null check.
                    // Closing the banner empties the container and drops the reference.
                    mBannerAd = new BannerAd(activity, bannerAdId);
                    mBannerAd.setAdListener(new IBannerAdListener() {
                        @Override
                        public void onAdReady() {
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdReady();


                        }

                        @Override
                        public void onAdClose() {
                            view_root_banner.removeAllViews();
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdClose();
                            if (mBannerAd != null) {
                                mBannerAd = null;
                            }


                        }

                        @Override
                        public void onAdShow() {
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdShow();
                        }

                        @Override
                        public void onAdFailed(String msg) {
                            logMsg("banner,错误码：" + msg);
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdFailed(msg);
                        }

                        @Override
                        public void onAdFailed(int code, String msg) {
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdFailed(msg);
                            logMsg("banner,错误码：" + msg + "::::" + "code" + code);
                        }

                        @Override
                        public void onAdClick() {
                            if (oppoBannerAdListener != null)
                                oppoBannerAdListener.onAdClick();
                        }
                    });

                    // While a native round is open the new banner is destroyed and the caller gets
                    // onAdFailed with an empty message instead of a load.
                    if (nativeShowing) {//原生正在显示时不加载banner
                        if (mBannerAd != null) {
                            mBannerAd.destroyAd();

                        }
                        view_root_banner.removeAllViews();
                        if (oppoBannerAdListener != null)
                            oppoBannerAdListener.onAdFailed("");
                    } else {
                        // The ad view is attached to the container before loadAd is called.
                        View adView = mBannerAd.getAdView();
                        if (adView != null) {
                            view_root_banner.removeAllViews();
                            view_root_banner.addView(adView);
                        }
                        mBannerAd.loadAd();
                    }
                }
            }
        });
    }

    /**
     * Each step is guarded, so the method does nothing when no banner or container exists yet.
     */
    private void hideBannerAd() {
        if (mBannerAd != null && mBannerAd.getAdView() != null) {
            mBannerAd.getAdView().setVisibility(View.INVISIBLE);
        }
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
        if (view_root_banner != null)
            view_root_banner.removeAllViews();
    }

    /**
     * Resumes both timers; it pairs with onGamePause.
     */
    public void onGameResume() {
        tiePianTimer.resume();
        nativeTimer.resume();

    }

    /**
     * Pauses both timers so no round starts while the host is paused.
     */
    public void onGamePause() {
        Log.e("Game", " newCeLue onPause");
        tiePianTimer.pause();
        nativeTimer.pause();
    }

}
