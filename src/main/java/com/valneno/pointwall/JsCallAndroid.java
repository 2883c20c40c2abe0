/*
 * A bridge object exposed to the wall page. Ad clicks go to the SDK on the UI thread, feedback is
 * submitted on a new thread, and close sends what 6 to the given handler.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.valneno.pointwall.feedback.FeedbackSender;

//页面调用的Java方法
final class JsCallAndroid {
    final ShowActivity activity;
    private final Handler handler;

    JsCallAndroid(final ShowActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    //下载或打开广告, adJson格式见AdInstaller.dispatch
    @JavascriptInterface
    public void openAd(final String adJson) {
        // JavaScript interface calls arrive on a WebView background thread, so the
        // download-or-open step is moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QSdkManager.getsdkInstance().downjfAd(adJson, ShowActivity.mUiHandler, activity);
            }
        });
    }

    @JavascriptInterface
    public void submit(final String type, final String content, final String contact) {
        // Feedback runs on a fresh thread, off both the bridge and UI threads, and the handler is
        // passed through to FeedbackSender.
        new Thread() {
            @Override
            public void run() {
                FeedbackSender.submitFeedback(type, content, contact, handler);
            }
        }.start();
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage(6);
    }
}
