/*
 * Background thread that reports an app activation to the wall server. It reads the ad id and
 * track id stored under the package name in the "download" prefs, and an activation count from the
 * "qumiactan" prefs. Nothing is sent when no ad id is stored.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.text.TextUtils;

import com.garnetec.sdk.common.PrefsStore;
import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

final class ActivationReporter extends Thread {
    private final Context context;
    private final String pkgName;

    ActivationReporter(Context context2, String pName) {
        this.context = context2;
        this.pkgName = pName;
    }

    @Override
    public final void run() {
        PrefsStore ps = new PrefsStore(this.context, "download");
        String id = ps.getValue(this.pkgName + "id");
        PrefsStore psc = new PrefsStore(this.context, "qumiactan");
        int actCount = psc.getInt(id + "actcount");
        if (!TextUtils.isEmpty(id)) {
            // The server reply is ignored, and nothing is retried.
            HttpHelper.request("http://wall.adserver.example/index.php/api/sdk/clickedandroid/actived?", PointsClient.getCommonParams() + "&ad_id=" + id + "&active_count=" + actCount + "&track_id=" + ps.getValue(this.pkgName + "track") + "&", true);
        }
    }
}
