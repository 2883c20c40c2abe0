/*
 * Handles the award list response by joining every log_id from its data array into one
 * comma-separated string and sending it through AwardPointRequest, with an AwardResultCallback
 * holding the same array to report the awards. Each path that ends the chain here (error,
 * non-success state, empty array, bad JSON) clears activity.loadingAd; on the forward path it
 * stays set until AwardResultCallback finishes.
 */
package com.valneno.pointwall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garnetec.sdk.common.ExecutorHolder;

final class AwardBatchCallback implements PointCallback {
  final AlertChromeClient chromeClient;
  
  AwardBatchCallback(final AlertChromeClient chromeClient) {
    this.chromeClient = chromeClient;
  }
  
  public final void onError() {
	
    chromeClient.activity.loadingAd = false;
  }
  
  public final void onResponse(String response) {
    try {
      JSONObject jsonObj = new JSONObject(response);
      String state = jsonObj.getString("state");
      if (state.equalsIgnoreCase("success")) {
        String data = jsonObj.getString("data");
        JSONArray dataArray = new JSONArray(data);
        if (dataArray.length() != 0) {
          // For data [{"log_id":"5"},{"log_id":"9"}] the loop builds "5,9"; only the first id has
          // no leading comma.
          String s = "";
          for (int loopCount = 0; loopCount < dataArray.length(); loopCount++) {
            final JSONObject obj = dataArray.getJSONObject(loopCount);
            if (loopCount == 0) {
              s += obj.getString("log_id");
            } else {
              s += "," + obj.getString("log_id");
            }
          }
          AwardResultCallback callback = new AwardResultCallback(this, dataArray);
          if (!ExecutorHolder.getExecutor().isShutdown()) {
            ExecutorHolder.getExecutor().execute(new AwardPointRequest(this, s, callback));            
          }
        } else {
          chromeClient.activity.loadingAd = false;
        }
      } else {
        chromeClient.activity.loadingAd = false;
      }
    } catch (final JSONException error) {
      error.printStackTrace();
      chromeClient.activity.loadingAd = false;
    }
  }
}
