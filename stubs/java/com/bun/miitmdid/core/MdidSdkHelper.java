// Stand-in for the MSA OAID SDK's MdidSdkHelper: answers the device's ANDROID_ID as the OAID ("" when
// the device has none).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    /** Calls l.onSupport before returning; 0 = success. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener l) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = id != null ? id : "";
        if (isLogOn) {
            Log.e(TAG, "OAID：" + oaid);
        }
        l.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
