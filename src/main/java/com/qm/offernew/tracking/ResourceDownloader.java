package com.qm.offernew.tracking;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//资源下载
public final class ResourceDownloader {
    /**
     * 文件不存在时下载到存储根目录下的dir/fileName
     *
     * @return 0 已下载, -1 失败, 1 文件已存在
     */
    public int downloadIfMissing(Context context, String url, String dir, String fileName) {
        File root = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File file = new File(new File(root, dir), fileName);
        if (file.exists()) {
            return 1;
        }
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return 0;
        } catch (IOException e) {
            file.delete();
            return -1;
        }
    }
}
