/*
 * Reads two device facts from Android system services: the Android ID, which is fetched once and
 * cached in a static field, and whether Wi-Fi is switched on.
 */
package com.tencent.ticsaas.common.report;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    private static String did;

    public static String getDid(Context context) {
        // An empty or null cache triggers a lookup, so if the settings provider returns null, the
        // next call asks again.
        if (TextUtils.isEmpty(did)) {
            did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return did;
    }

    public static boolean getWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

}
