/*
 * Handles UI messages for one ShowActivity. It forwards data into the wall page through
 * JavaScript, queues APK downloads and closes or resets the activity. It also keeps pageType in
 * step with the page shown: 1 for the index, 2 for the second and third pages. The code arrives in
 * msg.what and the payload in msg.obj.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valneno.pointwall.util.ToastUtil;

final class WallUiHandler extends Handler {
    final ShowActivity showActivity;

    WallUiHandler(ShowActivity showActivity) {
        this.showActivity = showActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        AdInfo adinfo;
        DownloadJob dj;
        switch (msg.what) {
            case 1:
                ShowActivity.webView.loadUrl("javascript:anData(" + msg.obj + ")");
                this.showActivity.pageType = 1;
                return;
            case 2:
                // With no network the message is dropped after a toast, and nothing is queued.
                if (!this.showActivity.isNetworkConnected()) {
                    ToastUtil.showToast(this.showActivity.getApplicationContext(), "\u7f51\u7edc\u4e0d\u53ef\u7528");
                    return;
                }
                adinfo = (AdInfo) msg.obj;
                // The job uses three threads, the activity's downloadKey, and the activity's
                // mHandler for its messages. It is then added to the static DownloadQueue.tasks
                // list.
                dj = new DownloadJob();
                dj.setInfo(adinfo);
                dj.setKey(this.showActivity.downloadKey);
                dj.setThreadCount(3);
                dj.setHandler(this.showActivity.mHandler);
                DownloadQueue.tasks.add(dj);
                return;
            case 4:
                // msg.obj must be an Integer here, or the cast throws ClassCastException.
                ShowActivity.webView.loadUrl("javascript:downLoad(" + ((Integer) msg.obj).intValue() + ")");
                return;
            case 6:
                this.showActivity.finish();
                return;
            case 8:
                this.showActivity.resetPage();
                return;
            case 9:
                try {
                    ShowActivity.webView.loadUrl("javascript:toIndex()");
                    this.showActivity.pageType = 1;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                ShowActivity.webView.loadUrl("javascript:feedbackData (" + msg.obj + ")");
                return;
            // Maps the current page URL to pageType. An empty URL or one ending in index.html
            // gives 1, and '#pagetwo' and '#pagethree' both give 2. Any other URL leaves pageType
            // as it was.
            case ShowActivity.ENDURL:
                String url = (String) msg.obj;
                if (TextUtils.isEmpty(url)) {
                    this.showActivity.pageType = 1;
                    return;
                } else if (url.equals("#pagetwo")) {
                    this.showActivity.pageType = 2;
                    return;
                } else if (url.equals("#pagethree")) {
                    this.showActivity.pageType = 2;
                    return;
                } else if (url.endsWith("index.html")) {
                    this.showActivity.pageType = 1;
                    return;
                } else {
                    return;
                }
            case 20:
                Toast.makeText(ShowActivity.appContext, "" + msg.obj, Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
