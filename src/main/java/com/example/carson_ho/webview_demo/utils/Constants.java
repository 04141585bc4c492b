/*
 * Process-wide mutable state shared by the ad code. It holds position IDs, the label key, the
 * Timer fields t1 to t6, and the flags that ADManager's timed ads and hot splash check before
 * acting.
 */
package com.example.carson_ho.webview_demo.utils;

import java.util.Timer;

public final class Constants {
    public static ADManager adManager;
    public static final String NativeTempletNormal_ID="";
    //基础配置
    public static String APP_ID = "";
    public static String APP_SECRET = "";
    //旧ID
    public static String BANNER_POS_ID="";
    public static String NEW_INTER_HALF_POS_ID="";
    /**
     * Also picks the strategy in ADManager.initLabel: empty means the old timer strategy.
     */
    public static String NEW_INTER_FULL_POS_ID="";
    //新策略ID
    public static String NATIVE_VIDEO_POS_ID = "";
    public static String NATIVE_ICON_POS_ID    = "";
    public static String NATIVE_GROUP_POS_ID   = "";
    public static String NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID = "";
    public static String NATIVE_SMALL_IMG_POS_ID = "";
    public static String LAND_SPLASH_POS_ID = "";
    public static String NATIVE_640X320_TEXT_IMG_POS_ID="";
    //激励视频广告位
    public static String REWARD_VIDEO_POS_ID = "";
    /**
     * ADManager.initLabel resets this and isNative; while either is true, the timed native and
     * reward ticks skip.
     */
    public static boolean isShowNative = false;


/**
 * 标 签
 */
    //全局页面链接
    public static String url="";
    //国内标签
        public static String logoUrl = "";
        public static String biaoqian="";
        public static String Company="";
        public static String Email="";
        public static String Date="";  
    public static Timer t1=null; 
    public static Timer t2=null; 
    public static Timer t3=null; 
    public static Timer t4=null; 
    public static Timer t5=null; 
    public static Timer t6=null;
	    //是否正在展示激励视频
	public static boolean isReward=false; 
		//是否显示原生
	public static boolean isNative=false;
    public static boolean hotSplashShowing=false;
    /**
     * Starts false, so no hot splash opens until ADManager's first splash countdown finishes and
     * sets it.
     */
    public static boolean canShowSplash=false;

    public static int age=16;//提示用户的年龄


    /**
     * 加载页
     */
    public static String JPGUrl= null;

    public static String[] jiazaijpgList=new String[0];
    public static String[] mainjpgList=new String[0];
    public static int start1=0;
}
