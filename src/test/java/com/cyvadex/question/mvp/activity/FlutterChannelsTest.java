/*
 * Exercises the Dart-facing side of MainActivity by calling its method channels directly on the
 * cached io.flutter engine's DartExecutor, then checking the replies, the calls native code sends
 * back and the stores the calls change. Before each test a fresh install is opened through the
 * first-open path, so each test starts from a MainActivity that has put its handlers on that
 * engine. call delivers a method call on any channel; answer uses the main channel without
 * arguments and requires a success reply. Further tests cover the voice channel, ToastUtil's
 * toasts and the web platform view.
 */
package com.cyvadex.question.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import apiserver.ApiServer;
import app.ToastUtil;

import app.support.ClickInfoCache;
import app.support.PrefsStore;

import com.cyvadex.commonsdk.bean.UserInfoModel;
import com.cyvadex.question.Host;
import com.cyvadex.question.mvp.bean.Constant;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's Flutter channels, the voice channel and the web platform view, as Dart calls them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {

    /**
     * The main channel name; answer always uses it.
     */
    private static final String MAIN = "com.pages.flutter.iOSTest.demo";
    private static ApiServer server;
    /**
     * Both are set again in openMain before each test; dart comes from the engine cache, which
     * outlives any one activity.
     */
    private MainActivity main;
    private DartExecutor dart;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void openMain() throws Exception {
        Host.freshInstall();
        // The first open, as the user makes it: the launcher, the privacy dialog agreed, MainActivity.
        main = (MainActivity) Host.firstOpen();
        dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
    }

    /**
     * Gives the reply the executor records for the handler's answer; a channel left without a
     * handler gives a reply that is not a success, as the back-press test expects.
     */
    private DartExecutor.Reply call(String channel, String method, Object args) {
        return dart.deliverMethodCall(channel, new MethodCall(method, args));
    }

    private Object answer(String method) {
        DartExecutor.Reply reply = call(MAIN, method, null);
        assertTrue(method + " answers", reply.isSuccess());
        return reply.getResult();
    }

    @Test
    public void mainChannelAnswersFactsSettingsAndIcon() {
        // The device id is compared with UserInfoModel's own value and the SDK level as a string,
        // since the channel answers with strings.
        assertEquals(UserInfoModel.getDeviceId(), answer("getDeviceId"));
        assertEquals(Constant.ApiConfig.INSTANCE.getAPP_VERSION(), answer("getAppVersion"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), answer("getAndroidVersion"));
        assertEquals(Constant.INSTANCE.getJPUSH_APPKEY(), answer("getJpushAppKey "));
        // "1" because openMain agreed to the privacy dialog during the first open.
        assertEquals("1", answer("getPermissionAgree"));
        assertEquals("0", answer("isUsedProxy"));
        assertEquals("1", answer("LauncherWidgetIsAdd"));
        // These facts are checked only for a non-null answer, since their values depend on what
        // the shadowed device reports.
        for (String fact : new String[] {"getAppBrand", "getCurseData", "getAppStyle", "getHasAliPay", "getAppChannel",
                "getUmOaid", "getOaid", "getNotchType", "getHarmonyOS", "getNotificationSwitch",
                "checkToPicturePermission", "checkRecordAudioPermission", "checkStoragePermission", "saveRecentData"}) {
            assertTrue(fact, answer(fact) != null);
        }
        // A vivo phone without a reported cutout answers through the vendor's FtFeature.
        ShadowBuild.setBrand("vivo");
        assertEquals("true", answer("getNotchType"));

        // setSubAppType stores good_app_type and cate_id in PrefsStore under goodAppType and
        // cateId, and getToken stores its token in UserInfoModel; only these effects are checked,
        // not the replies.
        Map<String, Object> type = new HashMap<>();
        type.put("good_app_type", "3");
        type.put("cate_id", "12");
        call(MAIN, "setSubAppType", type);
        call(MAIN, "getToken", Map.of("token", "tk-1"));
        assertEquals("3", PrefsStore.getInstance().getString("goodAppType"));
        assertEquals("12", PrefsStore.getInstance().getString("cateId"));
        assertEquals("tk-1", UserInfoModel.getToken());

        // changeAppIcon with app_icon 3 replies with an empty string, enables the deskIcon3 alias
        // and disables deskIcon0.
        assertEquals("", call(MAIN, "changeAppIcon", Map.of("app_icon", "3")).getResult());
        PackageManager pm = main.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, "com.cyvadex.question.deskIcon3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, "com.cyvadex.question.deskIcon0")));

        // Without a type argument jumpCommonWebPage replies with error code 201 instead of opening
        // a page.
        DartExecutor.Reply noType = call(MAIN, "jumpCommonWebPage", Map.of("title", "t"));
        assertEquals("201", noType.getErrorCode());

        // The web-view channel is open and answers what Dart calls on it.
        assertTrue(call("com.cyvadex.questions.webview", "onPageFinished", null).isSuccess());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first press only shows the toast; the looper is not advanced between the two calls,
        // so the second press falls inside the two-second window and finishes the activity.
        call(MAIN, "onAppBackPressed", null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        call(MAIN, "onAppBackPressed", null);
        assertTrue(main.isFinishing());
        // A destroyed MainActivity takes its handler off the cached engine that outlives it.
        Host.open(MainActivity.class, main.getIntent()).pause().stop().destroy();
        // After a second MainActivity on the same engine is torn down, getDeviceId has no handler,
        // so the reply is not a success.
        assertFalse(call(MAIN, "getDeviceId", null).isSuccess());
    }

    @Test
    public void nativeSendsTheKeyboardHeightAndPushPagesToDart() {
        // The keyboard opens: the window's visible frame shrinks by 300 px, and the window lays out again.
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // The first layout above sets the baseline; lowering the default display by 300 px before
        // the second layout shrinks the visible frame the listener measures.
        android.view.Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setHeight(display.getHeight() - 300);
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        List<Object> sent = new ArrayList<>();
        for (MethodCall c : dart.getSentMethodCalls(MAIN)) {
            sent.add(c.method + "=" + c.arguments);
        }
        // The height is sent as a fraction of the form 0.xxx, so the test matches that shape
        // rather than one value.
        assertTrue(sent.toString(), sent.stream().anyMatch(c -> c.toString().matches("softKeyboardHeight=0\\.\\d+")));

        main.onNewIntent(new Intent().putExtra("dataUri", "question://com.cyvadex.question/HomePage?type=1"));
        assertEquals("HomePage?type=1",
                dart.getSentMethodCalls("com.cyvadex.questions.pushPage").get(0).arguments);
    }

    @Test
    public void addQqGroupWithoutQqSaysSo() {
        // No QQ on this device: starting its link fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A custom view without a message text view, shown before, is not reused for the text.
        ToastUtil.showToastWithView("", Toast.LENGTH_SHORT, new View(RuntimeEnvironment.getApplication()));
        // With checkActivities on, starting an activity that nothing resolves fails, and
        // addQQGroup shows the toast checked below; its view must be null, so the earlier custom
        // view was not reused.
        call(MAIN, "addQQGroup", Map.of("key", "k1"));
        assertEquals("未安装QQ或当前安装的QQ版本不支持", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void iconToastShowsOneIconBesideItsTextAfterAnyEarlierView() {
        // A kept custom view that is no LinearLayout, then two icon toasts: each shows one icon and its text.
        android.widget.FrameLayout custom = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        android.widget.TextView message = new android.widget.TextView(RuntimeEnvironment.getApplication());
        message.setId(android.R.id.message);
        custom.addView(message);
        ToastUtil.showToastWithView("", Toast.LENGTH_SHORT, custom);
        // Two icon toasts in a row: the second must not add onto the first's layout, so the shown
        // LinearLayout holds exactly two children, the icon and the android.R.id.message text
        // holding b.
        ToastUtil.showToastWithIcon("a", android.R.drawable.ic_dialog_info, Toast.LENGTH_SHORT, 0, 0, 0);
        ToastUtil.showToastWithIcon("b", android.R.drawable.ic_dialog_info, Toast.LENGTH_SHORT, 0, 0, 0);
        android.widget.LinearLayout shown = (android.widget.LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals(2, shown.getChildCount());
        assertEquals("b", ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void commonSdkChannelRecordsClicksAndStoresTheLoginId() {
        // onEvent replies with the literal json and records the event id in ClickInfoCache;
        // setLoginId stores its id in UserInfoModel.
        assertEquals("json", call("com.cyvadex.flutter.commonsdk", "onEvent",
                Map.of("eventId", "home_click_search", "source", "home", "time", "5")).getResult());
        assertTrue(ClickInfoCache.getInstance().getAllClickInfo().contains("home_click_search"));
        call("com.cyvadex.flutter.commonsdk", "setLoginId", Map.of("loginId", "u42"));
        assertEquals("u42", UserInfoModel.getLoginId());
    }

    @Test
    public void voiceChannelReportsRecognitionStates() throws Exception {
        // The recognizer reads its speech from the file named by RECOGNIZER_INPUT; the finally
        // block clears the property so later tests do not read this file.
        File speech = new File(main.getCacheDir(), "speech.txt");
        Files.writeString(speech.toPath(), "二次函数");
        System.setProperty("RECOGNIZER_INPUT", speech.getPath());
        try {
            assertEquals("success", call("com.cyvadex.questions.voice", "permission", null).getResult());
            // "start" answers Dart, which waited for good before.
            assertTrue(call("com.cyvadex.questions.voice", "start", null).isSuccess());
            // Waits until some call on the voice channel carries code 2 in its JSON arguments
            // before the states are gathered.
            Host.runUntil(() -> dart.getSentMethodCalls("com.cyvadex.questions.voice").stream()
                    .anyMatch(c -> String.valueOf(c.arguments).contains("\"code\":2")));
        } finally {
            System.clearProperty("RECOGNIZER_INPUT");
        }
        // Only voiceState calls are gathered; one of them must carry code 8 together with the text
        // read from the file.
        List<String> states = new ArrayList<>();
        for (MethodCall c : dart.getSentMethodCalls("com.cyvadex.questions.voice")) {
            if (c.method.equals("voiceState")) {
                states.add(String.valueOf(c.arguments));
            }
        }
        assertTrue(states.toString(), states.stream().anyMatch(s -> s.contains("\"code\":8") && s.contains("二次函数")));
        // stop and destory both reply with an empty string.
        assertEquals("", call("com.cyvadex.questions.voice", "stop", null).getResult());
        assertEquals("", call("com.cyvadex.questions.voice", "destory", null).getResult());

        // With the stored flag "0" and the microphone allowed, permission reports "1" (it recursed until the stack overflowed).
        PrefsStore.getInstance().putString("microphonePermission", "0");
        // With RECORD_AUDIO granted, permission still replies success and sends permissionResult
        // with "1" back to Dart.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        assertEquals("success", call("com.cyvadex.questions.voice", "permission", null).getResult());
        assertTrue(dart.getSentMethodCalls("com.cyvadex.questions.voice").stream()
                .anyMatch(c -> c.method.equals("permissionResult") && "1".equals(c.arguments)));
    }

    @Test
    public void webPlatformViewLoadsTheUrlAndReportsLoading() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get("io.flutter");
        // createView uses the factory registered as plugins.flutter.cyvadex/webview with view id 7
        // and the url argument; that view talks on the factory name with the id appended,
        // webview7, read below.
        PlatformView view = engine.getPlatformViewsController().createView(main,
                "plugins.flutter.cyvadex/webview", 7, Map.of("url", server.baseUrl() + "files/"));
        WebView web = (WebView) view.getView();
        assertEquals(server.baseUrl() + "files/", shadowOf(web).getLastLoadedUrl());
        // Flutter may ask again; the same WebView comes back, not a new one.
        assertSame(web, view.getView());
        // The WebView engine reports the page's start and finish to its client.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "files/", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "files/");
        // The client's start and finish reach Dart on that channel in this order, as onLoadStart
        // then onLoadStop.
        List<MethodCall> sent = dart.getSentMethodCalls("plugins.flutter.cyvadex/webview7");
        assertEquals("onLoadStart", sent.get(0).method);
        assertEquals("onLoadStop", sent.get(1).method);
    }
}
