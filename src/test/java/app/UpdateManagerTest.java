/*
 * Runs UpdateManager under Robolectric against a local ApiServer whose version.json answer each
 * test replaces, then checks the dialogs, notifications, toasts, click-log entries and installer
 * intents that follow. The server starts once for the class, and Host.openedBefore runs before
 * every test, so each flow begins from the launch Host prepares. Two builders make the answer: v2
 * gives one v2.0.0 block with a chosen update type, area and range, and version puts that block
 * under both "force" and "newest". Flows that must reach the installer end in awaitInstall.
 * checkUpdateFromFlutter repeats the check through the Flutter channel, so a second pass can run
 * in the same MainActivity.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import app.support.ClickInfoCache;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.bean.VersionBean;
import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.activity.MainActivity;
import com.cyvadex.question.mvp.bean.Constant;

import com.google.gson.Gson;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The prompt and forced updates from the program's start to the install intent, and the version rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * MIME type that every installer intent must carry: awaitInstall checks it, and so does the
     * check for an install started from the cache.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * Shared by all tests and set once in serve; replaceData changes the answer for the next
     * check, and received lists the requests that have arrived.
     */
    private static ApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void openedBefore() throws Exception {
        Host.openedBefore();
    }

    /**
     * The same block serves as forced and newest: version("{..}") gives
     * {"force":{..},"newest":{..}}, which is how the welcome test gets the forced path.
     */
    private static String version(String block) {
        return "{\"force\":" + block + ",\"newest\":" + block + "}";
    }

    /**
     * One v2.0.0 block of 12M whose only package is on channel "default". ${BASE_URL} stays as
     * literal text: versionRules replaces it itself before parsing, while the served copy must
     * come back with it filled in, because the tests expect server.baseUrl() +
     * "files/question-2.0.0.apk".
     */
    private static String v2(String type, String area, String range) {
        return "{\"version_no\":\"v2.0.0\",\"content\":\"<p>修复问题</p>\",\"apk_size\":\"12M\",\"update_type\":\"" + type
                + "\",\"update_area\":\"" + area + "\",\"update_range_type\":\"" + range + "\",\"down_content\":"
                + "[{\"channel\":\"default\",\"url\":\"${BASE_URL}files/question-2.0.0.apk\"}]}";
    }

    @Test
    public void promptUpdateFromMainDownloadsWithANotificationAndInstalls() throws Exception {
        // An empty forced block (blank version_no, no packages) next to a newer prompt-type
        // version, so only the optional dialog may appear.
        server.replaceData("version.json", "{\"force\":{\"version_no\":\"\",\"down_content\":[]},\"newest\":"
                + v2("1", "0", "1") + "}");
        Activity main = Host.laterOpen();
        assertTrue(main instanceof MainActivity);
        Host.runUntil(() -> Host.dialog() != null);
        // Opening MainActivity makes exactly one check-version request.
        assertEquals(1, server.received("api/v1/check-version").size());
        // Passing the collected text as the message shows what the dialog held when the version,
        // the size or the content is missing.
        String shown = Host.texts(Host.dialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("v2.0.0") && shown.contains("12M") && shown.contains("修复问题"));

        Host.dialog().findViewById(R.id.btnConfirm).performClick();
        // Confirming closes the prompt, and the download goes on in the background with one
        // notification.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // awaitInstall runs the looper, so the toast, the content URI and the cached file can only
        // be checked after it.
        Intent install = awaitInstall(main);
        assertEquals("更新包后台下载中~", ShadowToast.getTextOfLatestToast());
        // The installer gets a FileProvider content URI under the apk path, not a file path.
        assertTrue(install.getData().toString().startsWith("content://com.cyvadex.question.fileprovider/apk/"));
        assertTrue(ClickInfoCache.getInstance().getAllClickInfo().contains("normalUpgradePop_click_update_btn"));
        // The cached name is the MD5 of the full download URL plus ".apk" in the external files'
        // apk folder; the second check below depends on this file.
        File apk = new File(main.getExternalFilesDir(null), "apk/" + app.network.Md5Utils.md5(
                server.baseUrl() + "files/question-2.0.0.apk") + ".apk");
        assertTrue(apk.isFile());

        // The cached, valid APK installs at once, with no download.
        Host.runUntil(() -> false);
        int files = server.received().size();
        checkUpdateFromFlutter();
        Host.runUntil(() -> Host.dialog() != null);
        Host.dialog().findViewById(R.id.btnConfirm).performClick();
        // The installer starts straight from the click, with no looper run, because the cached
        // file is already there and readable.
        assertEquals(APK, shadowOf(main).getNextStartedActivity().getType());
        // The one extra request is the repeated check-version call, so the APK was not fetched
        // again.
        assertEquals(files + 1, server.received().size());
    }

    @Test
    public void promptUpdateNextTimeCloseAndBrowserRange() throws Exception {
        server.replaceData("version.json", "{\"force\":{\"version_no\":\"\",\"down_content\":[]},\"newest\":"
                + v2("1", "0", "2") + "}");
        Activity main = Host.laterOpen();
        Host.runUntil(() -> Host.dialog() != null);
        // "Next update" only closes the dialog and logs the close-icon click.
        Host.dialog().findViewById(R.id.btn_next_update).performClick();
        assertNull(Host.dialog());
        assertTrue(ClickInfoCache.getInstance().getAllClickInfo().contains("normalUpgradePop_click_close_icon"));

        // A new check shows the prompt again, so a dismissal does not hide later checks.
        checkUpdateFromFlutter();
        Host.runUntil(() -> Host.dialog() != null);
        // The close image is a second way to dismiss the prompt.
        Host.dialog().findViewById(R.id.ll_shut_down_image).performClick();
        assertNull(Host.dialog());

        checkUpdateFromFlutter();
        Host.runUntil(() -> Host.dialog() != null);
        Host.dialog().findViewById(R.id.btnConfirm).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets the raw download URL, with ${BASE_URL} already replaced by the server.
        assertEquals(server.baseUrl() + "files/question-2.0.0.apk", browser.getDataString());
    }

    @Test
    public void forcedUpdateFromWelcomeShowsProgressInTheDialogThenInstalls() throws Exception {
        // Forced and newest are the same version, so the forced dialog is shown from
        // WelcomeActivity.
        server.replaceData("version.json", version(v2("1", "0", "1")));
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> Host.dialog() != null);
        Dialog forced = Host.dialog();
        assertTrue(Host.texts(forced.getWindow().getDecorView()).contains("12M"));
        Host.runUntil(() -> false);
        // Even after the looper has run, the welcome screen has not moved on to MainActivity, so
        // the forced update blocks the way into the app.
        assertNull("no MainActivity while the forced update is due", shadowOf(welcome).peekNextStartedActivity());
        forced.onBackPressed();
        // Back does not dismiss a forced dialog.
        assertTrue("not cancelable", forced.isShowing());
        forced.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.GONE, forced.findViewById(R.id.btnConfirm).getVisibility());
        // Confirming swaps the button for the progress row inside the same dialog.
        assertEquals(View.VISIBLE, forced.findViewById(R.id.ll_progress).getVisibility());
        Intent install = awaitInstall(welcome);
        // After the download the dialog stays open: the button reads "立即安装" and the progress shows
        // (100%), so the user can start the install again.
        assertTrue(forced.isShowing());
        assertEquals("立即安装", ((TextView) forced.findViewById(R.id.btnConfirm)).getText().toString());
        assertTrue(((TextView) forced.findViewById(R.id.tv_progress)).getText().toString().contains("(100%)"));
        // The content URI's path is under /apk/, the same folder that prompt downloads use.
        assertTrue(install.getData().getPath().startsWith("/apk/"));
        assertTrue(ClickInfoCache.getInstance().getAllClickInfo().contains("forceUpgradePop_click_update_btn"));
    }

    @Test
    public void flutterThirdPartyApkDownloadsAndInstallsThenInstallsFromTheCache() throws Exception {
        Activity main = Host.laterOpen();
        DartExecutor dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        String url = server.baseUrl() + "files/question-2.0.0.apk";
        // Type "6" with an APK url makes jumpCommonWebPage download and install the APK, not open
        // a web page.
        Map<String, Object> args = Map.of("type", "6", "title", "应用", "url", url);

        dart.deliverMethodCall("com.pages.flutter.iOSTest.demo", new MethodCall("jumpCommonWebPage", args));
        Intent install = awaitInstall(main);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // Flutter-requested APKs go to other_apk, separate from the app's own update folder.
        assertTrue(install.getData().toString().startsWith("content://com.cyvadex.question.fileprovider/other_apk/"));
        assertEquals(1, server.received("files/question-2.0.0.apk").size());
        // Named like update APKs: the MD5 of the url plus ".apk".
        assertTrue(new File(main.getExternalFilesDir(null), "other_apk/" + app.network.Md5Utils.md5(url) + ".apk")
                .isFile());

        // The cached, valid APK installs at once, with no download.
        dart.deliverMethodCall("com.pages.flutter.iOSTest.demo", new MethodCall("jumpCommonWebPage", args));
        assertEquals(install.getData(), awaitInstall(main).getData());
        // The second call installs the same URI, and the request count stays at one.
        assertEquals(1, server.received("files/question-2.0.0.apk").size());
    }

    @Test
    public void versionRules() {
        // The current version that the following comparisons use.
        Constant.ApiConfig.INSTANCE.setAPP_VERSION("v1.0.0");
        // Names are compared part by part, and a leading "v" or "V" is ignored.
        assertTrue(UpdateManager.Companion.isNewerVersion("v1.0.1"));
        assertTrue(UpdateManager.Companion.isNewerVersion("V1.1.0"));
        assertTrue(UpdateManager.Companion.isNewerVersion("v2.0.0"));
        assertFalse(UpdateManager.Companion.isNewerVersion("v1.0.0"));
        assertFalse(UpdateManager.Companion.isNewerVersion("v0.9.9"));
        assertFalse(UpdateManager.Companion.isNewerVersion(""));
        // With a three-part current version, a two-part name is not compared; it is rejected with
        // the format-error toast.
        assertFalse(UpdateManager.Companion.isNewerVersion("v2.0"));
        assertEquals("版本名称格式有误", ShadowToast.getTextOfLatestToast());
        // Non-numeric parts read as 0, so "vx.y.z" is 0.0.0 and not newer.
        assertFalse("non-numbers count as 0", UpdateManager.Companion.isNewerVersion("vx.y.z"));

        VersionBean areaOne = new Gson().fromJson(v2("1", "1", "1").replace("${BASE_URL}", "http://127.0.0.1/"),
                VersionBean.class);
        // Area "1" forces only the channels listed in down_content; "other" leaves out this
        // build's channel.
        assertFalse("this channel is not in down_content", UpdateManager.Companion.isForceUpdate(
                new Gson().fromJson(v2("1", "1", "1").replace("default", "other"), VersionBean.class)));
        assertTrue(UpdateManager.Companion.isForceUpdate(areaOne));
        // Area "0" forces whatever the channel.
        assertTrue(UpdateManager.Companion.isForceUpdate(
                new Gson().fromJson(v2("1", "0", "1").replace("default", "other"), VersionBean.class)));
        Constant.ApiConfig.INSTANCE.setAPP_VERSION(null);
        // With APP_VERSION cleared, even areaOne is not forced.
        assertFalse(UpdateManager.Companion.isForceUpdate(areaOne));

        // CHANNEL is a global static; it is saved and put back at the end so that other tests see
        // the build's own channel.
        String saved = ConstantCommon.CHANNEL;
        ConstantCommon.CHANNEL = "huawei";
        VersionBean two = new Gson().fromJson("{\"down_content\":[{\"channel\":\"default\",\"url\":\"d\"},"
                + "{\"channel\":\"huawei\",\"url\":\"h\"}]}", VersionBean.class);
        // An exact channel match wins over the "default" entry.
        assertEquals("h", UpdateManager.Companion.getDownloadUrl(two.getDown_content()));
        ConstantCommon.CHANNEL = "xiaomi";
        // With no match, the "default" entry's url is used.
        assertEquals("d", UpdateManager.Companion.getDownloadUrl(two.getDown_content()));
        // An empty list gives "", not null.
        assertEquals("", UpdateManager.Companion.getDownloadUrl(new java.util.ArrayList<>()));
        ConstantCommon.CHANNEL = saved;
    }

    /** Flutter's checkUpdate on the main channel: MainActivity checks the version again. */
    private static void checkUpdateFromFlutter() {
        // Passes checkUpdate with no arguments on the channel MainActivity listens to.
        FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor()
                .deliverMethodCall("com.pages.flutter.iOSTest.demo", new MethodCall("checkUpdate", null));
    }

    /** Runs the looper until the activity starts the installer; checks and returns its intent. */
    private static Intent awaitInstall(Activity from) throws InterruptedException {
        // Peeking leaves the intent in place so the condition can be polled;
        // getNextStartedActivity then takes it, so a later awaitInstall waits for a new start.
        Host.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent install = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return install;
    }

    @Test
    public void promptUpdateTakesThisChannelsPackageClearsAFailedDownloadAndTakesTwoPartVersions() throws Exception {
        // This build's channel is "default"; another channel's package is listed first.
        server.replaceData("version.json", "{\"force\":{\"version_no\":\"\",\"down_content\":[]},\"newest\":"
                + v2("1", "0", "1").replace("[{", "[{\"channel\":\"huawei\",\"url\":\"${BASE_URL}files/huawei.apk\"},{")
                + "}");
        Activity main = Host.laterOpen();
        Host.runUntil(() -> Host.dialog() != null);
        Host.dialog().findViewById(R.id.btnConfirm).performClick();
        // Stops at either outcome, so picking the huawei package fails at once instead of waiting
        // for an install that never comes.
        Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || !server.received("files/huawei.apk").isEmpty());
        assertTrue("another channel's package", server.received("files/huawei.apk").isEmpty());
        awaitInstall(main);
        // Only this channel's package was fetched, and only once.
        assertEquals(1, server.received("files/question-2.0.0.apk").size());

        // A download that fails takes its notification away.
        server.replaceData("version.json", "{\"force\":{\"version_no\":\"\",\"down_content\":[]},\"newest\":"
                + v2("1", "0", "1").replace("question-2.0.0.apk", "missing.apk") + "}");
        checkUpdateFromFlutter();
        Host.runUntil(() -> Host.dialog() != null);
        Host.dialog().findViewById(R.id.btnConfirm).performClick();
        // The missing file makes the download fail; the wait ends on the failure toast.
        Host.runUntil(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.received("files/missing.apk").size());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the failure no notification is left.
        assertEquals(0, shadowOf(nm).size());

        // Equal two-part version names: nothing newer, and no crash.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.2";
        // Two-part names on both sides are compared: an equal one is not newer and a higher one
        // is, with no crash.
        assertFalse(UpdateManager.Companion.isNewerVersion("v1.2"));
        assertTrue(UpdateManager.Companion.isNewerVersion("v1.3"));
    }
}
