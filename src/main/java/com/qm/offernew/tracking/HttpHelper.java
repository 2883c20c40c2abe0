/*
 * Performs one blocking HTTP exchange with 15 second connect and read timeouts and returns the
 * whole body as UTF-8 text. It returns null for any non-200 status or I/O error.
 */
package com.qm.offernew.tracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpHelper {
    /**
     * 发送请求, 失败时返回null
     *
     * @param get true: GET, 参数接在url后; false: 表单POST
     */
    public static String request(String url, String params, boolean get) {
        HttpURLConnection conn = null;
        try {
            // In GET mode params is appended as is, so the url must end in ? or & and params must
            // already be encoded.
            conn = (HttpURLConnection) new URL(get ? url + params : url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (!get) {
                // POST sends params as a form body, which must already be url-encoded key=value
                // pairs joined by &.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // Any code other than 200, even another 2xx, gives null, the same as a network
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // disconnect runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
