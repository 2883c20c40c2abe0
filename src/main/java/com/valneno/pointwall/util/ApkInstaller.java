/*
 * Starts installed apps and the system installer for downloaded APKs. launchApp opens an app by
 * package name and then starts an ActivationReporter thread for it. installApk opens an APK file
 * with the package-archive MIME type and stores the package name in the static packageName.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valneno.pointwall.ShowActivity;

import java.io.File;

public final class ApkInstaller {
    /**
     * Holds the package of the last APK handed to the installer; it is null until installApk runs.
     */
    public static String packageName = null;

    public static void launchApp(String pkg, Context context) {
        if (pkg != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent != null) {
                    context.startActivity(intent);
                }
                // The activation report runs on its own thread after the launch attempt.
                new ActivationReporter(context, pkg).start();
            } catch (Exception localException) {
                Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
                localException.printStackTrace();
            }
        }
    }

    public static void installApk(String pkg, String path, Context context) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        ((ShowActivity) context).startActivityForResult(intent, 0);
        packageName = pkg;
    }
}
