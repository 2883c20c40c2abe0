/*
 * Robolectric tests of the wall's ad flow on TestSupport's fake device. They cover clicking a
 * listed ad through the page bridge, downloading its APK, the install broadcast, the per-second
 * try-out watch and the single reward that follows. clickAd opens the wall once per test and then
 * calls openAd with the ad's JSON, so each test works on one activity and notifier. Installed apps
 * and running processes are faked through Robolectric shadows, and background work is awaited by
 * polling.
 */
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
import com.valneno.pointwall.util.StorageUtil;

import java.io.File;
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
    /**
     * Records each callback as a string such as earnedPoints 50 50, which the assertions look for
     * and count.
     */
    private final TestSupport.Notifier notifier = new TestSupport.Notifier();
    private QSdkManager sdk;
    private ShowActivity activity;

    /** Opens the wall on a new device and clicks an ad of its list, as the page does. */
    private void clickAd(String adId) throws JSONException {
        // The wall opens and loads its list only on the first click of a test; later clicks reuse
        // that activity.
        if (activity == null) {
            sdk = TestSupport.newDevice();
            activity = TestSupport.openWall(sdk, notifier);
            await("the ad list", () -> loaded("javascript:anData("));
        }
        // andatastr holds the loaded ad list as JSON, with each ad under data keyed by ad_id.
        JSONArray ads = new JSONObject(QSdkManager.andatastr).getJSONArray("data");
        for (int i = 0; i < ads.length(); i++) {
            // An id that is not in the list, such as none, opens nothing and only makes sure the
            // wall is loaded.
            if (ads.getJSONObject(i).getString("ad_id").equals(adId)) {
                ((JsCallAndroid) TestSupport.bridge("index")).openAd(ads.getJSONObject(i).toString());
            }
        }
        // Idling the main looper runs the UI work that openAd posted.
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
        // Registering a launcher activity lets the installed app be started by its package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    /** The app's process running, as after its launch. */
    private static void runs(String packageName) {
        // Replaces the whole process list with this one package, which isProcessRunning matches by
        // exact name.
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(packageName, 1, null)));
    }

    /** Lets the experience watch report once more and that report's reward delay pass: the reward stays one. */
    private void assertPaidOnce(String reward, String adId) throws InterruptedException {
        PrefsStore activations = new PrefsStore(activity, "qumiactan");
        int reports = activations.getInt(adId + "actcount");
        // A growing activation count shows that the watch has reported again.
        await("the next report", () -> activations.getInt(adId + "actcount") > reports);
        // The pause lets any reward from that report arrive before the calls are counted.
        Thread.sleep(2500);
        // Exactly one matching call shows that the repeat report earned nothing more.
        assertEquals(1, notifier.calls.stream().filter(reward::equals).count());
    }

    @Test
    public void downloadsAnAdThenAndroidInstallsItAndItsTryOutIsPaidOnce() throws Exception {
        clickAd("102");
        // The finished download asks Android to install the APK through an activity for result.
        await("the install request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", request.getType());
        assertEquals(StorageUtil.getApkDir(activity) + "Demo Game", request.getData().getPath());
        // The saved APK is complete at 65536 bytes.
        assertEquals(65536, new File(request.getData().getPath()).length());
        assertTrue(ShadowToast.showedToast("下载完成"));
        // The page sees downloadStatus(rate, ad id, status), with status 1 at 50 percent and
        // status 3 at 100 when the download is done.
        assertTrue(loaded("javascript:downloadStatus(50,102,1)") && loaded("javascript:downloadStatus(100,102,3)"));
        // DownloadTask stored ad id 102 under the package plus id.
        assertEquals("102", new PrefsStore(activity, "download").getValue("com.example.gameid"));
        // leaveQueue has already removed the finished job.
        assertTrue(DownloadQueue.tasks.isEmpty());

        clickAd("102"); // the page now says 安装
        // A second click on the downloaded ad asks for the install once more.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).clearNextStartedActivities();
        install("com.example.game");
        runs("com.example.game");
        // ApkReceiver gets this broadcast, records the package in qumiads and launches it.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new PrefsStore(activity, "qumiads").getInt("incom.example.game"));
        assertEquals("com.example.game", shadowOf(activity).getNextStartedActivity().getPackage());
        // Status 2 marks the ad as installed on the page.
        await("the installed status", () -> loaded("javascript:downloadStatus(100,102,2)"));
        // The activation pays 50 points, so on a fresh device both the balance and the points are
        // 50.
        await("the activation's reward", () -> notifier.calls.contains("earnedPoints 50 50"));
        assertTrue(loaded("javascript:updatePoint(50)"));
        // InstallReportTask saved 1 under 102anins after the server accepted the install report.
        assertEquals("1", new PrefsStore(activity, "qumiinsan").getValue("102anins"));
        assertPaidOnce("earnedPoints 50 50", "102");
    }

    @Test
    public void refusesAnAdAlreadyQueuedAndDownloadsOffline() throws JSONException {
        // Opens the wall without clicking any ad.
        clickAd("none");
        AdInfo queued = new AdInfo();
        queued.setAppName("Demo Weather");
        // A what 2 message with an AdInfo named Demo Weather puts that ad in the queue, as
        // DownloadTask does when it starts.
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, queued));
        shadowOf(Looper.getMainLooper()).idle();
        clickAd("103");
        // The click on ad 103, whose app is Demo Weather, is refused because that name is already
        // queued.
        assertTrue(ShadowToast.showedToast("该应用已存在于下载列表"));
        // The queue is shared static state, so clearing it keeps this job from blocking the next
        // click.
        DownloadQueue.tasks.clear();

        // No active network plus a connectivity broadcast sets NetworkReceiver.connected to false.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        clickAd("103");
        assertTrue(ShadowToast.showedToast("网络不可用"));
    }

    @Test
    public void opensAnInstalledAdAndPaysItOnceAfterItsTryOut() throws Exception {
        // Ad 103's app is installed and running before the click, so the wall opens it rather than
        // downloading it.
        install("com.example.weather");
        runs("com.example.weather");
        clickAd("103");
        assertTrue(ShadowToast.showedToast("查看一次天气"));
        // Status 4 marks an opened ad on the page.
        assertTrue(loaded("javascript:downloadStatus(100,103,4)"));
        assertEquals("com.example.weather", shadowOf(activity).getNextStartedActivity().getPackage());
        PrefsStore activations = new PrefsStore(activity, "qumiactan");
        // Opening the app reports an activation, counted under 103actcount in qumiactan.
        await("the activation", () -> activations.getInt("103actcount") == 1);
        long reported = activations.getLong("103acttime");
        clickAd("103");
        // The second click leaves the recorded activation time unchanged.
        assertEquals(reported, activations.getLong("103acttime"));
        // During the try-out, what 11 messages show this reminder with the app name.
        await("the reminder", () -> ShadowToast.showedToast("再体验一会儿，奖励马上就到哦「Demo Weather」"));
        // When the try-out ends, the activation pays 20 points.
        await("the reward after the try-out", () -> notifier.calls.contains("earnedPoints 20 20"));
        assertPaidOnce("earnedPoints 20 20", "103");
    }

    @Test
    public void paysNothingWhenTheAppStopsBeforeItsTryOut() throws Exception {
        install("com.example.weather");
        clickAd("103"); // its process has already ended
        // With no running process, the watcher's first tick sends what 10, which shows this toast.
        await("the end", () -> ShadowToast.showedToast("广告体验时间不足,请继续体验以获得积分"));
        Thread.sleep(2500);
        // After the wait, the balance still reads 0, so nothing was paid.
        assertEquals("getPoints 0", answer(notifier, () -> sdk.showpoints(notifier)));
    }
}
