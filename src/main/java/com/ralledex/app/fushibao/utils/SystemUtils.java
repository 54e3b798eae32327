/*
 * Reads app and device details through FinanceApp: the package version name, a device id, and a
 * channel value from manifest meta-data. Each method falls back to a fixed string when its lookup
 * throws.
 */
package com.ralledex.app.fushibao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralledex.app.fushibao.FinanceApp;

public class SystemUtils {
    public static String getVersionName() {
        PackageManager packageManager = FinanceApp.getInstance().getPackageManager();
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(FinanceApp.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * If the telephony lookup throws, the result is unknown. If it returns null, a NOIMEI id with
     * 15 fresh random digits is built and logged, so that id differs on each call.
     */
    public static String getImei() {
        String strImei = "unknown";
        try {
            TelephonyManager tm = (TelephonyManager) FinanceApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            strImei = tm.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (strImei == null) {
            String strRand = "";
            for (int i = 0; i < 15; i++) {
                strRand += String.valueOf((int) (Math.random() * 10));
            }
            Log.v("debug", "Rand = " + strRand);
            strImei = "NOIMEI" + strRand;
        }
        return strImei;
    }

    /**
     * Any exception, including a missing meta-data bundle, leaves self. If the bundle exists but
     * lacks that key, getString returns null and so does this method.
     */
    public static String getChannel(){
        String channel = "self";
        try {
            PackageManager manager = FinanceApp.getInstance().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(FinanceApp.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return channel;
    }
}
