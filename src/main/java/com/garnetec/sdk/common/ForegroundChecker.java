/*
 * Polled every 2 seconds by a Timer that InstallWatcher starts once the package is installed. On
 * each tick it checks whether the app is running. The first time it is, the checker posts the tips
 * text and may report activation through the owner. It then cancels its own Timer either way.
 */
package com.garnetec.sdk.common;

import android.os.Build;
import android.os.Message;

import com.valneno.pointwall.QSdkManager;
import com.valneno.pointwall.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

final class ForegroundChecker extends TimerTask {
    final InstallWatcher owner;
    private final Timer timer;

    ForegroundChecker(InstallWatcher owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    /**
     * 前端运行检查(激活)
     */
    @Override
    public void run() {
        // From Lollipop on, the process list is checked; on older releases, the recent-tasks list.
        boolean running = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? PackageUtils.isProcessRunning(owner.context, owner.packageName) : PackageUtils.isPackageInRecentTasks(owner.context, owner.packageName);//运行了这个应用
        if (running) {
            // Concatenating with "" turns a null tips text into the string "null" instead of null.
            String tips = "" + owner.tipsText;
            Message getmsg = ShowActivity.mUiHandler.obtainMessage();
            getmsg.what = 16;
            getmsg.obj = tips;
            ShowActivity.mUiHandler.sendMessage(getmsg);

            PrefsStore ps = new PrefsStore(owner.context, "qumiactan");
            int actCount = ps.getInt(owner.adId + "actcount"); //激活的次数
            long actTime = ps.getLong(owner.adId + "acttime"); //激活的时间
            PrefsStore p = new PrefsStore(owner.context, "qumiads");
            // Activation is only reported when the "qumiads" store holds 1 under "in" plus the
            // package name.
            int installed = p.getInt("in" + owner.packageName);
            // "acttime" is shared with AdInstaller, which uses a 20-second window, while this
            // check uses 10 seconds.
            if (installed == 1//看是否安装过
                    && (System.currentTimeMillis() - actTime >= 10000)) {
                //10s内不进行二次激活
                //上报激活
                ps.putLong(owner.adId + "acttime", System.currentTimeMillis());
                if (QSdkManager.dcflg) {
                    PrefsStore ps2 = new PrefsStore(owner.context, "qumiactan");
                    long lastime = ps2.getLong(owner.adId + "acttimeann");
                    if ((System.currentTimeMillis() - lastime) > 30000) {
                        owner.reportActivation(Integer.valueOf(owner.adId), owner.packageName, actCount, owner.trackId);
                    }
                } else {
                    owner.reportActivation(Integer.valueOf(owner.adId), owner.packageName, actCount, owner.trackId);
                }
            }
            // The Timer stops on the first tick that sees the app running, whether or not a report
            // was sent.
            timer.cancel();
        }
    }
}
