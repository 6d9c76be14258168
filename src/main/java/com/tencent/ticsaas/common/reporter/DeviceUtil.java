/*
 * Supplies device facts for report strings: the Android secure ID, read once and kept in a static
 * field for later calls, and whether Wi-Fi is switched on.
 */
package com.tencent.ticsaas.common.reporter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtil {

    private final static String TAG = "DeviceUtil";
    private static String did;

    public static String getDid(Context context) {
        // A null or empty cached ID is fetched again on the next call.
        if (TextUtils.isEmpty(did)) {
            did = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return did;
    }

    public static boolean getWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
