/*
 * Reports an ad activation to the ad server and, when the server answers "success", records the
 * activation and can schedule a points reward. It runs on its own thread, started by
 * InstallWatcher.reportActivation, and reads the device id, context, ad name, time need and
 * notifier from that InstallWatcher. After a success it starts ExperienceWatcher, bumps the stored
 * activation count and stamps "acttimeann". If the server also returns points and a notifier is
 * set, it posts a page update and hands the reward to RewardScheduler.
 */
package com.garnetec.sdk.common;

import android.os.Message;

import com.valneno.pointwall.ShowActivity;
import com.valneno.pointwall.ExperienceWatcher;
import com.qm.offernew.tracking.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivationReporter implements Runnable {
    final InstallWatcher owner;
    private final int adId, activeCount;
    private final String trackId, packageName;

    ActivationReporter(InstallWatcher owner, int adId, int activeCount, String trackId, String packageName) {
        this.owner = owner;
        this.adId = adId;
        this.activeCount = activeCount;
        this.trackId = trackId;
        this.packageName = packageName;
    }

    /**
     * 激活上报
     */
    @Override
    public void run() {
        String uuid = owner.deviceId;
        String msg = "ad_id=" + adId + "&active_count=" + activeCount + "&track_id=" + trackId + "&";
        String theurl = "http://adserver.example/index.php/api/sdk/clickedandroid/actived?";
        // The device id comes first, so the body reads
        // "<deviceId>&ad_id=..&active_count=..&track_id=..&".
        msg = uuid + "&" + msg;
        // A null reply skips all handling, so nothing is stored and no reward is given.
        String jsonStringResult2 = HttpHelper.request(theurl, msg, true);
        try {
            if (jsonStringResult2 != null) {
                //应该根据结果，判断是否安装成功
                JSONObject json = new JSONObject(jsonStringResult2);
                // All four fields are read before state is checked, so a reply missing any of them
                // throws JSONException, which is caught below and drops the whole result.
                String state = json.getString("state");
                JSONObject data = new JSONObject(json.getString("data"));
                String returnPoint = data.getString("return_point");
                int balancePoint = data.getInt("balance_point");//积分余额
                if (state.equalsIgnoreCase("success")) {
                    JSONObject json2 = new JSONObject();
                    try {
                        json2.put("adid", adId);
                        json2.put("adname", owner.adName);
                        json2.put("adpackagename", packageName);
                        json2.put("adtrackid", trackId);
                        json2.put("timeneed", owner.timeNeed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON handed on carries the ad id, name, package, track id and the time
                    // need parsed by InstallWatcher.
                    ExperienceWatcher.startListening(owner.context, json2.toString());
                    PrefsStore ps = new PrefsStore(owner.context, "qumiactan");
                    // The stored count becomes the sent count plus one, so the next report for
                    // this ad sends the higher count.
                    ps.putInt(adId + "actcount", activeCount + 1);
                    // AdInstaller and ForegroundChecker read this "acttimeann" stamp to skip
                    // re-reporting within 30 seconds when QSdkManager.dcflg is set.
                    ps.putLong(adId + "acttimeann", System.currentTimeMillis());
                    if (returnPoint.equalsIgnoreCase("true")) {
                        // With no notifier there is no page update and no reward, even when
                        // return_point is "true".
                        if (owner.earnNotifier != null) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = "javascript:updatePoint(" + balancePoint + ")";
                            ShowActivity.updatestate.sendMessage(message);
                            int point = data.getInt("point");
                            // The reward only goes ahead for a positive point value;
                            // RewardScheduler then waits before calling the notifier.
                            if (point > 0) {
                                data.getString("verifycode");
                                Thread rs = new Thread(new RewardScheduler(this, balancePoint, point));
                                rs.start();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
