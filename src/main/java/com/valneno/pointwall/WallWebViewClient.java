/*
 * Forwards each finished page load to the wall activity as an ENDURL message carrying the url,
 * after the default handling.
 */
package com.valneno.pointwall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//墙内页面在WebView中打开, 加载完成时告诉activity
final class WallWebViewClient extends WebViewClient {
    final ShowActivity activity;

    WallWebViewClient(final ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(ShowActivity.ENDURL, url));
    }
}
