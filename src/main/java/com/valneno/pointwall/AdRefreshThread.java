/*
 * Refetches the ad list with flash=1 when AlertChromeClient sees the index page finish loading,
 * caching it in QSdkManager.andatastr and posting it to ShowActivity.mUiHandler as what 15.
 */
package com.valneno.pointwall;

import android.os.Message;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

final class AdRefreshThread extends Thread {
  final AlertChromeClient chromeClient;
  
  AdRefreshThread(final AlertChromeClient chromeClient) {
    this.chromeClient = chromeClient;
  }
  
  @Override
  public final void run() {
    try {
      String adList = HttpHelper.request(
          "http://new.wall.adserver.example/index.php/androidwall/wall/adlist?",
          PointsClient.getUrlParams() + "&flash=1", true);
      // A null body or an exception leaves the cached list unchanged and posts nothing.
      if (adList != null) {
        QSdkManager.andatastr = adList;
        Message message = ShowActivity.mUiHandler.obtainMessage();
        message.obj = adList;
        message.what = 15;
        ShowActivity.mUiHandler.sendMessage(message);
      }
    } catch (final Exception error) {
      error.printStackTrace();
    }
  }
}
