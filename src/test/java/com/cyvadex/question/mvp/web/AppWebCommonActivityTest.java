/*
 * Opens AppWebCommonActivity the way Flutter does, by delivering jumpCommonWebPage with type "7"
 * on the method channel, then checks how the page answers. The checks cover its JavaScript
 * interface registered as "android", its WebViewClient rules for links, and its back key. Every
 * test begins with MainActivity opened after an earlier open, and with a shop page served by the
 * shared test server. Results from the web page are fed to MainActivity by hand with
 * receiveResult.
 */
package com.cyvadex.question.mvp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.activity.MainActivity;
import com.cyvadex.question.mvp.bean.Constant;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Flutter's jumpCommonWebPage type "7": AppWebCommonActivity, its bridge and its link rules. */
@RunWith(RobolectricTestRunner.class)
public class AppWebCommonActivityTest {

    private static final String CHANNEL = "com.pages.flutter.iOSTest.demo";
    /**
     * These fields are set again before each test, so no test sees another test's activity or page
     * address.
     */
    private Activity main;
    private DartExecutor dart;
    private String page;

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Before
    public void mainOpen() throws Exception {
        Host.openedBefore();
        main = Host.laterOpen();
        dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        page = Host.server().baseUrl() + "files/shop.html";
    }

    private Activity openWebPage() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "7");
        args.put("title", "商城");
        args.put("url", page);
        dart.deliverMethodCall(CHANNEL, new MethodCall("jumpCommonWebPage", args));
        // MainActivity starts the web page for result with request code 1000; the test opens it
        // from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        return Host.open(AppWebCommonActivity.class, started.intent).get();
    }

    private static WebView webView(Activity web) {
        return (WebView) web.findViewById(R.id.wvWeb);
    }

    @Test
    public void jumpAppWebReturnsTheUrlAndFlutterRefreshes() throws Exception {
        Activity web = openWebPage();
        assertEquals(page, shadowOf(webView(web)).getLastLoadedUrl());

        AppWebCommonActivity bridge = (AppWebCommonActivity) shadowOf(webView(web)).getJavascriptInterface("android");
        // A jumpAppWeb message finishes the page with result code 1001 and the new address, and
        // MainActivity turns that into a refershWeb call to Flutter carrying the address.
        bridge.callFlutterInterface("{\"type\":\"jumpAppWeb\",\"url\":\"" + page + "?paid=1\"}");
        assertTrue(web.isFinishing());
        assertEquals(1001, shadowOf(web).getResultCode());
        Intent result = shadowOf(web).getResultIntent();
        shadowOf(main).receiveResult(new Intent(main, AppWebCommonActivity.class), 1001, result);

        List<MethodCall> sent = dart.getSentMethodCalls(CHANNEL);
        MethodCall last = sent.get(sent.size() - 1);
        assertEquals("refershWeb", last.method);
        assertEquals(page + "?paid=1", last.arguments);
    }

    @Test
    public void linksReloadWithRefererOrGoToTheAppBackWalksHistoryAndAppBackCloses() throws Exception {
        Activity web = openWebPage();
        WebView view = webView(web);
        String other = Host.server().baseUrl() + "files/pay.html";
        // Returning true means the page handled the link itself: it reloads it in the same view
        // and sends the JZZB_PAY_URL constant as the Referer header.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        assertEquals(Constant.INSTANCE.getJZZB_PAY_URL(), shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse("only back closes the page", web.isFinishing());
        // With history present, back goes one step back and keeps the page open.
        shadowOf(view).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "question://com.cyvadex.question/OrderPage"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("question://com.cyvadex.question/OrderPage", next.getStringExtra("dataUri"));

        ((AppWebCommonActivity) shadowOf(view).getJavascriptInterface("android")).callFlutterInterface("{\"type\":\"appBack\"}");
        assertTrue(web.isFinishing());
    }
}
