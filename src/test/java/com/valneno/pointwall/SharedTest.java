package com.valneno.pointwall;

import static com.valneno.pointwall.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.garnetec.sdk.common.PrefsStore;
import com.qm.offernew.tracking.HttpHelper;
import com.qm.offernew.tracking.PointsClient;
import com.qm.offernew.tracking.ResourceDownloader;
import com.valneno.pointwall.util.StorageUtil;
import com.valneno.pointwall.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedTest {
    @Test
    public void everyInitFormSetsTheParamsThatRequestsCarry() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        QSdkManager.init(app());
        assertEquals("app_id=demoapp01&channel=7&user=hostuser&device=dev-1&sign=" + QSdkManager.md5("demoapp01demosecret01"), PointsClient.getUrlParams());
        assertEquals(PointsClient.getUrlParams(), PointsManager.clientId);
        QSdkManager.init(app(), "app2", "sec2");
        assertEquals("app_id=app2&channel=0&user=&device=dev-1&sign=" + QSdkManager.md5("app2sec2"), PointsClient.getCommonParams());
        QSdkManager.init(app(), "app3", "sec3", "5", "li lei&co");
        assertTrue(PointsClient.getUrlParams().startsWith("app_id=app3&channel=5&user=li%20lei%26co&device=dev-1&"));
    }

    @Test
    public void cookiesAndMd5() {
        QSdkManager.init(app(), "app", "sec");
        QSdkManager.savecookie("qumi", "token", "abc");
        assertEquals("abc", QSdkManager.getcookie("qumi", "token"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", QSdkManager.md5("abc"));
    }

    @Test
    public void prefsAnswerKeysNeverSaved() {
        PrefsStore prefs = new PrefsStore(app(), "qumi");
        assertNull(prefs.getValue("never"));
        assertEquals(0, prefs.getInt("never"));
        assertEquals(1111111111, prefs.getLong("never"));
    }

    @Test
    public void initOfferAdUnzipsTheBundledPageAndUpdatesItFromTheServerAfter20Minutes() throws IOException {
        QSdkManager sdk = TestSupport.newDevice();
        sdk.initOfferAd(app());
        File page = new File(StorageUtil.getPointwallDir(app()) + "android/index.html");
        String bundled = read(page);
        assertTrue(bundled.contains("function anData("));
        assertTrue(new File(page.getParent(), "feedback.html").isFile());

        Files.write(page.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        sdk.initOfferAd(app()); // within 20 minutes: the page stays
        assertEquals("old", read(page));
        PrefsStore savedTime = new PrefsStore(app(), "savedtime");
        savedTime.putLong("lastunziptime", System.currentTimeMillis() - 1200001);
        sdk.initOfferAd(app());
        TestSupport.await("the page from the server", () -> savedTime.getLong("lastunziptime") > System.currentTimeMillis() - 60000);
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets-src/android/index.html")), StandardCharsets.UTF_8), read(page));
        assertFalse(new File(page.getParentFile().getParent(), "android1.zip").exists());
    }

    @Test
    public void unzipWritesFilesAtTheArchivesRootAndInItsFolders() throws IOException {
        File zip = new File(app().getFilesDir(), "page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("root".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("android/feedback.html"));
            out.write("inner".getBytes(StandardCharsets.UTF_8));
        }
        String dir = app().getFilesDir() + "/out/";
        new File(dir).mkdirs();
        ZipUtil.unzip(zip, dir);
        assertEquals("root", read(new File(dir, "index.html")));
        assertEquals("inner", read(new File(dir, "android/feedback.html")));
    }

    @Test
    public void httpHelperGivesNullWhenTheRequestFails() {
        assertNull(HttpHelper.request("http://adserver.example/no/such/page?", "a=1", true));
        assertNull(HttpHelper.request("http://unknown.host.invalid/?", "a=1", false));
    }

    @Test
    public void resourceDownloaderFailsDownloadsOrKeepsTheFileThere() {
        ResourceDownloader downloader = new ResourceDownloader();
        File file = new File(app().getFilesDir(), "qumi/pointwall/page.zip");
        assertEquals(-1, downloader.downloadIfMissing(app(), "http://wall.adserver.example/no/such.zip", "qumi/pointwall/", "page.zip"));
        assertFalse(file.exists());
        assertEquals(0, downloader.downloadIfMissing(app(), "http://wall.adserver.example/Androidwall/android01.zip", "qumi/pointwall/", "page.zip"));
        assertTrue(file.length() > 0);
        assertEquals(1, downloader.downloadIfMissing(app(), "http://wall.adserver.example/no/such.zip", "qumi/pointwall/", "page.zip"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
