/*
 * Loads strings from messages into ShowActivity.webView and shows long toasts. Codes 0 and 12 both
 * load msg.obj as text and do nothing while webView is null. Code 12 also swallows any exception
 * from loadUrl. Code 2 shows msg.obj as a long toast.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WebHandler extends Handler {
    WebHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (ShowActivity.webView != null) {
                    ShowActivity.webView.loadUrl("" + msg.obj);
                    return;
                }
                return;
            case 2:
                Toast.makeText(ShowActivity.appContext, "" + msg.obj, Toast.LENGTH_LONG).show();
                return;
            case 12:
                if (ShowActivity.webView != null) {
                    try {
                        ShowActivity.webView.loadUrl("" + msg.obj);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
