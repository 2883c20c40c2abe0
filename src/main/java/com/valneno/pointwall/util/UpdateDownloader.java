/*
 * Background thread that fetches a newer wall archive into android1.zip. When the download result
 * is 0, it replaces android.zip with that file, unpacks it and saves the new unpack time in the
 * prefs store it was given. A result of -1 with no local archive posts code 17 to
 * ShowActivity.mUiHandler. Any other result does nothing.
 */
package com.valneno.pointwall.util;

import android.content.Context;

import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.ShowActivity;
import com.qm.offernew.tracking.ResourceDownloader;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

final class UpdateDownloader extends Thread {
    final UnzipManager unzipManager;
    private final Context context;
    private final PrefsStore prefs;

    UpdateDownloader(UnzipManager unzipManager, Context context2, PrefsStore ps) {
        this.unzipManager = unzipManager;
        this.context = context2;
        this.prefs = ps;
    }

    @Override
    public final void run() {
        File tempZip = new File(StorageUtil.getPointwallDir(this.context) + "android1.zip");
        File zip = new File(StorageUtil.getPointwallDir(this.context) + "android.zip");
        File zipFiles = new File(StorageUtil.getPointwallDir(this.context) + "android");
        // The download's return value picks the branch. Only 0 and -1 are acted on here.
        switch (new ResourceDownloader().downloadIfMissing(this.context, "http://wall.adserver.example/Androidwall/android01.zip", "qumi/pointwall/", "android1.zip")) {
            case 0:
                if (zip.exists()) {
                    zip.delete();
                    zipFiles.delete();
                }
                // The new download takes the name android.zip, so later runs of UnzipManager find
                // it as the current archive.
                tempZip.renameTo(zip);
                try {
                    ZipUtil.unzip(zip, StorageUtil.getPointwallDir(this.context));
                    this.prefs.putLong("lastunziptime", System.currentTimeMillis());
                    return;
                } catch (ZipException ze) {
                    ze.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case -1:
                // Without a local archive the page has nothing to load, so the UI is told. With
                // one, the old copy stays in use.
                if (!zip.exists()) {
                    ShowActivity.mUiHandler.sendEmptyMessage(17);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
