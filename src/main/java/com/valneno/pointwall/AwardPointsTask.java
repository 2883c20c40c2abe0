/*
 * Asks the wallboard server for a points award on a background thread, sending the client id and
 * the manager's requestCount. The reply goes to PointsManager.parseResponse. A null reply, or a
 * parse that returns false, reports failure through PointsManager.notifier.
 */
package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;

final class AwardPointsTask implements Runnable {
    final PointsManager pointsManager;

    AwardPointsTask(PointsManager pointsManager) {
        this.pointsManager = pointsManager;
    }

    @Override
    public final void run() {
        String data = HttpHelper.request("http://exp.adserver.example/api/sdk/wallboard/point/award?", PointsManager.clientId + "&point=" + this.pointsManager.requestCount + "&", false);
        boolean success = false;
        if (data != null) {
            success = this.pointsManager.parseResponse(data);
        }
        if (!success) {
            PointsManager.notifier.getPointsFailed("Failed to retrieve points from server");
        }
    }
}
