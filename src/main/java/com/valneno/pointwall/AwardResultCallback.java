/*
 * Handles the claim response for a batch of awards: on success it sends what 8 to the activity's
 * mHandler, then for each awarded element sends a what 20 text carrying its point value and
 * reports the points to PointsManager.notifier. Every path ends by clearing activity.loadingAd,
 * which lets the next index-page load start a new award chain.
 */
package com.valneno.pointwall;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AwardResultCallback implements PointCallback {
  final AwardBatchCallback batchCallback;
  private final JSONArray awardedArray;
  
  AwardResultCallback(final AwardBatchCallback batchCallback, final JSONArray awardedArray) {
    this.batchCallback = batchCallback;
    this.awardedArray = awardedArray;
  }
  
  public final void onError() {
    batchCallback.chromeClient.activity.loadingAd = false;
  }
  
  public final void onResponse(String response) {
    try {
      JSONObject jsonObj = new JSONObject(response);
      String state = jsonObj.getString("state");
      if (state.equalsIgnoreCase("success")) {
        Message message = batchCallback.chromeClient.activity.mHandler.obtainMessage();
        message.what = 8;
        batchCallback.chromeClient.activity.mHandler.sendMessage(message);
        
        for (int loopCount = 0; loopCount < awardedArray.length(); loopCount++) {
          final JSONObject obj = awardedArray.getJSONObject(loopCount);
          // With no notifier set, no per-award message goes out and no points are reported, though
          // what 8 was already sent.
          if (PointsManager.notifier != null) {
            Message msg = batchCallback.chromeClient.activity.mHandler.obtainMessage();
            msg.what = 20;
            msg.obj = "恭喜您获得:" + obj.getInt("point") + "积分";
            batchCallback.chromeClient.activity.mHandler.sendMessage(msg);
            PointsManager.notifier.earnedPoints(0, obj.getInt("point"));
          }
        }
        batchCallback.chromeClient.activity.loadingAd = false;
      } else {
        batchCallback.chromeClient.activity.loadingAd = false;
      }
    } catch (final JSONException error) {
      // A missing or non-integer point throws here after earlier elements may already have been
      // reported.
      error.printStackTrace();
      batchCallback.chromeClient.activity.loadingAd = false;
    }
  }
}
