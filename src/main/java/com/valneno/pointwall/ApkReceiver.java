/*
 * Listens for package-added broadcasts and records each new package in the qumiads preferences. It
 * launches the package when it matches the one ApkInstaller holds.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.util.ApkInstaller;

//应用安装与卸载
public final class ApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data uri has the form package:name, so its scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // The key is in plus the package, so com.example.game is stored as incom.example.game
            // with value 1.
            new PrefsStore(context, "qumiads").putInt("in" + packageName, 1);
            if (packageName.equals(ApkInstaller.packageName)) {
                ApkInstaller.launchApp(packageName, context);
            }
        }
    }
}
