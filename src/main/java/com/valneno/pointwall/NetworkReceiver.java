/*
 * Keeps a static connected flag in step with connectivity broadcasts; it reads false until the
 * first broadcast arrives.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//网络状态
public final class NetworkReceiver extends BroadcastReceiver {
    public static boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // When there is no active network, getActiveNetworkInfo gives null, which counts as
            // disconnected.
            connected = info != null && info.isConnected();
        }
    }
}
