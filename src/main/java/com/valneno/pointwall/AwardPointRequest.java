package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

final class AwardPointRequest implements Runnable {
  final AwardBatchCallback batchCallback;
  private final String logIds;
  private final PointCallback callback;
  
  AwardPointRequest(final AwardBatchCallback chromeClient, final String logIds, final PointCallback callback) {
    this.batchCallback = chromeClient;
    this.logIds = logIds;
    this.callback = callback;
  }
  
  @Override
  public final void run() {
    try {
      String result = HttpHelper.request(
    	 "http://exp.adserver.example/api/sdk/wallboard/point/awardpoint?", PointsClient.getUrlParams() + "&log_id=" + logIds, false);
      if (callback != null) {
        callback.onFailed(result);
      }
    } catch (final Exception e) {
      if (callback != null) {
        callback.onSuccess();
      }
    }
  }
}
