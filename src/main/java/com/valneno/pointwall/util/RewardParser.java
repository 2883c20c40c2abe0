/*
 * Builds an AdInfo from an ad JSON string, taking "timeneed" as the total steps and starting at
 * step 0.
 */
package com.valneno.pointwall.util;

import com.valneno.pointwall.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardParser {
    public static AdInfo parseAd(String data) {
        AdInfo info = new AdInfo();
        try {
            JSONObject js = new JSONObject(data);
            info.adId = js.getString("adid");
            info.setPackageName(js.getString("adpackagename"));
            info.setAppName(js.getString("adname"));
            info.setTrackId(js.getString("adtrackid"));
            info.setTotalSteps(Integer.valueOf(js.getString("timeneed")).intValue());
            info.setCurrentStep(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
