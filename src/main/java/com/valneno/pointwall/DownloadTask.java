/*
 * Downloads an ad's APK on its own thread into a .part file, sends percentage progress to a status
 * handler, and then renames the file to the ad name. Joining and leaving the download queue both
 * go through the wall activity's handler, so queue changes run on that handler in the order they
 * were sent. On success it stores the ad and track ids keyed by package and sends what 3 to the UI
 * handler. On failure it deletes the partial file and leaves the queue.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.os.Handler;

import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//下载广告应用
public final class DownloadTask extends Thread {
    private final AdInfo info;
    private final Handler status;
    //下载队列(what=2)归墙自己的handler
    private final Handler wall;
    private final Context context;

    public DownloadTask(AdInfo info, Handler status, Context context) {
        this.info = info;
        this.status = status;
        // The context must be a ShowActivity; any other context throws ClassCastException here.
        this.wall = ((ShowActivity) context).mHandler;
        this.context = context;
    }

    @Override
    public void run() {
        // Sending the join first makes sure the what 2 message is handled before the later
        // leaveQueue runnable on the same handler.
        wall.sendMessage(wall.obtainMessage(2, info));
        StorageUtil.ensureDirs(context);
        // This path is built the same way as in PackageUtils.isDownloadComplete, which sees the
        // file only after the rename below.
        String apkPath = StorageUtil.getApkDir(context) + info.getAppName();
        //先写临时文件, 下载完整后才改为广告名
        File part = new File(apkPath + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 answer goes through the same cleanup as an I/O error.
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; progress then reports 0 once
            // and never rises.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[4096];
                int len, done = 0, lastRate = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // Multiplying by 100L avoids int overflow. For example, 32768 of 65536 bytes
                    // gives 50. A message goes out only when the whole percent changes.
                    int rate = total > 0 ? (int) (done * 100L / total) : 0;
                    if (rate != lastRate) {
                        lastRate = rate;
                        sendProgress(rate);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // A false result from renameTo becomes an IOException, so the catch deletes the .part
            // file and leaves the queue.
            if (!part.renameTo(new File(apkPath))) {
                throw new IOException("rename failed: " + apkPath);
            }
            PrefsStore ps = new PrefsStore(context, "download");
            // The keys are the package plus id and the package plus track, so com.example.gameid
            // holds 102.
            ps.putString(info.getPackageName() + "id", info.adId);
            ps.putString(info.getPackageName() + "track", info.getTrackId());
            leaveQueue();
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", apkPath);
            map.put("pack", info.getPackageName());
            // The what 3 message carries the full APK path under name and the package under pack.
            ShowActivity.mUiHandler.sendMessage(ShowActivity.mUiHandler.obtainMessage(3, map));
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial means a retry starts fresh, and the final name never appears
            // after a failure.
            part.delete();
            leaveQueue();
        }
    }

    /**
     * Sends what 7 to the status handler with a JSON string holding rate, adid and status 1.
     */
    private void sendProgress(int rate) {
        try {
            JSONObject json = new JSONObject();
            json.put("rate", rate);
            json.put("adid", info.adId);
            json.put("status", 1);
            status.sendMessage(status.obtainMessage(7, json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //经同一个handler离开队列, 排在加入队列(what=2)之后
    private void leaveQueue() {
        wall.post(new Runnable() {
            @Override
            public void run() {
                // The loop walks from the end so that removals do not shift unvisited indexes. It
                // matches this task's AdInfo by identity and removes every such job.
                for (int i = DownloadQueue.tasks.size() - 1; i >= 0; i--) {
                    if (DownloadQueue.tasks.get(i).getInfo() == info) {
                        DownloadQueue.tasks.remove(i);
                    }
                }
            }
        });
    }
}
