/*
 * Shows JavaScript alerts from the wall page as native dialogs and reacts when a page finishes
 * loading. On the index page it starts the award chain unless activity.loadingAd shows one is
 * running, replays the cached ad list to mHandler, and throttles AdRefreshThread with a timestamp
 * kept in the "savedtime" preferences. Any other page sets pageType to 2, which lets the back key
 * walk web history.
 */
package com.valneno.pointwall;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnetec.sdk.common.ExecutorHolder;
import com.garnetec.sdk.common.PrefsStore;

final class AlertChromeClient extends WebChromeClient {
  final ShowActivity activity;
  
  AlertChromeClient(final ShowActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("提示对话框");
    builder.setMessage(message);
    // The dialog is not cancelable, so pressing OK, which confirms the result, is the only way the
    // page's alert call returns.
    builder.setPositiveButton(android.R.string.ok, new DialogConfirmListener(this, result));
    builder.setCancelable(false);
    builder.show();
    return true;
  }

  @Override
  public final void onProgressChanged(final WebView view, final int newProgress) {
    super.onProgressChanged(view, newProgress);
    final String currentUrl = view.getUrl();
    if (newProgress == 100) {
      activity.progressBar.setVisibility(View.GONE);
      ShowActivity.webView.getSettings().setBlockNetworkImage(false);
      if (currentUrl.contains("index.html")) {
        if (!activity.loadingAd) {
          // Set before the task is queued so a second progress-100 event cannot start another
          // award chain; the callbacks clear it on each end path.
          activity.loadingAd = true;
          AwardBatchCallback batchCallback = new AwardBatchCallback(this);
          if (!ExecutorHolder.getExecutor().isShutdown()) {
            ExecutorHolder.getExecutor().execute(new AwardFetchRequest(this, batchCallback));            
          }
        }
        Message message = activity.mHandler.obtainMessage();
        // Appending "" turns a null andatastr into the text "null" rather than sending null.
        message.obj = QSdkManager.andatastr +  "";
        message.what = 1;
        activity.mHandler.sendMessage(message);
        
        Context context = ShowActivity.ctx;
        String fileName = "savedtime";
        PrefsStore savedTimePrefs = new PrefsStore(context, fileName);
        long displayTime = savedTimePrefs.getLong("lastdispantime");
        long currentTime = System.currentTimeMillis();
        // refresh the ad list at most once every two seconds
        if (currentTime - displayTime >= 2000) {
          savedTimePrefs.putLong("lastdispantime", System.currentTimeMillis());
          new AdRefreshThread(this).start();
        }
      } else {
    	  if (currentUrl.endsWith("feedback.html")) {
			activity.pageType = 2;
			Message message = activity.mHandler.obtainMessage();
			message.obj = QSdkManager.andatastr +  "";
			message.what = 10;
			activity.mHandler.sendMessage(message);
		}else {
			 activity.pageType = 2;
		}
      }
    }
  }
}
