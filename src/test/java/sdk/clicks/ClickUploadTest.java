/*
 * Drives the click log from the Flutter side under Robolectric and checks what the stub server
 * receives. Every test opens MainActivity, and the test sends method calls on the DEMO channel
 * through the cached engine's Dart executor as though Dart sent them. Where a test needs uploads,
 * it starts UploadTimeService from the intent the app itself queued, then polls the server's click
 * logs through Host.runUntil. One server instance serves the whole class. The timer service a test
 * starts is destroyed after that test.
 */
package sdk.clicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import apiserver.ApiServer;

import app.support.ClickInfoCache;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.service.UploadTimeService;
import com.cyvadex.question.Host;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The click log: Flutter's clicks recorded, and uploaded by UploadTimeService once the server allows it. */
@RunWith(RobolectricTestRunner.class)
public class ClickUploadTest {

    /**
     * The method channel name that the Flutter calls below are delivered on.
     */
    private static final String DEMO = "com.pages.flutter.iOSTest.demo";
    private static ApiServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<UploadTimeService> timer;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void returningUser() throws Exception {
        Host.openedBefore();
    }

    @After
    public void stopTimer() {
        if (timer != null) {
            timer.destroy();
        }
    }

    @Test
    public void flutterClicksAreUploadedOnTheFirstTickAndThenEveryUploadTime() throws Exception {
        DartExecutor dart = openMain();
        dart.deliverMethodCall(DEMO, new MethodCall("updateLogUpdate", map("userId", "42")));
        // A click sent before uploads are enabled would take another path, so wait for the config
        // answer that turns them on.
        Host.runUntil(() -> ClickUploader.Companion.getInstance().isUploadEnabled());
        dart.deliverMethodCall(DEMO, new MethodCall("umengStatistics",
                map("eventId", "home_click_search", "source", "HomePage", "parameter", "p=1")));
        startTimer();
        Host.runUntil(() -> uploaded("home_click_search") != null);
        JsonObject record = uploaded("home_click_search");
        assertEquals("HomePage", record.get("source").getAsString());
        assertEquals("question", record.get("app_type").getAsString());
        assertEquals("p=1", record.get("extra").getAsString());
        // The userId passed to updateLogUpdate reaches the foot-config request as user_id.
        assertEquals("42", server.received("api/v1/foot-config").get(0).params.get("user_id"));

        // The count is taken before the second click, so the assertion shows that this one click
        // added exactly one request to api/v1/foot.
        int sent = server.received("api/v1/foot").size();
        dart.deliverMethodCall(DEMO, new MethodCall("umengStatistics", map("eventId", "home_click_daka", "source", "HomePage")));
        Host.runUntil(() -> uploaded("home_click_daka") != null);
        assertEquals(sent + 1, server.received("api/v1/foot").size());
    }

    @Test
    public void whileUploadIsOffClicksStayInTheExternalLogAndNothingIsSent() throws Exception {
        // The permission and the mounted state let the click be written to the log on external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DartExecutor dart = openMain();
        // An empty userId, unlike "42" above, must leave uploads off after the config request is
        // answered.
        dart.deliverMethodCall(DEMO, new MethodCall("updateLogUpdate", map("userId", "")));
        Host.runUntil(() -> !server.received("api/v1/foot-config").isEmpty());
        dart.deliverMethodCall(DEMO, new MethodCall("umengStatistics", map("eventId", "home_click_vip", "source", "HomePage")));
        File log = new File(ConstantCommon.ENENT_INFO_PATH, ConstantCommon.EVENT_ID);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("home_click_vip"));

        startTimer();
        // The condition never holds, so the timer gets as long as Host.runUntil allows to send
        // something before the assertion checks that nothing was sent.
        Host.runUntil(() -> false);
        assertTrue(server.received("api/v1/foot").isEmpty());
    }

    @Test
    public void aClickKeptAsideWhileTheLogCannotBeWrittenIsReadWithTheLog() throws Exception {
        // Such a click was never read once the log took writes again, and text that
        // crossed a 1,024-byte read came back broken.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DartExecutor dart = openMain();
        File log = new File(ConstantCommon.ENENT_INFO_PATH, ConstantCommon.EVENT_ID);
        // Putting a directory where the log file belongs makes writes to the log fail while the
        // first click is delivered.
        log.delete();
        assertTrue(log.mkdirs());
        // 200 copies of four three-byte UTF-8 characters come to 2,400 bytes. That is more than
        // two 1,024-byte reads, and since 1,024 is not a multiple of 3, a read boundary can fall
        // inside a character.
        String question = "二次函数".repeat(200);
        dart.deliverMethodCall(DEMO, new MethodCall("umengStatistics",
                map("eventId", "home_click_vip", "source", "HomePage", "parameter", question)));
        // delete succeeds only on the now-empty directory, so the second click can write the log
        // file again.
        assertTrue(log.delete());
        dart.deliverMethodCall(DEMO, new MethodCall("umengStatistics", map("eventId", "home_click_daka", "source", "HomePage")));
        // Both the click kept aside and the one written to the log must come back in this single
        // read.
        String all = ClickInfoCache.getInstance().getAllClickInfo();
        assertTrue(all.contains("home_click_daka"));
        assertTrue(all.contains(question));
    }

    /** A returning user's start: launcher, WelcomeActivity, MainActivity with Flutter. */
    private DartExecutor openMain() throws Exception {
        Host.laterOpen();
        // MainActivity leaves its engine in the cache under "io.flutter"; its executor is how the
        // test plays the Dart side.
        return FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
    }

    /** Starts UploadTimeService as the system does for App's startService. */
    private void startTimer() {
        // Using the intent the app queued, rather than a fresh one, also proves the app asked for
        // UploadTimeService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadTimeService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        timer = Robolectric.buildService(UploadTimeService.class, started).create().startCommand(0, 1);
    }

    /**
     * Returns the first uploaded record whose event_id matches, or null, so runUntil can poll it
     * until the upload arrives.
     */
    private static JsonObject uploaded(String eventId) {
        for (JsonElement record : server.clickLogs()) {
            if (eventId.equals(record.getAsJsonObject().get("event_id").getAsString())) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Arguments alternate key, value; for example map("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> out = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.put(pairs[i], pairs[i + 1]);
        }
        return out;
    }
}
