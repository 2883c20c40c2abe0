/*
 * Static checks of an app's state on the device, each taking a Context and a package or ad name
 * and returning a plain boolean. They cover installed per PackageManager, downloaded per the APK
 * directory, running per the process list, and present among recent tasks. There is also a helper
 * that starts an activation report through an InstallWatcher.
 */
package com.garnetec.sdk.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valneno.pointwall.util.StorageUtil;
import com.qm.offernew.tracking.PointsClient;

import java.io.File;
import java.util.List;

//应用状态查询
public final class PackageUtils {
    /**
     * Any package the PackageManager can describe counts as installed; NameNotFoundException is
     * the only path to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //DownloadTask只在下载完整后才以广告名保存apk
    public static boolean isDownloadComplete(Context context, String adName) {
        // The APK directory string and the ad name are joined with no separator added, the same
        // way DownloadTask builds its path, so this sees the file only after that task's final
        // rename.
        return new File(StorageUtil.getApkDir(context) + adName).isFile();
    }

    public static boolean isProcessRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Process names are matched exactly, so a secondary process named like
                // package:remote does not count.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPackageInRecentTasks(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to ten recent tasks are read, and a task whose base intent has no explicit
        // component is skipped.
        for (ActivityManager.RecentTaskInfo task : am.getRecentTasks(10, 0)) {
            ComponentName component = task.baseIntent.getComponent();
            if (component != null && packageName.equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    //异步上报激活
    public static void activateAsync(String adId, String trackId, String packageName, String adName, String timeNeed, Context context) {
        // The device id is passed as the already encoded device=... pair, not the bare id.
        InstallWatcher watcher = new InstallWatcher(context, packageName, adId, null, trackId, PointsClient.getDeviceId(), adName, timeNeed, null, "");
        // This is the stored activation count for this ad, or 0 when none has been saved.
        int activeCount = new PrefsStore(context, "qumiactan").getInt(adId + "actcount");
        // Integer.valueOf throws NumberFormatException when adId is not a decimal integer.
        watcher.reportActivation(Integer.valueOf(adId), packageName, activeCount, trackId);
    }
}
