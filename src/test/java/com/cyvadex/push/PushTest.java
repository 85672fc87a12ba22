/*
 * Checks push handling per phone brand, which is chosen by overwriting Build.BRAND and restoring
 * it after each test. On a Xiaomi phone, MainActivity starts MiPush, and the bridge sends {type,
 * rid} to Flutter on the pushRid channel; getPushRid gives back the same map. A tapped MiPush or
 * vivo notification reaches BlankActivity, which passes its url to MainActivity as dataUri, and
 * openedInMain follows that hand-off. A vivo register-id broadcast sends a second map. On a Huawei
 * phone the id survives a simulated new process: PushRidBridge's static fields and the Flutter
 * engine cache are reset before the next launch.
 */
package com.cyvadex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import apiserver.ApiServer;

import com.cyvadex.commonsdk.bean.UserInfoModel;
import com.cyvadex.exam.BlankActivity;
import com.cyvadex.push.mipush.MiMessageReceiver;
import com.cyvadex.push.vivopush.VivoMessageReceiver;
import com.cyvadex.question.Host;
import com.cyvadex.question.bridge.PushRidBridge;
import com.cyvadex.question.mvp.activity.MainActivity;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push: the vendor SDK started with MainActivity, its register id to Flutter, a tapped message to its page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The channel for register ids, used both for sending to Flutter and for answering getPushRid.
     */
    private static final String RID = "com.cyvadex.questions.pushRid";
    /**
     * The real brand, read before any test changes it; plainPhone puts it back.
     */
    private static final String BRAND = Build.BRAND;

    private static ApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void returningUser() throws Exception {
        Host.openedBefore();
        // A fresh process: the vendor SDK is started once per process.
        ReflectionHelpers.setStaticField(PushRidBridge.class, "sdkStarted", false);
    }

    @After
    public void plainPhone() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", BRAND);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void xiaomiRegistersAtStartAndTappedMessagesOpenTheirPageInMain() throws Exception {
        // The brand decides which vendor SDK MainActivity starts.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        Activity main = Host.laterOpen();
        DartExecutor dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        // The id is sent later, so the looper runs until the first call reaches Flutter.
        Host.runUntil(() -> !dart.getSentMethodCalls(RID).isEmpty());

        Map<String, String> rid = (Map<String, String>) dart.getSentMethodCalls(RID).get(0).arguments;
        assertEquals("XiaoMi", rid.get("type"));
        assertFalse(rid.get("rid").isEmpty());
        // getPushRid answers with the same map that was sent.
        assertEquals(rid, dart.deliverMethodCall(RID, new MethodCall("getPushRid", null)).getResult());

        // The user taps a MiPush notification: its content's url reaches the open MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is addressed by class name; the message type marks the broadcast as a tap,
        // and the content JSON holds the url to open.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setClassName(app, MiMessageReceiver.class.getName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage("新题", "每日一练",
                        "{\"url\":\"question://com.cyvadex.question/DailyPage?id=3\"}")));
        assertEquals("question://com.cyvadex.question/DailyPage?id=3", openedInMain(app));

        // A vivo receiver's broadcasts: its register id goes to Flutter, its tap to its page.
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setClassName(app, VivoMessageReceiver.class.getName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-rid-1"));
        // The vivo id arrives as a second call; the first one stays Xiaomi's.
        Host.runUntil(() -> dart.getSentMethodCalls(RID).size() == 2);
        Map<String, String> vivo = (Map<String, String>) dart.getSentMethodCalls(RID).get(1).arguments;
        assertEquals("vivo-rid-1", vivo.get("rid"));
        assertEquals("Vivo", vivo.get("type"));

        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setClassName(app, VivoMessageReceiver.class.getName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_NOTIFICATION,
                        new UPSNotificationMessage("t", "c", "question://com.cyvadex.question/HomePage?type=2")));
        assertEquals("question://com.cyvadex.question/HomePage?type=2", openedInMain(app));
        // The tap reaches the running MainActivity, which stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void huaweiRegistersWithTheAppIdOfAgconnectServicesAndKeepsItsId() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        // The first open: the launcher, the privacy dialog agreed; the token comes from agconnect-services.json's app id.
        UserInfoModel.setFirstOpen("0");
        Host.firstOpen();
        DartExecutor dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        MethodCall getPushRid = new MethodCall("getPushRid", null);
        // The token arrives later, so getPushRid is polled until it reports HuaWei.
        Host.runUntil(() -> "HuaWei".equals(((Map<String, String>) dart.deliverMethodCall(RID, getPushRid).getResult()).get("type")));
        Map<String, String> answer = (Map<String, String>) dart.deliverMethodCall(RID, getPushRid).getResult();
        assertEquals("HuaWei", answer.get("type"));
        String rid = answer.get("rid");
        assertFalse(rid.isEmpty());

        // The next launch, a new process: the SDK starts again and sends the same id to Flutter.
        ReflectionHelpers.setStaticField(PushRidBridge.class, "sdkStarted", false);
        // With regId cleared and the engine cache emptied, the next launch cannot reuse the id
        // held in memory.
        ReflectionHelpers.setStaticField(PushRidBridge.class, "regId", "");
        FlutterEngineCache.getInstance().clear();
        Host.laterOpen();
        DartExecutor next = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        Host.runUntil(() -> !next.getSentMethodCalls(RID).isEmpty());
        // The same id still reaches the new engine, so it is kept somewhere other than the cleared
        // static field.
        assertEquals(rid, ((Map<String, String>) next.getSentMethodCalls(RID).get(0).arguments).get("rid"));
    }

    /** Follows a tap: BlankActivity opens, hands the link on and closes; gives MainActivity's dataUri. */
    private static String openedInMain(Application app) throws Exception {
        // The tap makes the application start BlankActivity.
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent blank = shadowOf(app).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());
        Activity trampoline = Host.open(BlankActivity.class, blank).get();
        // BlankActivity finishes right after passing the link on.
        assertTrue(trampoline.isFinishing());
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The url arrives in MainActivity as its dataUri extra.
        return next.getStringExtra("dataUri");
    }
}
