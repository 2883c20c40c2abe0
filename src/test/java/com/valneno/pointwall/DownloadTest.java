package com.valneno.pointwall;

import static com.valneno.pointwall.TestSupport.answer;
import static com.valneno.pointwall.TestSupport.app;
import static com.valneno.pointwall.TestSupport.await;
import static com.valneno.pointwall.TestSupport.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.util.ApkInstaller;
import com.valneno.pointwall.util.StorageUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class DownloadTest {
    private final TestSupport.Notifier notifier = new TestSupport.Notifier();
    private QSdkManager sdk;
    private ShowActivity activity;

    /** Opens the wall on a new device and clicks an ad of its list, as the page does. */
    private void clickAd(String adId) throws JSONException {
        if (activity == null) {
            sdk = TestSupport.newDevice();
            activity = TestSupport.openWall(sdk, notifier);
            await("the ad list", () -> loaded("javascript:anData("));
        }
        JSONArray ads = new JSONObject(QSdkManager.andatastr).getJSONArray("data");
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("ad_id").equals(adId)) {
                ((JsCallAndroid) TestSupport.bridge("index")).openAd(ads.getJSONObject(i).toString());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android installing an app that has a launcher activity. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    @Test
    public void downloadsAnAdFromTheWallUpToTheInstallRequest() throws JSONException {
        clickAd("101");
        await("the install request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", request.getType());
        assertEquals(StorageUtil.getApkDir(activity) + "Demo Reader", request.getData().getPath());
        assertEquals(65536, new File(request.getData().getPath()).length());
        assertTrue(ShadowToast.showedToast("下载完成"));
        assertTrue(loaded("javascript:downloadStatus(50,101,1)") && loaded("javascript:downloadStatus(100,101,3)"));
        assertEquals("101", new PrefsStore(activity, "download").getValue("com.example.readerid"));
        assertTrue(DownloadQueue.tasks.stream().noneMatch(job -> "101".equals(job.getInfo().adId)));
    }

    @Test
    public void refusesAnAdAlreadyQueuedAndDownloadsOffline() throws JSONException {
        clickAd("102");
        AdInfo queued = new AdInfo();
        queued.setAppName("Demo Weather");
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, queued));
        shadowOf(Looper.getMainLooper()).idle();
        clickAd("103");
        assertTrue(ShadowToast.showedToast("该应用已存在于下载列表"));
        DownloadQueue.tasks.clear();

        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        clickAd("103");
        assertTrue(ShadowToast.showedToast("网络不可用"));
    }

    @Test
    public void opensAnInstalledAdAndReportsItsActivationOnceIn20Seconds() throws JSONException {
        install("com.example.weather");
        clickAd("103");
        assertTrue(ShadowToast.showedToast("查看一次天气"));
        assertTrue(loaded("javascript:downloadStatus(100,103,4)"));
        assertEquals("com.example.weather", shadowOf(activity).getNextStartedActivity().getPackage());
        PrefsStore activations = new PrefsStore(activity, "qumiactan");
        await("the activation", () -> activations.getInt("103actcount") == 1);
        long reported = activations.getLong("103acttime");
        clickAd("103");
        assertEquals(reported, activations.getLong("103acttime"));
    }

    @Test
    public void watchesTheInstallThenReportsItAndPaysTheActivation() throws Exception {
        File apk = new File(StorageUtil.getApkDir(app()) + "Demo Game"); // downloaded before
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        clickAd("102");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        install("com.example.game");
        await("the activation's reward", () -> notifier.calls.contains("earnedPoints 50 50"));
        assertEquals("1", new PrefsStore(activity, "qumiinsan").getValue("102anins"));
    }

    @Test
    public void packageAddedOpensTheAppAskedForAndReportsItsActivation() throws JSONException {
        clickAd("none");
        PrefsStore download = new PrefsStore(activity, "download"); // as the download left it
        download.putString("com.example.readerid", "101");
        download.putString("com.example.readertrack", "t101");
        ApkInstaller.packageName = "com.example.reader"; // as the install request left it
        install("com.example.reader");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new PrefsStore(activity, "qumiads").getInt("incom.example.reader"));
        assertEquals("com.example.reader", shadowOf(activity).getNextStartedActivity().getPackage());
        await("the activation paid", () -> answer(notifier, () -> sdk.showpoints(notifier)).equals("getPoints 30"));
    }

    @Test
    public void experienceWatchRemindsWhileTheAppRunsAndEndsWhenItStops() throws JSONException {
        clickAd("none");
        ActivityManager am = app().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("com.example.weather", 1, null)));
        StudentServiceStarter.startListening(activity, "{\"adid\":\"103\",\"adname\":\"Demo Weather\",\"adpackagename\":\"com.example.weather\",\"adtrackid\":\"t103\",\"timeneed\":\"2\"}");
        await("the reminder", () -> ShadowToast.showedToast("再体验一会儿，奖励马上就到哦「Demo Weather」"));
        await("the activation at the full time", () -> new PrefsStore(activity, "qumiactan").getInt("103actcount") == 1);
        shadowOf(am).setProcesses(Collections.emptyList());
        await("the end", () -> ShadowToast.showedToast("广告体验时间不足,请继续体验以获得积分"));
    }
}
