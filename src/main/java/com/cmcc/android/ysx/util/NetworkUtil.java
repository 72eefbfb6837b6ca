/*
 * Answers whether the device has a usable data connection, which kind of network it is, and what
 * the device's first non-loopback IPv4 address is. The two connectivity checks read the active
 * network from ConnectivityManager. For mobile networks they also require TelephonyManager to
 * report the data state as connected. Each method is static and returns a fallback value instead
 * of throwing when the context, a service or the network info is missing.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络信息管理
 *
 */
public class NetworkUtil {
    /**
     * Values returned by getDataNetworkType: NONE means no connected active network, and UNKNOWN
     * covers a missing context or service or an unlisted network type.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;
    public static final int NETWORK_TYPE_WiMAX = 3;
    public static final int NETWORK_TYPE_ETHERNET = 4;
    public static final int NETWORK_TYPE_UNKNOWN = 5;

    /**
     * Returns true only when the active network is connected and, if it is TYPE_MOBILE, telephony
     * reports DATA_CONNECTED. A null context, a missing service, no active network or an exception
     * while reading it all give false.
     */
    public static boolean hasDataNetwork(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return false;

        NetworkInfo netInf = null;
        boolean hasNetworkConnected = false;
        try {
            netInf = connMgr.getActiveNetworkInfo();
            if (netInf == null)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        hasNetworkConnected = netInf.isConnected();
        if (hasNetworkConnected) {
            // Only TYPE_MOBILE gets the extra telephony check here; other mobile subtypes pass on
            // isConnected alone.
            if (netInf.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telMgr == null)
                    return false;

                if (telMgr.getDataState() != TelephonyManager.DATA_CONNECTED) {
                    hasNetworkConnected = false;
                }
            }
        }

        return hasNetworkConnected;
    }

    /**
     * Unlike hasDataNetwork, a missing context or service maps to UNKNOWN, while no active network
     * or an unconnected one maps to NONE.
     */
    public static int getDataNetworkType(Context context) {
        if (context == null)
            return NETWORK_TYPE_UNKNOWN;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return NETWORK_TYPE_UNKNOWN;

        NetworkInfo netInf = cm.getActiveNetworkInfo();
        if (netInf == null)
            return NETWORK_TYPE_NONE;

        boolean hasNetworkConnected = netInf.isConnected();
        if (!hasNetworkConnected)
            return NETWORK_TYPE_NONE;

        switch (netInf.getType()) {
        // All mobile subtypes share this branch. A mobile network that reports connected while
        // telephony data is not connected gives NONE.
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr.getDataState() != TelephonyManager.DATA_CONNECTED)
                return NETWORK_TYPE_NONE;
            else
                return NETWORK_TYPE_MOBILE;
        case ConnectivityManager.TYPE_WIFI:
            return NETWORK_TYPE_WIFI;
        case ConnectivityManager.TYPE_ETHERNET:
            return NETWORK_TYPE_ETHERNET;
        case ConnectivityManager.TYPE_WIMAX:
            return NETWORK_TYPE_WiMAX;
        default:
            return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Walks every interface and every address in enumeration order and returns the first one that
     * is not loopback and whose text passes the IPv4 check. It returns "" if none is found or if
     * enumeration throws SocketException.
     */
    public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        Log.e("", "NetworkUtil:获取本地ip地址:" + ip.getHostAddress());
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("", "NetworkUtil:获取本地ip地址失败");
            e.printStackTrace();
        }
        return ipaddress;
    }
}
