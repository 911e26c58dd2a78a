/*
 * Collects device and app facts from Android system services: network and external storage state,
 * free space, app name and version, OS version, device model, IP and MAC addresses, and whether a
 * service is running. The two check methods return nothing. Instead they store their result in the
 * public static fields mCurrentNetWorkStatus and mCurrentSdcardStatus, so a check must run before
 * those fields mean anything, and the fields hold only the last result. Most other methods are
 * stateless lookups, and several return 0 or an empty string instead of throwing when a package or
 * encoding lookup fails.
 */
package com.app.huiyicheng.taohong.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

public class AppEnvironment {

    /**
     * The SDCARD_ codes start at 10, so they never overlap the NETWORK_ codes 0 to 2.
     */
    public static final int SDCARD_UNMOUNDED = 10;
    public static final int SDCARD_MOUNDED = 11;
    public static final int SDCARD_REMOVED = 12;
    public static final int SDCARD_READONLY = 13;
    public static final int NETWORK_NONE = 0; // 网络类型 - 无网络
    public static final int NETWORK_WIFI = 1; // 网络类型 - WiFi
    public static final int NETWORK_MOBILE = 2; // 网络类型 - GPRS/3G/2G/4G
    /**
     * Last result of checkNetWorkStatus. It starts as no network until that method is called.
     */
    public static int mCurrentNetWorkStatus = NETWORK_NONE;

    /**
     * Last result of checkSdcardStatus. It starts as unmounted.
     */
    public static int mCurrentSdcardStatus = SDCARD_UNMOUNDED;


    private static String sTheOnlyIdentity = "";


    /**
     * Sets mCurrentNetWorkStatus. It becomes none when there is no connected active network.
     * Otherwise it becomes wifi if the wifi network is connected, or mobile if the mobile network
     * is connected. If the active network is neither, the field keeps its previous value.
     */
    public static void checkNetWorkStatus(Context mContext) {

        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //wifi network types {ConnectivityManager.TYPE_WIFI}
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected()){
            // getNetworkInfo by type returns null on devices without that radio.
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = info == null ? null : info.getState();
            if (state == NetworkInfo.State.CONNECTED) { //wifi网络连接情况
                mCurrentNetWorkStatus = NETWORK_WIFI;
            } else {
                // Wifi is checked first, so when both are connected the result is wifi.
                info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                state = info == null ? null : info.getState();
                if (state == NetworkInfo.State.CONNECTED) {  // mobile network types{ConnectivityManager.TYPE_MOBILE}
                    mCurrentNetWorkStatus = NETWORK_MOBILE;
                }
            }
        }else{
            mCurrentNetWorkStatus = NETWORK_NONE;

        }
    }

    /**
     * Maps the external storage state string to an SDCARD_ code. Any state other than the four
     * listed, such as checking or shared, counts as unmounted.
     */
    public static void checkSdcardStatus() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mCurrentSdcardStatus = SDCARD_MOUNDED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
            mCurrentSdcardStatus = SDCARD_UNMOUNDED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            mCurrentSdcardStatus = SDCARD_REMOVED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            mCurrentSdcardStatus = SDCARD_READONLY;
        } else {
            mCurrentSdcardStatus = SDCARD_UNMOUNDED;
        }
    }

    /**
     * 获取SD卡剩余空间大小
     *
     * @return long SD卡剩余空间大小(KB)
     */
    public static long getSDCardAvailCount() {
        // Stays 0 when storage is not mounted, so a result of 0 can mean either unavailable or
        // full.
        long SDFreeSize = 0;
        String sDStateString = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sDStateString)) {
            File pathFile = android.os.Environment.getExternalStorageDirectory();

            android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

            long nBlocSize = statfs.getBlockSize();

            long nTotalBlocks = statfs.getBlockCount();

            long nAvailBlock = statfs.getAvailableBlocks();

            // Free space is available blocks times block size, divided by 1024 for KB. For
            // example, 1000 blocks of 4096 bytes give 4,096,000 bytes, which is 4000 KB. Both
            // factors are long, so the product is computed in 64 bits.
            SDFreeSize = nAvailBlock * nBlocSize / 1024;
        }
        return SDFreeSize;
    }

    /**
     * 获取系统剩余存储空间大小
     * 返回 long, 系统剩余存储空间大小(KB)。
     */
    public static long getSystemAvailCount() {
        // Measures the partition that holds the system root directory, using the same block
        // arithmetic as getSDCardAvailCount.
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize / 1024;
    }

    //获取app name
    public static String getAppName(Context mContext) {
        // Stays empty if the package lookup or the label load throws, because every exception is
        // caught.
        String name = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            name = pinfo.applicationInfo.loadLabel(mContext.getPackageManager())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    // 获取版本号(内部识别号)
    public static int getVersionCode(Context context) {
        // Returns 0 if the app's own package is not found.
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo piInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versioncode = piInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    // 获取当前程序的版本号
    public static String getAppVersion(Context mContext) {
        String version = "";
        try {

            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            version = pinfo.versionName;

            // The version name is URL-encoded as UTF-8, so "1.0 beta" becomes "1.0+beta".
            version = URLEncoder.encode(version, "utf-8");


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            // Encoded the same way as getAppVersion, and empty on failure.
            version = URLEncoder.encode(android.os.Build.VERSION.RELEASE,
                    "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getDeviceName() {
        String model = "";
        try {
            // URL-encoded like the version strings, and empty on failure.
            model = URLEncoder.encode(android.os.Build.MODEL,"utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    // 获取本机IP地址
    public static String getLocalIpAddress() {
        // Walks every interface and each of its addresses, and returns the first address that is
        // not loopback. That can be IPv4 or IPv6, depending on enumeration order. Returns an empty
        // string when no such address exists or when enumeration throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("meishichina", ex.toString());
        }
        return "";
    }


    public static String getLocalMacAddress(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }


    public static boolean isServiceRunning(Context mContext, String serviceClass) {
        boolean result = false;
        // A null or empty name returns false without querying the system.
        if (TextUtils.isEmpty(serviceClass)) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services without a limit.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        // Compares the full class name of each running service. The loop continues after a match,
        // and the result is true if any service matches.
        for (ActivityManager.RunningServiceInfo info : services) {
            if (serviceClass.equals(info.service.getClassName())) {
                result = true;
            }
        }
        return result;
    }


}
