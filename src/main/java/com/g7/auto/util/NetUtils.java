/*
 * Reads connectivity state and mobile traffic counters from the system.
 */
package com.g7.auto.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

public class NetUtils {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the connectivity service or an active network is missing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 开机以来移动网络接收的字节数
     */
    public static long getMoileRx() {
        // TrafficStats reports UNSUPPORTED (-1) when the counter is unavailable, and clamping
        // turns that into 0.
        return Math.max(TrafficStats.getMobileRxBytes(), 0);
    }

    /**
     * 开机以来移动网络发送的字节数
     */
    public static long getMoileTx() {
        // Applies the same clamping as the received count.
        return Math.max(TrafficStats.getMobileTxBytes(), 0);
    }
}
