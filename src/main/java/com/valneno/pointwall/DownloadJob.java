/*
 * A mutable holder for one queued download. DownloadTask compares its AdInfo by identity when it
 * removes the job from DownloadQueue.
 */
package com.valneno.pointwall;

import android.os.Handler;

//下载队列中的一项
public final class DownloadJob {
    private AdInfo info;
    private String key;
    private int threadCount;
    private Handler handler;

    public AdInfo getInfo() {
        return info;
    }

    public void setInfo(AdInfo info) {
        this.info = info;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
