/*
 * Runs on the shared executor to claim the points for the comma-joined log ids built by
 * AwardBatchCallback, sending them as the log_id parameter and handing the body to the callback.
 */
package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

final class AwardPointRequest implements Runnable {
  final AwardBatchCallback batchCallback;
  private final String logIds;
  private final PointCallback callback;
  
  AwardPointRequest(final AwardBatchCallback batchCallback, final String logIds, final PointCallback callback) {
    this.batchCallback = batchCallback;
    this.logIds = logIds;
    this.callback = callback;
  }
  
  @Override
  public final void run() {
    try {
      String result = HttpHelper.request(
    	 "http://exp.adserver.example/api/sdk/wallboard/point/awardpoint?", PointsClient.getUrlParams() + "&log_id=" + logIds, false);
      if (callback != null) {
        callback.onResponse(result);
      }
    } catch (final Exception e) {
      // Reached both when the request throws and when onResponse throws an exception it does not
      // catch itself.
      if (callback != null) {
        callback.onError();
      }
    }
  }
}
