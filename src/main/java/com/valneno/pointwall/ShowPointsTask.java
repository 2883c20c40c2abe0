/*
 * Queries the point balance by form POST and passes the reply to PointsManager.parseResponse. It
 * reports a fixed failure message when either the request or the parse fails.
 */
package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;

//查询积分余额
final class ShowPointsTask implements Runnable {
    final PointsManager pointsManager;

    ShowPointsTask(PointsManager pointsManager) {
        this.pointsManager = pointsManager;
    }

    @Override
    public final void run() {
        String data = HttpHelper.request("http://exp.adserver.example/api/sdk/wallboard/point/query?", PointsManager.clientId + "&", false);
        if (data == null || !this.pointsManager.parseResponse(data)) {
            PointsManager.notifier.getPointsFailed("Failed to retrieve points from server");
        }
    }
}
