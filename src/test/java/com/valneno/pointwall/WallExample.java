package com.valneno.pointwall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's example, kept out of the test run: a host app on the wall, against the ad-server stand-in.
 * Robolectric plays Android; TestSupport plays the WebView engine's page loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class WallExample {
    private int loadsPrinted, toastsPrinted;

    @Test
    public void hostAppOnTheWall() {
        QSdkManager sdk = TestSupport.newDevice(); // a new device, then QSdkManager.init(context) from the manifest
        TestSupport.installedEarlier("101"); // an app of the wall installed before: its award waits on the server
        QEarnNotifier notifier = new QEarnNotifier() {
            public void getPoints(int balance) {
                System.out.println("notifier: getPoints(" + balance + ")");
            }

            public void getPointsFailed(String message) {
                System.out.println("notifier: getPointsFailed(" + message + ")");
            }

            public void earnedPoints(int balance, int points) {
                System.out.println("notifier: earnedPoints(" + balance + ", " + points + ")");
            }
        };

        ShowActivity wall = TestSupport.openWall(sdk, notifier);
        print("showOffers: the wall opens");
        TestSupport.finishLoading(wall.indexUrl);
        print("the page has loaded");
        sdk.showpoints(notifier);
        print("showpoints");
        sdk.awardPoints(notifier, 10);
        print("awardPoints 10");
        sdk.spendPoints(notifier, 3);
        print("spendPoints 3");
        sdk.spendPoints(notifier, 1000);
        print("spendPoints 1000");
    }

    /** Runs the main looper for two seconds, then prints the WebView's new loads and the new toasts. */
    private void print(String step) {
        System.out.println("== " + step);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        List<String> loads = TestSupport.RecordingWebView.loads;
        for (; loadsPrinted < loads.size(); loadsPrinted++) {
            System.out.println("webview: " + loads.get(loadsPrinted));
        }
        List<Toast> toasts = shadowOf(TestSupport.app()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
    }
}
