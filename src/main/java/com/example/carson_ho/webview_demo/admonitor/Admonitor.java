/*
 * Reports an app "start" event and a once-per-day "keyaction" event to a channel-specific click
 * endpoint, tagging each request with a device id. enterGameActivity picks the channel from the
 * package name, stores the activity and listener, and builds a Handler whose messages 1 and 2
 * rerun the two reports. It then goes through grantEnd and initAdMonitor into getOaid, which fills
 * deviceType and deviceId and triggers reportStart; the outcome reaches the StartListener through
 * reportStatEnd. showAdSuccess counts shown ads per calendar day in SharedPreferences and queues
 * the keyaction report when the count reaches a configured label value, with failed reports
 * retried through the Handler after startTryTimeout milliseconds.
 */
package com.example.carson_ho.webview_demo.admonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.carson_ho.webview_demo.MainApplication;
import com.example.carson_ho.webview_demo.admonitor.ad.InitCallback;
import com.example.carson_ho.webview_demo.admonitor.ad.OaidHelper;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.LabelUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Held as a lazily created singleton, so every counter, channel and id below lives on one shared
 * instance until release() drops it.
 */
public class Admonitor {

    private static Admonitor admonitor;


        /**
         * Request code passed to AndPermission when setPermission opens the app's permission
         * settings screen.
         */
        private static final int REQUEST_CODE_SETTING = 1024;

        /**
         * Base URLs chosen by channel in reportStart; getParam supplies the query string appended
         * after "?".
         */
        private final String httpUrlOppo = "https://click-oppo.example/";
        private final String httpUrlVivo = "https://click-vivo.example/";
        /**
         * Substituted for the _mversion_ placeholder in every report.
         */
        private final String mversion = "102";
        /**
         * Only the vivo template has an _srcId_ placeholder, so this value is sent only on that
         * channel.
         */
        private final String srcId="YOUR_SRC_ID";
        private String TAG = "Admonitor";


        private boolean isgrant = false;

        /**
         * Stays empty unless the package name matches a channel; an empty channel makes
         * reportStart end with -1 and getParam return an empty string.
         */
        private String channel = "";
        private String packageName = "";
        /**
         * Each counter allows 3 retries, so a request is sent at most four times; counters are
         * never reset on this instance, only by release() and a new getInstance().
         */
        private int startTryCount = 3;//上报start失败 重试次数
        private int keyactionTryCount = 3;//上报keyaction失败 重试次数
        /**
         * Delay in milliseconds before a retry message (what 1 or 2) is handled.
         */
        private int startTryTimeout = 3000;//上报start超时时间，重试需要使用
        private StartListener mStartListener;

        private Activity mActivity;
        private InitCallback mInitCallback;
        /**
         * Set only in getOaid and read by getParam, reportStart and the getDType/getDId accessors.
         */
        String deviceId = "";
        String deviceType = "";
        /**
         * Written only by reportStart; reportKeyaction reuses whatever value reportStart last set.
         */
        String httpUrl = "";

        /**
         * Created in enterGameActivity and nulled by release(); retry runnables check for null
         * before sending.
         */
        private Handler startHandler;


    /**
     * Removing callbacks and messages first stops any pending retry from firing after release;
     * nulling the singleton makes the next getInstance() start with fresh counters and an empty
     * channel.
     */
    public static void release() {
            if (admonitor != null) {
                if (admonitor.startHandler != null)
                    admonitor.startHandler.removeCallbacksAndMessages(null);
                admonitor.startHandler = null;
            }
            admonitor = null;
        }

        public static Admonitor getInstance() {
            if (admonitor == null)
                admonitor = new Admonitor();
            return admonitor;
        }

        private Admonitor() {
        }

        /**
         * The callback must be stored before getOaid runs, because getOaid calls
         * mInitCallback.initEnd() at its end.
         */
        private void initAdMonitor(Application application, InitCallback callback) {
            logMsg("start init");
            mInitCallback = callback;
            getOaid(application);
        }

