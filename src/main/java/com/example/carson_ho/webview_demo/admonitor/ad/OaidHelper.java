/*
 * Starts the MSA identifier SDK and passes the OAID it reports to the AppIdsUpdater given at
 * construction. CallFromReflect returns the SDK's init result code directly. The OAID comes
 * separately, through the IIdentifierListener's onSupport callback, which always passes the
 * updater a non-null string.
 */
package com.example.carson_ho.webview_demo.admonitor.ad;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟（MSA）SDK获取OAID，结果交给AppIdsUpdater（没有或不支持时为""）。
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";

    private final AppIdsUpdater appIdsUpdater;

    public OaidHelper(AppIdsUpdater callback) {
        appIdsUpdater = callback;
    }

    /**
     * 返回SDK的初始化结果码
     */
    public int CallFromReflect(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                // Starts empty, so a null supplier, an unsupported device and a null OAID all
                // reach the updater as "". This matches the @NonNull parameter.
                String oaid = "";
                if (supplier != null && supplier.isSupported()) {
                    oaid = supplier.getOAID();
                    if (oaid == null) {
                        oaid = "";
                    }
                } else {
                    Log.e(TAG, "设备不支持获取OAID");
                }
                // Called on every onSupport, including when no OAID is available.
                appIdsUpdater.OnIdsAvalid(oaid);
            }
        });
        Log.e(TAG, "OAID SDK初始化结果：" + code);
        return code;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
