/*
 * Keeps the app's identity and the device's ANDROID_ID in static fields set by init, and builds
 * the query strings that server requests carry. init must run before the getters; otherwise they
 * send empty values and channel 0.
 */
package com.qm.offernew.tracking;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.valneno.pointwall.QSdkManager;

//应用与设备的请求参数
public final class PointsClient {
    public static boolean queryFlag = false;
    private static String appId = "";
    private static String appSecret = "";
    private static String channelId = "0";
    private static String userName = "";
    private static String deviceId = "";

    public static void init(Context context, String appId, String appSecret) {
        // The shorter overloads fill in channel 0 and an empty user name.
        init(context, appId, appSecret, "0", "");
    }

    public static void init(Context context, String appId, String appSecret, String channelId) {
        init(context, appId, appSecret, channelId, "");
    }

    public static void init(Context context, String appId, String appSecret, String channelId, String userName) {
        PointsClient.appId = appId;
        PointsClient.appSecret = appSecret;
        PointsClient.channelId = channelId;
        PointsClient.userName = userName;
        PointsClient.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        // Uri.encode makes the id fit inside a query, and the pair has no leading or trailing &,
        // so callers add their own separators.
        return "device=" + Uri.encode(deviceId);
    }

    public static String getCommonParams() {
        // sign is QSdkManager.md5 of appId joined directly to appSecret; the secret itself does
        // not appear in the string.
        return "app_id=" + Uri.encode(appId) + "&channel=" + Uri.encode(channelId) + "&user=" + Uri.encode(userName)
                + "&" + getDeviceId() + "&sign=" + QSdkManager.md5(appId + appSecret);
    }

    public static String getUrlParams() {
        return getCommonParams();
    }
}
