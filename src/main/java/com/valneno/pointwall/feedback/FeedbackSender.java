/*
 * Sends user feedback to the feedback server as a form POST and tells the UI when the server
 * reports success. The type, content and contact are each encrypted with AesCipher under the same
 * key and sent as three form fields. The call blocks on network I/O, so callers should run it off
 * the main thread. It returns true only for an HTTP 200 reply whose JSON body has state "success".
 */
package com.valneno.pointwall.feedback;

import android.os.Handler;
import android.os.Message;

import com.valneno.pointwall.ShowActivity;
import com.qm.offernew.tracking.AesCipher;
import com.qm.offernew.tracking.PointsClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class FeedbackSender {
    /**
     * mUiHandler is the caller's own handler. It receives code 9 on success, separately from the
     * shared ShowActivity.mUiHandler.
     */
    public static boolean submitFeedback(String type, String content, String contact, Handler mUiHandler) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        // The query string after '?' is built by PointsClient.getCommonParams.
        String str = "http://feedback.adserver.example/index.php/androidwall/feedback/feedback?" + PointsClient.getCommonParams();
        HttpPost httpPost = new HttpPost(str);
        List<NameValuePair> postDatas = new ArrayList();
        String feedback_type = AesCipher.encrypt(type, "YOUR_AES_KEY_16B");
        String feedback_content = AesCipher.encrypt(content, "YOUR_AES_KEY_16B");
        String feedback_contact = AesCipher.encrypt(contact, "YOUR_AES_KEY_16B");
        NameValuePair nameValuePair1 = new BasicNameValuePair("feedback_type", feedback_type);
        NameValuePair nameValuePair2 = new BasicNameValuePair("feedback_content", feedback_content);
        NameValuePair nameValuePair3 = new BasicNameValuePair("feedback_contact", feedback_contact);
        postDatas.add(nameValuePair1);
        postDatas.add(nameValuePair2);
        postDatas.add(nameValuePair3);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(postDatas, "utf-8"));
            // success starts false, so a status other than 200, or a body whose state is not
            // "success", returns false.
            boolean success = false;
            response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                byte[] buff = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    while (true) {
                        int len = is.read(buff);
                        if (len == -1) {
                            break;
                        }
                        baos.write(buff, 0, len);
                    }
                    // The whole body is buffered in memory and decoded with the platform default
                    // charset before JSON parsing.
                    String str2 = new String(baos.toByteArray());
                    JSONObject jsonx = new JSONObject(str2);
                    String state = jsonx.getString("state");
                    if ("success".equals(state)) {
                        // On success two messages go out: code 12 to the shared
                        // ShowActivity.mUiHandler and code 9 to the caller's handler.
                        Message msg = ShowActivity.mUiHandler.obtainMessage();
                        msg.what = 12;
                        ShowActivity.mUiHandler.sendMessage(msg);
                        Message m = mUiHandler.obtainMessage();
                        m.what = 9;
                        mUiHandler.sendMessage(m);
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return success;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }
}
