/*
 * Reports an ad's install to the ad server on its own thread. When the server answers with state
 * success, it records that report in the qumiinsan preferences.
 */
package com.garnetec.sdk.common;

import android.content.Context;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

import org.json.JSONException;
import org.json.JSONObject;

//上报安装
final class InstallReportTask extends Thread {
    private final String adId, trackId;
    private final Context context;

    InstallReportTask(String adId, String trackId, Context context) {
        this.adId = adId;
        this.trackId = trackId;
        this.context = context;
    }

    @Override
    public void run() {
        // The query begins with the device=... pair from PointsClient and ends with a trailing
        // ampersand, because HttpHelper in GET mode appends it directly after the url's question
        // mark.
        String msg = PointsClient.getDeviceId() + "&ad_id=" + adId + "&track_id=" + trackId + "&";
        String result = HttpHelper.request("http://adserver.example/index.php/api/sdk/clickedandroid/installed?", msg, true);
        try {
            // A null result means the request failed; a reply that is not JSON or has no state
            // field throws JSONException, which is only logged, so nothing is saved.
            if (result != null && new JSONObject(result).getString("state").equalsIgnoreCase("success")) {
                // The key is the ad id plus anins, so ad 102 stores "1" under 102anins.
                new PrefsStore(context, "qumiinsan").putString(adId + "anins", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
