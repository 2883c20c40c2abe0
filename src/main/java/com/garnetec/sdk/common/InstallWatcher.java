/*
 * A TimerTask that AdInstaller schedules every 20 seconds after an APK install is started. It
 * holds the ad and device state that the helper classes read through their owner field. On each
 * run that finds the package installed, it posts status 2, starts a ForegroundChecker on a fresh
 * 2-second Timer, and then either starts InstallWatchThread to report the install or, if the
 * install was already reported, cancels its own Timer. reportActivation is the shared entry point
 * that ForegroundChecker and InstallWatchThread use to start ActivationReporter threads.
 */
package com.garnetec.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.valneno.pointwall.PointsManager;
import com.valneno.pointwall.QEarnNotifier;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//检查应用是否安装的定时器
public final class InstallWatcher extends TimerTask {
    static WebView webView = null;
    private boolean cancelled = false;
    private Handler handler;
    String tipsText;
    /**
     * Parsed with Integer.valueOf in the constructor, so a non-numeric time need throws there.
     */
    int timeNeed;//激活时长
    String packageName;
    String adName;
    private int checkCount = 0;
    QEarnNotifier earnNotifier;
    String deviceId;
    String adId, trackId;
    Timer timer;
    Context context;

    public InstallWatcher(Context context, String packageName, String adId, Timer timer, String trackId, String deviceId, String adName, String timeNeed, Handler mHandler, String tipsText) {
        this.packageName = packageName;
        this.adId = adId;
        checkCount = 0;
        cancelled = false;
        this.timer = timer;
        this.context = context;
        this.trackId = trackId;
        // The notifier is taken once, at construction; a null one means no reward is paid out
        // later.
        earnNotifier = PointsManager.notifier;
        this.deviceId = deviceId;
        this.adName = adName;
        this.timeNeed = Integer.valueOf(timeNeed);
        this.handler = mHandler;
        this.tipsText = tipsText;
    }

    @Override
    public void run() {
        if (cancelled) {
        } else {
            //如果安装上了活动版本，那么就进入激活安装的流程了
            if (isPackageInstalled(packageName)) {
                //安装上了
                final Timer mTimer = new Timer();
                mTimer.schedule(new ForegroundChecker(this, mTimer), 2000, 2000);
                //开线程上报
                Message m = handler.obtainMessage();
                JSONObject json1 = new JSONObject();
                try {
                    json1.put("rate", 100);
                    json1.put("adid", adId);
                    // Status 2 here, unlike AdInstaller, which posts status 4 when it finds the
                    // app already installed.
                    json1.put("status", 2);//安装完成
                } catch (JSONException e) {
                }
                m.obj = json1.toString();
                m.what = 7;
                handler.sendMessage(m);
                PrefsStore ps2 = new PrefsStore(context, "qumiinsan");
                String installFlag = ps2.getValue(adId + "anins");
                // With no flag, the report thread cancels this Timer when done. With "1", it is
                // cancelled here. Any other value keeps it polling.
                if (installFlag == null) {
                    InstallWatchThread iwt = new InstallWatchThread(this);
                    iwt.start();
                } else {
                    if (installFlag.equalsIgnoreCase("1") && timer != null) {
                        timer.cancel();
                    }
                }
            }
        }

    }

    //根据包名，看是否安装了apk
    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            // With flags 0, getPackageInfo throws NameNotFoundException when the package is
            // absent, which maps to false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call starts a new thread, so repeated calls send repeated reports; throttling is done
     * by the callers.
     */
    protected void reportActivation(final int adId, final String packageName, final int activeCount, final String trackId) {
        Thread retActivation = new Thread(new ActivationReporter(this, adId, activeCount, trackId, packageName));
        retActivation.start();
    }
}
