/*
 * Reports a completed install to the ad server on its own thread, started by InstallWatcher the
 * first time the package shows up while no "anins" flag is stored. On a "success" reply it stores
 * "anins" = "1". On Lollipop and later it also opens the app and reports activation at once, using
 * the stored activation count. Whatever the result, it then cancels the InstallWatcher's Timer, so
 * polling stops after one report attempt.
 */
package com.garnetec.sdk.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qm.offernew.tracking.HttpHelper;

import org.json.JSONObject;

final class InstallWatchThread extends Thread {
    final InstallWatcher owner;

    InstallWatchThread(InstallWatcher owner) {
        this.owner = owner;
    }

    /**
     * 上报安装
     */
    @Override
    public void run() {
        try {
            //上报安装
            String uuid = owner.deviceId;
            String msg = "ad_id=" + owner.adId + "&&track_id=" + owner.trackId + "&";
            String theurl = "http://adserver.example/index.php/api/sdk/clickedandroid/installed?";
            msg = uuid + "&" + msg;
            String jsonStringResult2 = HttpHelper.request(theurl, msg, true);
            if (jsonStringResult2 != null) {
                //应该根据结果，判断是否安装成功
                JSONObject json = new JSONObject(jsonStringResult2);
                // The fields are read before state is checked, so a missing one throws; the
                // catch-all below swallows it with no retry.
                String state = json.getString("state");
                JSONObject data = new JSONObject(json.getString("data"));
                String returnPoint = data.getString("return_point");
                int acPoint = data.getInt("point");//赠送的金额数量
                if (state.equalsIgnoreCase("success")) {
                    PrefsStore ps = new PrefsStore(owner.context, "qumiinsan");
                    // InstallWatcher and AdInstaller both check this flag to avoid reporting the
                    // same install twice.
                    ps.putString(owner.adId + "anins", "1");
                    // Below Lollipop nothing more happens here; ForegroundChecker reports the
                    // activation once it sees the app running.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PackageManager manager = owner.context.getPackageManager();
                        Intent i = manager.getLaunchIntentForPackage(owner.packageName);
                        if (i != null) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.context.startActivity(i);
                        }
                        PrefsStore ps2 = new PrefsStore(owner.context, "qumiactan");
                        int actcount = ps2.getInt(owner.adId + "actcount");
                        owner.reportActivation(Integer.valueOf(owner.adId), owner.packageName, actcount, owner.trackId);
                    }
                }
            }
        } catch (Exception e) {
        }
        // This runs after success, failure or an exception alike.
        if (owner.timer != null) {
            owner.timer.cancel();
        }
    }
}
