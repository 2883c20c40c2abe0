/*
 * Handles a user's tap on an ad described by a JSON string, in one of three ways. If the package
 * is already installed, it shows the tips text, posts a finished status, launches the app and
 * reports activation, with time-based throttles. If the APK has already been downloaded, it
 * installs it and either reports the install at once or leaves an InstallWatcher to poll every 20
 * seconds. Otherwise it starts a download, unless the same app name is already queued or there is
 * no network. Results reach the UI as messages whose what is 7 and whose obj is a JSON string with
 * rate, adid and status.
 */
package com.garnetec.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.valneno.pointwall.AdInfo;
import com.valneno.pointwall.DownloadQueue;
import com.valneno.pointwall.DownloadTask;
import com.valneno.pointwall.NetworkReceiver;
import com.valneno.pointwall.QSdkManager;
import com.valneno.pointwall.ShowActivity;
import com.valneno.pointwall.util.ApkInstaller;
import com.valneno.pointwall.util.StorageUtil;
import com.valneno.pointwall.util.ToastUtil;
import com.qm.offernew.tracking.PointsClient;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告安装处理
 */
public final class AdInstaller {
    /**
     * 单例
     */
    private static AdInstaller instance = null;

    /**
     * 私有化
     */
    private AdInstaller() {
    }

    /**
     * 获取单例
     */
    public static synchronized AdInstaller getInstance() {
        // Lazy creation; the synchronized method keeps two threads from each making an instance.
        if (instance == null) {
            instance = new AdInstaller();
        }
        return instance;
    }

    /**
     * 查询安装状态
     * <p>
     * 数据格式<br>
     * <code>{"ad_id":"", "ad_subject":"", "package_name":"", "download_url":"", "tips_text":"", "track_id":"", "time_need":""}</code>
     */
    public static void dispatch(String jsonStringResult, Handler mHandler, Context context) {
        try {
            // ad_id, ad_subject, package_name and download_url are required; a missing one throws
            // and is caught at the end, so nothing happens. The optional keys default to "" for
            // tips and track id and to "2" for time need.
            JSONObject json = new JSONObject(jsonStringResult);
            String adId = json.getString("ad_id");
            String adName = json.getString("ad_subject");
            String packageName = json.getString("package_name");
            String downloadUrl = json.getString("download_url");
            String tipsText = "";
            if (json.has("tips_text")) {
                tipsText = json.getString("tips_text");
            }
            String trackId = "";
            if (json.has("track_id")) {
                trackId = json.getString("track_id");
            }
            String timeNeed = "2";
            if (json.has("time_need")) {
                timeNeed = json.getString("time_need");
            }

            AdInfo adInfo = new AdInfo();
            adInfo.adId = adId;
            adInfo.setAppName(adName);
            adInfo.setPackageName(packageName);
            adInfo.setTrackId(trackId);
            adInfo.setDownloadUrl(downloadUrl);
            adInfo.setTips(tipsText);
            adInfo.setTime(timeNeed);

            // Already-installed branch: the app is opened and reported as activated, not installed
            // again.
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                //先检查是否安装
                ToastRunnable r = new ToastRunnable(tipsText, context);
                ShowActivity.updatestate.post(r);
                //装了直接激活发射就行
                JSONObject json1 = new JSONObject();
                json1.put("rate", 100);
                json1.put("status", 4);
                json1.put("adid", adId);
                Message mess = new Message();
                mess.what = 7;
                mess.obj = json1.toString();
                ShowActivity.mUiHandler.sendMessage(mess);
                PackageManager manager = context.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; the app is then not opened, but activation is still reported.
                if (i != null) {
                    // NEW_TASK is needed because the context may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                PrefsStore ps = new PrefsStore(context, "qumiactan");
                long actTime = ps.getLong(adId + "acttime"); //激活的时间
                // The "acttime" stamp is written just below, before reporting, so a second
                // dispatch 15000 ms after the first returns here, while one at 25000 ms goes on.
                if (System.currentTimeMillis() - actTime < 20000) {
                    //20s内不进行二次激活
                    return;
                }
                //上报激活
                ps.putLong(adId + "acttime", System.currentTimeMillis());
                // With dcflg set there is a second throttle: the report is skipped until 30
                // seconds after the last successful one, stamped by ActivationReporter.
                if (QSdkManager.dcflg) {
                    PrefsStore ps2 = new PrefsStore(context, "qumiactan");
                    long lastime = ps2.getLong(adId + "acttimeann");
                    if (System.currentTimeMillis() - lastime > 30000) {
                        PackageUtils.activateAsync(adId, trackId, packageName, adName, timeNeed, context);
                    }
                } else {
                    PackageUtils.activateAsync(adId, trackId, packageName, adName, timeNeed, context);
                }
            } else {
                //没安装
                if (PackageUtils.isDownloadComplete(context, adName)) {
                    // The file name is the ad name appended to the APK dir, so a name like "../x"
                    // could point outside it; isInsideDir stops that case.
                    String apkPath = StorageUtil.getApkDir(context) + adName;
                    if (!isInsideDir(StorageUtil.getApkDir(context), apkPath)) {
                        return;
                    }
                    // This Timer is cancelled if the install is seen at once; otherwise it drives
                    // the InstallWatcher.
                    Timer mTimer = new Timer();
                    ApkInstaller.installApk(packageName, apkPath, context);
                    // The check runs right after installApk returns, so it only passes if the
                    // package is already present by then.
                    if (PackageUtils.isPackageInstalled(context, packageName)) {
                        Message m = mHandler.obtainMessage();
                        JSONObject json1 = new JSONObject();
                        try {
                            json1.put("rate", 100);
                            json1.put("adid", adId);
                            json1.put("status", 4);//安装完成
                        } catch (JSONException e) {
                        }
                        m.obj = json1.toString();
                        m.what = 7;
                        mHandler.sendMessage(m);
                        PrefsStore ps2 = new PrefsStore(context, "qumiinsan");
                        // "anins" is set to "1" by InstallWatchThread after the server accepts an
                        // install report; null means no install has been reported yet.
                        String installFlag = ps2.getValue(adId + "anins");
                        if (installFlag == null) {
                            InstallReportTask irt = new InstallReportTask(adId, trackId, context);
                            irt.start();
                        }
                        mTimer.cancel();
                    } else {
                        // With check = 10 the first poll comes after 10 * 500 = 5000 ms and then
                        // repeats every 2 * 10 * 1000 = 20000 ms.
                        int check = 10;
                        //5秒后开始，每20秒检查一次
                        mTimer.schedule(new InstallWatcher(context, packageName, adId, mTimer, trackId, PointsClient.getDeviceId(), adName, timeNeed, mHandler, tipsText), check * 500, 2 * check * 1000);
                    }
                } else {
                    boolean notQueued = true;
                    //添加到下载队列
                    if (NetworkReceiver.connected) {
                        // Duplicates are found by exact app-name match against each queued task,
                        // not by package name.
                        for (int i = 0; i < DownloadQueue.tasks.size(); i++) {
                            String subject = DownloadQueue.tasks.get(i).getInfo().getAppName();
                            if (subject.equals(adName)) {
                                notQueued = false;
                                break;
                            }
                        }

                        if (!notQueued) {
                            ToastUtil.showToast(context, "该应用已存在于下载列表");
                        } else {
                            ToastUtil.showToast(context, "开始下载");
                            new DownloadTask(adInfo, mHandler, context).start();
                        }
                    } else {
                        ToastUtil.showToast(context, "网络不可用");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is added to
     * the base so that "/data/apk" does not match "/data/apk2/x". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
