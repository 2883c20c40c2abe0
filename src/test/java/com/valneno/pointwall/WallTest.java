package com.valneno.pointwall;

import static com.valneno.pointwall.TestSupport.await;
import static com.valneno.pointwall.TestSupport.finishLoading;
import static com.valneno.pointwall.TestSupport.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;

import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.util.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class WallTest {
    @Test
    public void opensWallOnTheServersAdListAndSavesIt() {
        QSdkManager sdk = TestSupport.newDevice();
        TestSupport.installedEarlier("101");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowActivity activity = TestSupport.openWall(sdk, new TestSupport.Notifier());

        String page = StorageUtil.getPointwallDir(activity) + "android/index.html";
        assertTrue(page.startsWith(activity.getFilesDir() + "/")); // not in shared storage
        assertTrue(new File(page).isFile());
        assertTrue(loaded("file://" + page));
        await("the ad list on the page", () -> loaded("javascript:anData({\"state\":\"success\""));
        assertTrue(QSdkManager.andatastr.contains("\"ad_subject\":\"Demo Reader\""));
        await("the 7111 message", () -> ShadowToast.showedToast("您有1笔奖励待领取"));
        await("the saved list", () -> new PrefsStore(activity, "son_list").getValue("data") != null);
        assertTrue(new PrefsStore(activity, "son_list").getValue("data").startsWith("[{\"ad_id\":\"101\""));
    }

    @Test
    public void paysPendingAwardsOnceTheWallPageHasLoaded() {
        QSdkManager sdk = TestSupport.newDevice();
        TestSupport.installedEarlier("102");
        TestSupport.Notifier notifier = new TestSupport.Notifier();
        ShowActivity activity = TestSupport.openWall(sdk, notifier);

        finishLoading(activity.indexUrl);
        await("the award", () -> notifier.calls.contains("earnedPoints 0 50"));
        await("its toast", () -> ShadowToast.showedToast("恭喜您获得:50积分"));
        // the list is refreshed at most every 2 s
        PrefsStore savedTime = new PrefsStore(activity, "savedtime");
        long refreshed = savedTime.getLong("lastdispantime");
        finishLoading(activity.indexUrl);
        assertEquals(refreshed, savedTime.getLong("lastdispantime"));
    }

    @Test
    public void sendsFeedbackAndReturnsToTheIndexPage() {
        ShowActivity activity = TestSupport.openWall(TestSupport.newDevice(), new TestSupport.Notifier());

        finishLoading(activity.indexUrl.replace("index.html", "feedback.html"));
        assertEquals(2, activity.pageType);
        await("the ads for the form", () -> loaded("javascript:feedbackData ("));
        ((JsCallAndroid) TestSupport.bridge("feedback")).submit("积分未到账", "[Demo Reader] 没有到账", "qq 10000");
        await("the toast", () -> ShadowToast.showedToast("提交成功，即将返回"));
        await("the way back", () -> loaded("javascript:toIndex()"));
        assertEquals(1, activity.pageType);
    }

    @Test
    public void backKeyGoesBackInSubPagesAlertsAskAndTheWallCloses() {
        ShowActivity activity = TestSupport.openWall(TestSupport.newDevice(), new TestSupport.Notifier());
        ShadowWebView web = shadowOf(ShowActivity.webView);
        String feedback = activity.indexUrl.replace("index.html", "feedback.html");
        web.pushEntryToHistory(activity.indexUrl);
        web.pushEntryToHistory(feedback);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        finishLoading(feedback);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        finishLoading(activity.indexUrl);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());

        boolean[] confirmed = {false};
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        web.getWebChromeClient().onJsAlert(ShowActivity.webView, feedback, "请填写反馈内容", result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请填写反馈内容", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        ((JsCallAndroid) TestSupport.bridge("index")).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheErrorScreenOfflineAndRetriesOnceOnline() {
        QSdkManager sdk = TestSupport.newDevice();
        ConnectivityManager cm = TestSupport.app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShowActivity activity = TestSupport.openWall(sdk, new TestSupport.Notifier());
        ViewGroup content = activity.findViewById(android.R.id.content);
        Button retry = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(2);

        assertEquals("重新加载", retry.getText().toString());
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.GRAY, retry.getCurrentTextColor());
        retry.performClick();
        assertFalse(loaded("file://"));

        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(network);
        TestSupport.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        retry.performClick();
        assertTrue(loaded(activity.indexUrl));
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof WebView);
    }
}
