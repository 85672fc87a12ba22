package com.cyvadex.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.activity.MainActivity;
import com.cyvadex.question.mvp.activity.WelcomeActivity;
import com.cyvadex.question.mvp.web.AppWebActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deep-link and push entry: BlankActivity hands the link on and closes. */
@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Before
    public void openedBefore() throws Exception {
        Host.openedBefore();
    }

    @Test
    public void deepLinkStartsTheAppAndFlutterGetsTheRoute() throws Exception {
        // The route and its query live in the path of the custom-scheme link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("question://com.cyvadex.question/PunchCalendarPage?type=1"));
        Activity blank = Host.open(BlankActivity.class, link).get();
        // BlankActivity is already finishing right after it starts.
        assertTrue(blank.isFinishing());

        // Host.follow opens the activity that blank started, which here is the welcome screen.
        Activity welcome = Host.follow(blank).get();
        assertTrue(welcome instanceof WelcomeActivity);
        // The welcome screen starts MainActivity later, so the looper runs until that start is
        // queued.
        Host.runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity main = Host.follow(welcome).get();
        assertTrue(main instanceof MainActivity);
        // Flutter's getDataUri answer carries the link's route, query included.
        Object route = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor()
                .deliverMethodCall("com.cyvadex.questions.pushRid", new MethodCall("getDataUri", null)).getResult();
        assertTrue(String.valueOf(route), String.valueOf(route).contains("PunchCalendarPage?type=1"));
    }

    @Test
    public void pushWebLinkOpensTheWebPageAndNoLinkOpensTheMainPage() throws Exception {
        String page = Host.server().baseUrl() + "files/notice.html";
        Intent push = new Intent();
        push.putExtra(BlankActivity.Companion.getPUSH_URL_KEY(), page);
        Activity web = Host.follow(Host.open(BlankActivity.class, push).get()).get();
        assertTrue(web instanceof AppWebActivity);
        // The push URL is loaded as it is into the page's WebView.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wvWeb)).getLastLoadedUrl());
        // A video shown full screen and closed, twice, leaves no holder on the window.
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.wvWeb)).getWebChromeClient();
        FrameLayout decor = (FrameLayout) web.getWindow().getDecorView();
        // Child count of the window before any full-screen video.
        int views = decor.getChildCount();
        // Two rounds, so a holder left on the window by the first round would show as an extra
        // child.
        for (int i = 0; i < 2; i++) {
            chrome.onShowCustomView(new View(web), () -> { });
            chrome.onHideCustomView();
        }
        assertEquals(views, decor.getChildCount());

        Activity blank = Host.open(BlankActivity.class, new Intent()).get();
        Intent next = shadowOf(blank).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // With no link and no push URL there is no dataUri to pass on.
        assertFalse(next.hasExtra("dataUri"));
    }
}
