/*
 * Fetches a resource once into the app's private files directory and skips the network when the
 * target file already exists.
 */
package com.qm.offernew.tracking;

import android.content.Context;

import com.valneno.pointwall.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

//资源下载
public final class ResourceDownloader {
    /**
     * 文件不存在时下载到应用私有目录下的dir/fileName
     *
     * @return 0 已下载, -1 失败, 1 文件已存在
     */
    public int downloadIfMissing(Context context, String url, String dir, String fileName) {
        File file = new File(new File(context.getFilesDir(), dir), fileName);
        // Any existing file, whatever its size, returns 1 without a request.
        if (file.exists()) {
            return 1;
        }
        try {
            // This creates the dir folder under the files directory when it is missing; its result
            // is not checked.
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            ZipUtil.copyStream(conn.getInputStream(), file.getPath());
            return 0;
        } catch (IOException e) {
            // A failed transfer deletes whatever was written, so the next call downloads again
            // instead of returning 1.
            file.delete();
            return -1;
        }
    }
}
