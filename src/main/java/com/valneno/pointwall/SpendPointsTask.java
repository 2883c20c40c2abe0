/*
 * Asks the wallboard server to spend points on a background thread, sending the client id and the
 * manager's consumeCount. A reply goes to PointsManager.parseResponse, and its result is ignored.
 */
package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;

final class SpendPointsTask implements Runnable {
    final PointsManager pointsManager;

    SpendPointsTask(PointsManager pointsManager) {
        this.pointsManager = pointsManager;
    }

    @Override
    public final void run() {
        String data = HttpHelper.request("http://exp.adserver.example/api/sdk/wallboard/point/spend?", PointsManager.clientId + "&point=" + this.pointsManager.consumeCount + "&", false);
        if (data != null) {
            this.pointsManager.parseResponse(data);
        } else {
            // Only a null reply reaches the failure notice, so a reply that fails to parse raises
            // none.
            PointsManager.notifier.getPointsFailed("\u5904\u7406\u79ef\u5206\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc,\u786e\u4fdd\u79ef\u5206\u8db3\u591f\u6d88\u8d39");
        }
    }
}
