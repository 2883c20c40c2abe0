/*
 * Loads the ad list for the wall on a background thread, caches it in QSdkManager.andatastr and
 * hands the body to the activity's mHandler as what 1. When the body's state is success it also
 * starts AdDataThread to persist the data field, and posts successMessage to mUiHandler as what 16
 * when successCode is 7111. ShowActivity.loadAdsAsync and RetryClickListener start it.
 */
package com.valneno.pointwall;

import android.os.Message;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

import org.json.JSONObject;

final class AdLoadThread extends Thread {
  final ShowActivity activity;
  
  AdLoadThread(final ShowActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    try {
      String adList = HttpHelper.request("http://new.wall.adserver.example/index.php/androidwall/wall/adlist?",
          PointsClient.getUrlParams() + "&flash=2", true);
      if (adList != null) {
    	  
        QSdkManager.andatastr = adList;
        Message message = activity.mHandler.obtainMessage();
        message.obj = adList;
        message.what = 1;
        // Sent before any parsing, so a body that is not valid JSON or lacks one of the read keys
        // produces what 1 and then the empty what 0 from the catch.
        activity.mHandler.sendMessage(message);
        
        JSONObject jsonObj = new JSONObject(adList);
        String state = jsonObj.getString("state");
        if (state != null && state.equalsIgnoreCase("success")) {
          String successCode = jsonObj.getString("successCode");
          String successMessage = jsonObj.getString("successMessage");
          final String data = jsonObj.getString("data");
          new AdDataThread(activity, data).start();
          if (successCode.equalsIgnoreCase("7111") && successMessage != null && !successMessage.equalsIgnoreCase("")) {
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 16;
            msg.obj = successMessage;
            ShowActivity.mUiHandler.sendMessage(msg);
          }
        }
      }
    } catch (final Exception error) {
      error.printStackTrace();
      activity.mHandler.sendEmptyMessage(0);
    }
  }
}
