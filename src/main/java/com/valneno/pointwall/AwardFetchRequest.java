/*
 * Runs on the shared executor to request the pending award list and passes the body to the
 * callback, or calls onError if the request throws.
 */
package com.valneno.pointwall;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

final class AwardFetchRequest implements Runnable {
  final AlertChromeClient chromeClient;
  private final PointCallback callback;
  
  AwardFetchRequest(final AlertChromeClient chromeClient, final PointCallback callback) {
    this.chromeClient = chromeClient;
    this.callback = callback;
  }
  
  @Override
  public final void run() {
    try {
      String result = HttpHelper.request("http://wx.mob.adserver.example/index.php/androidwall/point/getaward?", PointsClient.getUrlParams(), true);
      // Because onResponse runs inside the try, a runtime exception it does not catch itself also
      // reaches onError.
      if (callback != null) {
        callback.onResponse(result);
      }
    } catch (final Exception e) {
      if (callback != null) {
        callback.onError();
      }
    }
  }
}
