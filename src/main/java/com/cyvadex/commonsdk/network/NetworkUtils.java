/*
 * Gives a short label for the device's active connection. getNetworkType asks ConnectivityManager
 * for the active network and returns "NONE" when there is none or it is not connected. For
 * cellular networks it hands the subtype to mobileGeneration, which groups the TelephonyManager
 * radio types by generation.
 */
package com.cyvadex.commonsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, as a short label.
 */
public class NetworkUtils {

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "ETHERNET", "MOBILE" for another cellular type, "UNKNOWN"
     * for another connection, or "NONE" when there is no connection (or no context).
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "NONE";
        }
        NetworkInfo info;
        // getActiveNetworkInfo throws SecurityException when the app lacks ACCESS_NETWORK_STATE;
        // the state then can't be told, so the result is "UNKNOWN" rather than "NONE".
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return "UNKNOWN";
        }
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // no connection.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                // Only cellular networks look at the subtype: NETWORK_TYPE_LTE gives "4G",
                // NETWORK_TYPE_EDGE gives "2G".
                return mobileGeneration(info.getSubtype());
            default:
                return "UNKNOWN";
        }
    }

    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is grouped with LTE and reports "4G".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed, NETWORK_TYPE_UNKNOWN included, gives the generic "MOBILE".
            default:
                return "MOBILE";
        }
    }
}
