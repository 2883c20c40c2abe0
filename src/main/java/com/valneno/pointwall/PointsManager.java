/*
 * Keeps the notifier, context and client parameters in static fields and starts award or spend
 * requests on new threads. Each request call replaces the static notifier that parseResponse
 * reports to.
 */
package com.valneno.pointwall;

import android.content.Context;

import com.qm.offernew.tracking.PointsClient;

import org.json.JSONException;
import org.json.JSONObject;

//积分查询、奖励与消费
public final class PointsManager {
    public static QEarnNotifier notifier;
    static Context context;
    static String clientId;
    int requestCount;
    int consumeCount;

    PointsManager(Context context) {
        PointsManager.context = context;
        // Client parameters are read once here, so PointsClient.init must run before a
        // PointsManager is made.
        clientId = PointsClient.getUrlParams();
    }

    void requestPoints(QEarnNotifier notifier, int value) {
        PointsManager.notifier = notifier;
        // The amount reaches AwardPointsTask through this instance field.
        requestCount = value;
        new Thread(new AwardPointsTask(this)).start();
    }

    void consumePoints(QEarnNotifier notifier, int amount) {
        PointsManager.notifier = notifier;
        consumeCount = amount;
        new Thread(new SpendPointsTask(this)).start();
    }

    //读服务器结果: 成功给出余额, 否则给出服务器的说明; 读不懂时返回false
    boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("state").equalsIgnoreCase("success")) {
                // Success also needs an int point field; without it, JSONException makes the
                // method return false and the notifier is not called.
                notifier.getPoints(json.getInt("point"));
            } else {
                notifier.getPointsFailed(json.getString("message"));
            }
            // true means the notifier was called, with either a balance or the server's message.
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
