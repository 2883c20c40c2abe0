/*
 * Turns numbered status messages into UI work: short and long toasts, APK installation after a
 * download, and JavaScript calls into the shared ShowActivity.webView. The no-argument Handler
 * constructor binds it to the Looper of the thread that creates it. The sender picks the code in
 * msg.what and puts the payload in msg.obj, whose type depends on the code: a Map for 3, a JSON
 * string for 7, and any object for 11, 15 and 16. Unknown codes are ignored.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valneno.pointwall.util.ApkInstaller;
import com.valneno.pointwall.util.ToastUtil;
import com.qm.offernew.tracking.Settings2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StatusHandler extends Handler {
    StatusHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(ShowActivity.appContext, "\u4e0b\u8f7d\u5b8c\u6210");
                // The map must hold the keys 'pack' and 'name'. The 'name' value is passed to
                // installApk as the path of the APK file.
                Map map = (Map) msg.obj;
                String name = (String) map.get("name");
                ApkInstaller.installApk((String) map.get("pack"), name, ShowActivity.appContext);
                return;
            case 7:
                try {
                    String data = (String) msg.obj;
                    // A null or empty payload is dropped. JSON that lacks rate, adid or status
                    // makes getString throw, and the catch just returns.
                    if (data != null && !data.equalsIgnoreCase("")) {
                        JSONObject json = new JSONObject(data);
                        String rate = json.getString("rate");
                        String adid = json.getString("adid");
                        String status = json.getString("status");
                        // The values are inserted without quotes, so they reach the page as
                        // JavaScript literals. Example: rate 45, adid 12 and status 1 give
                        // downloadStatus(45,12,1).
                        ShowActivity.webView.loadUrl("javascript:downloadStatus(" + rate + "," + adid + "," + status + ")");
                        // A finished download (rate "100") whose status is not "4" is sent a
                        // second time with status 3. Example: downloadStatus(100,12,1) is followed
                        // by downloadStatus(100,12,3).
                        if (rate.equalsIgnoreCase("100") && !status.equalsIgnoreCase("4")) {
                            ShowActivity.webView.loadUrl("javascript:downloadStatus(" + rate + "," + adid + "," + "3" + ")");
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    return;
                }
            case 10:
                Toast.makeText(ShowActivity.appContext, "\u5e7f\u544a\u4f53\u9a8c\u65f6\u95f4\u4e0d\u8db3,\u8bf7\u7ee7\u7eed\u4f53\u9a8c\u4ee5\u83b7\u5f97\u79ef\u5206", Toast.LENGTH_SHORT).show();
                return;
            case 11:
                Toast.makeText(ShowActivity.appContext, "\u518d\u4f53\u9a8c\u4e00\u4f1a\u513f\uff0c\u5956\u52b1\u9a6c\u4e0a\u5c31\u5230\u54e6\u300c" + msg.obj + "\u300d", Toast.LENGTH_SHORT).show();
                return;
            case 12:
                Toast.makeText(ShowActivity.appContext, "\u63d0\u4ea4\u6210\u529f\uff0c\u5373\u5c06\u8fd4\u56de", Toast.LENGTH_SHORT).show();
                return;
            case 13:
                Settings2.flagPrimary.booleanValue();
                return;
            case 14:
                ShowActivity.reloadWall();
                return;
            case 15:
                // msg.obj is inserted as it is, so it must already be a valid JavaScript
                // expression, such as JSON object text.
                ShowActivity.webView.loadUrl("javascript:anData(" + msg.obj + ")");
                return;
            case 16:
                Toast.makeText(ShowActivity.appContext, "" + msg.obj, Toast.LENGTH_LONG).show();
                return;
            case 17:
                Toast.makeText(ShowActivity.appContext, "\u65e0\u6cd5\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u66f4\u65b0\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff0c\u91cd\u65b0\u52a0\u8f7d\u9875\u9762", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
