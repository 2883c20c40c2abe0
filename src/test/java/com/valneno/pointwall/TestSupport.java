package com.valneno.pointwall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Plays the host app and the parts of Android that Robolectric leaves out. */
public final class TestSupport {
    /** The WebView engine: keeps every URL loaded, javascript: calls included (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> loads = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loads.add(url);
            super.loadUrl(url);
        }
    }

    /** The host app's notifier: keeps each callback as text. */
    public static final class Notifier implements QEarnNotifier {
        public final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void getPoints(int balance) {
            calls.add("getPoints " + balance);
        }

        @Override
        public void getPointsFailed(String message) {
            calls.add("getPointsFailed " + message);
        }

        @Override
        public void earnedPoints(int balance, int points) {
            calls.add("earnedPoints " + balance + " " + points);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new device (its own ANDROID_ID, so its own state on the ad server), then the host app's init from the manifest. */
    public static QSdkManager newDevice() {
        RecordingWebView.loads.clear();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        QSdkManager.init(app());
        return QSdkManager.getsdkInstance();
    }

    /** An ad's app installed on this device earlier: its award waits on the ad server. */
    public static void installedEarlier(String adId) {
        HttpHelper.request("http://adserver.example/index.php/api/sdk/clickedandroid/installed?", PointsClient.getDeviceId() + "&ad_id=" + adId + "&", true);
    }

    /** showOffers, then Android starting the activity it asked for, with the connectivity broadcast Android delivers. */
    public static ShowActivity openWall(QSdkManager sdk, QEarnNotifier notifier) {
        sdk.showOffers(notifier);
        Intent started = shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).clearNextStartedActivities();
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return Robolectric.buildActivity(ShowActivity.class, started).setup().get();
    }

    /** The engine finishing a page: it is the WebView's URL when the progress reaches 100. */
    public static void finishLoading(String url) {
        ShowActivity.webView.loadUrl(url);
        shadowOf(ShowActivity.webView).getWebChromeClient().onProgressChanged(ShowActivity.webView, 100);
        shadowOf(ShowActivity.webView).getWebViewClient().onPageFinished(ShowActivity.webView, url);
    }

    public static Object bridge(String name) {
        return shadowOf(ShowActivity.webView).getJavascriptInterface(name);
    }

    public static boolean loaded(String prefix) {
        return RecordingWebView.loads.stream().anyMatch(url -> url.startsWith(prefix));
    }

    /** The notifier's next callback, after the call. */
    public static String answer(Notifier notifier, Runnable call) {
        int before = notifier.calls.size();
        call.run();
        await("the notifier", () -> notifier.calls.size() > before);
        return notifier.calls.get(before);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
