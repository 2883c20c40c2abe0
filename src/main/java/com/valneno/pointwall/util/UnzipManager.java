/*
 * Makes sure the wall page files exist unpacked in the pointwall folder, using lastunziptime in
 * the "savedtime" prefs to link the steps. If the unpacked folder is missing, it copies
 * android.zip from assets when needed and unpacks it. With no saved time it unpacks the bundled
 * archive again. With an old time it starts an UpdateDownloader thread to fetch a newer archive.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.garnetec.sdk.common.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public final class UnzipManager {
    public final void unzipAssets(Context context) {
        PrefsStore ps = new PrefsStore(context, "savedtime");
        // The time is read before any unpack below. A first-run unpack in this call therefore
        // still leads into the re-unpack branch further down.
        long lastUnzipTime = ps.getLong("lastunziptime");
        File assetsZip = new File(StorageUtil.getPointwallDir(context) + "android.zip");
        File assetsZipFiles = new File(StorageUtil.getPointwallDir(context) + "android");
        AssetManager am = context.getAssets();
        if (!assetsZipFiles.exists()) {
            try {
                // The asset is copied only when no archive is there yet, so an existing
                // android.zip is reused.
                if (!assetsZip.exists()) {
                    ZipUtil.copyStream(am.open("android.zip"), StorageUtil.getPointwallDir(context) + "android.zip");
                }
                ZipUtil.unzip(assetsZip, StorageUtil.getPointwallDir(context));
                ps.putLong("lastunziptime", System.currentTimeMillis());
            } catch (ZipException ez) {
                ez.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 1111111111 is the default for a time never saved; 1200000 ms is 20 minutes
        if (lastUnzipTime == 1111111111) {
            try {
                ZipUtil.copyStream(am.open("android.zip"), StorageUtil.getPointwallDir(context) + "android.zip");
                ZipUtil.unzip(assetsZip, StorageUtil.getPointwallDir(context));
                ps.putLong("lastunziptime", System.currentTimeMillis());
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else if (System.currentTimeMillis() - lastUnzipTime > 1200000) {
            new UpdateDownloader(this, context, ps).start();
        }
    }
}