        /**
         * Entry point of the whole flow; the no-argument Handler binds to the calling thread's
         * Looper, so this must be called on a thread that has one, such as the UI thread.
         */
        public void enterGameActivity(Activity activity, StartListener listener) {
            mStartListener = listener;
            packageName = activity.getPackageName();
            startHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Message 1 retries the start report, message 2 runs or retries the keyaction
                    // report.
                    if (msg.what == 1) {
                        reportStart();
                    } else if (msg.what == 2) {
                        reportKeyaction();
                    }
                }
            };


            // Example: a package containing "nearme.gamecenter" gives "oppo", one ending in
            // ".vivo" gives "vivo"; the oppo check runs first, and anything else leaves channel
            // empty.
            if (packageName.indexOf("nearme.gamecenter") != -1) {
                channel = "oppo";
            } else if (packageName.endsWith(".vivo")) {
                channel = "vivo";
            }
            SharedPreferences permissions = activity.getSharedPreferences("permiss", Context.MODE_PRIVATE);
            boolean isRequest = permissions.getBoolean("isRequest", false);
            mActivity = activity;
            isgrant = true;
            // Init continues at once into grantEnd, which hands getOaid the application object
            // from MainApplication.
            grantEnd();
    }

    private void setPermission() {
        AndPermission.with(mActivity).runtime().setting().start(REQUEST_CODE_SETTING);
    }


    /**
     * Goes through getInstance() rather than this; both are the same object as long as release()
     * has not run in between.
     */
    private void grantEnd() {
        Admonitor.getInstance().initAdMonitor(MainApplication.application, new InitCallback() {
            @Override
            public void initEnd() {
                logMsg("run");
            }
        });
    }

        /**
         * On Android 10 (API 29) and later, reportStart runs from the OAID callback or from the
         * catch block; below that, deviceId is emptied, deviceType keeps its earlier value, and
         * reportStart fails its empty-id check and reports -1.
         */
        private void getOaid(Context context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceType = "oaid";
                //初始化OaidID
                try {
                    OaidHelper oaidHelp = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                        //获取并设置id的方法
                        @Override
                        public void OnIdsAvalid(@NonNull String oaid) {
                            if (!TextUtils.isEmpty(oaid)){
                                logMsg("OaidHelperload oaid return value: " + oaid);
                            }else{
                                logMsg("OaidHelpergetOaid Failed");
                            }
                            // Stored even when empty; reportStart then rejects the empty id rather
                            // than sending it.
                            deviceId = oaid;
                            logMsg("deviceId type:" + deviceType + "...deviceId value:" + deviceId);
                            reportStart();
                        }
                    });
                    // The returned code is only logged; the id itself arrives through OnIdsAvalid.
                    int result = oaidHelp.CallFromReflect(context);
                    logMsg("OaidHelpergetOaid result:" + result);

                } catch (Exception e) {
                    logMsg("OaidHelpergetOaid exception");
                    e.printStackTrace();
                    // If the callback has not set deviceId, this call fails reportStart's empty-id
                    // check and ends with reportStatEnd(-1).
                    reportStart();
                } finally {
                    logMsg("OaidHelpergetOaid finally");
                }
            } else {
                deviceId = "";
                reportStart();
            }

            String tmpImei = "";
            // Only an id of type "imei" is hashed for this log line; an OAID is logged as is.
            if (deviceType.equals("imei") && !TextUtils.isEmpty(deviceId)) {
                tmpImei = md5(deviceId);
            }
            logMsg("deviceId type:" + deviceType + "...deviceId value:" + deviceId + "...deviceIdMD5 value:" + tmpImei);


            // If the OAID callback arrives after CallFromReflect returns, the log above and this
            // initEnd run before deviceId is set.
            mInitCallback.initEnd();
        }

        /**
         * Logs every message at error level under the tag "Admonitor", prefixed with dashes.
         */
        private void logMsg(String msg) {
            Log.e(TAG, "---------" + msg);
        }

        /**
         * Example: channel oppo, deviceType "oaid", deviceId "abc", package "p.nearme.gamecenter",
         * event "start" gives "imei=&OAID=abc&oapn=p.nearme.gamecenter&event=start&mversion=102";
         * for vivo the OAID slot holds md5(deviceId) and srcId is appended. Values are inserted
         * verbatim, without URL encoding.
         */
        private String getParam(String event) {
            String param = "";

            if (channel.equals("oppo")) {
                param = "imei=_imei_&OAID=_oaid_&oapn=_apn_&event=_event_&mversion=_mversion_";
            } else if (channel.equals("vivo")) {
                param = "imei=_imei_&OAID=_oaid_&vapn=_apn_&event=_event_&mversion=_mversion_&srcId=_srcId_";
            }
            // An IMEI-type id goes hashed into the imei slot and leaves OAID empty.
            if (deviceType.equals("imei")) {
                param = param.replace("_imei_", md5(deviceId)).replace("_oaid_", "");
            } else {
                if (channel.equals("oppo")) {
                    param = param.replace("_imei_", "").replace("_oaid_", deviceId);
                } else {
                    param = param.replace("_imei_", "").replace("_oaid_", md5(deviceId));
                }
            }
            // Replacing _srcId_ does nothing for the oppo template, which lacks that placeholder.
            param = param.replace("_event_", event).replace("_mversion_", mversion).replace("_apn_", packageName).replace("_srcId_", srcId);
            return param;
        }


        /**
         * 上报
         */
        private void reportStart() {
            // Posting to the UI thread lets this be called from the OAID callback; runOnUiThread
            // runs the block at once when already on that thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (channel.equals("oppo")) {
                        httpUrl = httpUrlOppo;
                    } else if (channel.equals("vivo")) {
                        httpUrl = httpUrlVivo;
                    } else {
                        logMsg("上报start 失败 渠道不明");
                        reportStatEnd(-1);
                        return;
                    }


                    // Sending needs a known device type, a non-empty id and the "shangbao" label
                    // switched on; each missing piece ends with -1.
                    if (!TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(deviceId)) {
                        if (LabelUtil.getInstance().labelValue(mActivity, "shangbao")) {

                            String param = getParam("start");
                            String startUrl = httpUrl + "?" + param;
                            logMsg("上报startUrl:" + startUrl);
                            LabelUtil.getInstance().get(startUrl, new HashMap<>(), new LabelUtil.ResponseCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    logMsg("上报start结果：" + response);
                                    // Only the bodies "1" and "0" are final answers;
                                    // Constants.start1 records which one, and any other body
                                    // counts as a failure and is retried.
                                    if (response.equals("1")) {
                                        Constants.start1=1;
                                        reportStatEnd(1);
                                    } else if (response.equals("0")) {
                                        Constants.start1=0;
                                        reportStatEnd(0);
                                    } else {
                                        Constants.start1=0;
                                        // Shares one counter with onFailure: decrement, then
                                        // schedule message 1 after startTryTimeout; once the
                                        // counter reaches 0 the result is -1.
                                        if (startTryCount > 0) {
                                            startTryCount--;
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // release() may have run while the request was out.
                                                    if (startHandler != null)
                                                        startHandler.sendEmptyMessageDelayed(1, startTryTimeout);
                                                }
                                            });
                                        } else {
                                            reportStatEnd(-1);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    if (startTryCount > 0) {
                                        logMsg("上报start失败 重试：" + error);
                                        startTryCount--;
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // release() may have run while the request was out.
                                                if (startHandler != null)
                                                    startHandler.sendEmptyMessageDelayed(1, startTryTimeout);
                                            }
                                        });
                                    } else {
                                        logMsg("上报start失败：" + error);
                                        reportStatEnd(-1);
                                    }
                                }
                            });
                        } else {
                            logMsg("上报start 失败  shangbao关");
                            reportStatEnd(-1);
                        }
                    } else {
                        logMsg("上报start 失败  deviceId为空");
                        reportStatEnd(-1);
                    }
                }
            });
        }

        /**
         * Maps -1 to 1, so the listener gets 1 for a server "1" and for every failure, and 0 only
         * for a server "0"; for example an unknown channel gives -1 and then onStart(1).
         */
        private void reportStatEnd(int result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int statc = result;
                    if (statc == -1) {
                        statc = 1;
                    }
                    if (mStartListener != null) {
                        mStartListener.onStart(statc);
                    }
                }
            });
        }

        /**
         * Formats the date with the device's default time zone, so keys built from it roll over
         * each local calendar day.
         */
        public static String getCurDate() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String date = formatter.format(curDate);
            return date;
        }

        /**
         * Needs enterGameActivity to have run, for mActivity and startHandler. Example with gjxwsj
         * = 3: the third ad of the day makes count 3 and queues message 2; later ads keep counting
         * but only log. If gjxwsj is missing (-1), nothing is counted.
         */
        public void showAdSuccess() {//广告播放成功
            if (LabelUtil.getInstance().labelValue(mActivity, "shangbao")) {
                logMsg("看广告一次");
                SharedPreferences admonitorSp = mActivity.getSharedPreferences("admonitor", Context.MODE_PRIVATE);
                int count = admonitorSp.getInt("adShowCount" + getCurDate(), 0);
                int gjxwsj = LabelUtil.getInstance().labelValue(mActivity, "gjxwsj", -1);
                if (gjxwsj != -1) {
                    count++;
                    // commit() writes synchronously, so the incremented count is stored before the
                    // comparison below.
                    admonitorSp.edit().putInt("adShowCount" + getCurDate(), count).commit();
                    logMsg("上报  count: " + count + "   gjxwsj   :" + gjxwsj);
                    if (count == gjxwsj) {
                        startHandler.sendEmptyMessage(2);
                    } else if (count > gjxwsj) {
                        logMsg("上报  showAdSuccess 失败  已经上报过了");
                    }
                } else {
                    logMsg("上报  showAdSuccess 失败  gjxwsj没配置次数");
                }
            } else {
                logMsg("上报  showAdSuccess 失败  shangbao关");
            }
        }

        /**
         * Skips the request once today's "keyaction" flag is set; a server "1" or "0" sets it, any
         * other body or a failure is retried up to keyactionTryCount times via message 2, and
         * after that only a log line remains and the flag stays unset.
         */
        private void reportKeyaction() {
            if (LabelUtil.getInstance().labelValue(mActivity, "shangbao")) {
                SharedPreferences admonitorSp = mActivity.getSharedPreferences("admonitor", Context.MODE_PRIVATE);
                boolean isSuccess = admonitorSp.getBoolean("keyaction" + getCurDate(), false);
                if (isSuccess) {
                    logMsg("上报keyaction 失败  已经上报过了");
                    return;
                }
                String param = getParam("keyaction");
                // Reuses the channel URL stored by reportStart; if reportStart stopped at an
                // unknown channel, this is empty.
                String startUrl = httpUrl + "?" + param;
                logMsg("上报keyaction Url:" + startUrl);
                LabelUtil.getInstance().get(startUrl, new HashMap<>(), new LabelUtil.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        logMsg("上报keyaction 结果：" + response);
                        if (response.equals("1")) {//上报成功
                            SharedPreferences admonitorSp = mActivity.getSharedPreferences("admonitor", Context.MODE_PRIVATE);
                            admonitorSp.edit().putBoolean("keyaction" + getCurDate(), true).apply();
                        } else if (response.equals("0")) {
                            SharedPreferences admonitorSp = mActivity.getSharedPreferences("admonitor", Context.MODE_PRIVATE);
                            admonitorSp.edit().putBoolean("keyaction" + getCurDate(), true).apply();
                        } else {
                            if (keyactionTryCount > 0) {
                                keyactionTryCount--;
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // release() may have run while the request was out.
                                        if (startHandler != null)
                                            startHandler.sendEmptyMessageDelayed(2, startTryTimeout);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (keyactionTryCount > 0) {
                            logMsg("上报keyaction 失败  重试：" + error);
                            keyactionTryCount--;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // release() may have run while the request was out.
                                    if (startHandler != null)
                                        startHandler.sendEmptyMessageDelayed(2, startTryTimeout);
                                }
                            });
                        } else {
                            logMsg("上报keyaction 失败：" + error);
                        }
                    }
                });
            } else {
                logMsg("上报keyaction 失败  shangbao关");
            }
        }

        /**
         * Continues a permission request right away, without showing any explanation to the user.
         */
        final class RuntimeRationale implements Rationale<List<String>> {

            @Override
            public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                executor.execute();
            }
        }

        /**
         * Null or empty input is returned unchanged; otherwise the platform-default-charset bytes
         * are hashed and each byte becomes two lowercase hex digits (0x0f gives "0f"), 32
         * characters in all, or "" if MD5 is unavailable.
         */
        private String md5(String string) {
            if (TextUtils.isEmpty(string)) {
                return string;
            }
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
                md5.update(string.getBytes());
                byte[] bytes = md5.digest();
                StringBuilder result = new StringBuilder();
                for (byte b : bytes) {
                    String temp = Integer.toHexString(b & 0xff);
                    while (temp.length() < 2) {
                        temp = "0" + temp;
                    }
                    result.append(temp);
                }
                return result.toString();
            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }

        /**
         * Both accessors return the fields as they stand, empty until getOaid or its callback has
         * set them.
         */
        protected String getDType() {
            return deviceType;
        }

        protected String getDId() {
            return deviceId;
        }
    }
