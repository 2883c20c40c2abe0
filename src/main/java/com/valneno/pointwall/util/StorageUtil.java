/*
 * Chooses and creates the SDK's working folders. The cache and APK folders go under external
 * storage when it is mounted and under the app's files dir otherwise. The pointwall folder always
 * goes under the files dir. ensureDirs creates whatever is missing, and the getters return paths
 * ending in a slash.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtil {
    public static void ensureDirs(Context context) {
        // The mounted state decides where folders go. Each mkdirs runs only when its folder is
        // absent, and its result is not checked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!new File(Environment.getExternalStorageDirectory().toString() + "/qumi/cache/").exists()) {
                new File(Environment.getExternalStorageDirectory().toString() + "/qumi/cache/").mkdirs();
            }
            if (!new File(Environment.getExternalStorageDirectory().toString() + "/qumi/apk/").exists()) {
                new File(Environment.getExternalStorageDirectory().toString() + "/qumi/apk/").mkdirs();
            }
            // Even when external storage is mounted, the pointwall folder is made in the private
            // files dir through getPointwallDir.
            if (!new File(getPointwallDir(context)).exists()) {
                new File(getPointwallDir(context)).mkdirs();
                return;
            }
            return;
        }
        if (!new File(context.getFilesDir().toString() + "/qumi/cache/").exists()) {
            new File(context.getFilesDir().toString() + "/qumi/cache/").mkdirs();
        }
        if (!new File(context.getFilesDir().toString() + "/qumi/apk/").exists()) {
            new File(context.getFilesDir().toString() + "/qumi/apk/").mkdirs();
        }
        if (!new File(context.getFilesDir().toString() + "/qumi/pointwall/").exists()) {
            new File(context.getFilesDir().toString() + "/qumi/pointwall/").mkdirs();
        }
    }

    /**
     * Must agree with ensureDirs so downloads land in a folder that was created. The mounted state
     * is checked again on every call.
     */
    public static String getApkDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString() + "/qumi/apk/";
        }
        return context.getFilesDir().toString() + "/qumi/apk/";
    }

    // the wall page runs with JavaScript and the bridges, so it stays in app-private storage
    public static String getPointwallDir(Context context) {
        return context.getFilesDir().toString() + "/qumi/pointwall/";
    }
}
