/*
 * Follows WelcomeActivity from launch to MainActivity against the ApiServer, with a fresh install
 * before each test. The tests cover the first open with its privacy dialog, a later open with its
 * splash ad and countdown, an animated ad, init retries while the server refuses, and how extras
 * and the task-root flag decide whether a dataUri link is passed on. Each waits with Host.runUntil
 * on a visible effect, then checks the init request's parameters, stored flags and the next
 * started intent.
 */
package com.cyvadex.question.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import app.support.ClickInfoCache;
import app.support.PrefsStore;

import com.cyvadex.commonsdk.bean.UserInfoModel;
import com.cyvadex.commonsdk.service.UploadTimeService;
import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.bean.Constant;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: App, WelcomeActivity's flow against the stand-in API server, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static final String INIT = "api/v2/common/init";
    private static ApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void freshInstall() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void firstOpenAsksConsentThenInitsAndOpensMainWithFlutter() throws Exception {
        // The application starts UploadTimeService when it is created, before any activity, so the
        // first started service is read before launching.
        assertEquals(UploadTimeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> Host.dialog() != null);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("同意并继续"));
        assertTrue("nothing is asked before consent", server.received(INIT).isEmpty());

        Host.dialog().findViewById(R.id.sure_tv).performClick();
        Host.runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);

        DisplayMetrics dm = welcome.getResources().getDisplayMetrics();
        // The init request carries the display size in pixels, as strings under width and height.
        Map<String, String> sent = server.received(INIT).get(0).params;
        assertEquals(String.valueOf(dm.widthPixels), sent.get("width"));
        assertEquals(String.valueOf(dm.heightPixels), sent.get("height"));
        assertEquals("1", UserInfoModel.isFirstOpen());
        assertEquals("1", UserInfoModel.getPermissionAgree());
        assertTrue(ClickInfoCache.getInstance().getAllClickInfo().contains("newstartPop_click_apply_btn"));
        assertFalse(UserInfoModel.getDeviceId().isEmpty());
        assertEquals("1", Constant.INSTANCE.getIS_COURSE_DATA());
        // The version and ad id come from the server's replies; getAppVersion on the main channel
        // later answers with the same version.
        assertEquals("v1.0.0", UserInfoModel.getNewVersion());
        assertEquals("101", UserInfoModel.getScreenAdInfo().get(0).getId());
        assertTrue("the very first start skips the ad", welcome.isFinishing());

        Activity main = Host.follow(welcome).get();
        assertTrue(main instanceof MainActivity);
        assertFalse(main.getIntent().hasExtra("dataUri"));
        assertTrue(((FrameLayout) main.findViewById(R.id.fragment_container)).getChildAt(0) instanceof FlutterView);
        DartExecutor dart = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor();
        assertEquals("v1.0.0", dart.deliverMethodCall("com.pages.flutter.iOSTest.demo",
                new MethodCall("getAppVersion", null)).getResult());
    }

    @Test
    public void decliningTheDialogExitsWithoutInit() throws Exception {
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> Host.dialog() != null);
        // exit_tv declines: WelcomeActivity finishes, starts nothing, sends no init and leaves
        // isFirstOpen at "0".
        Host.dialog().findViewById(R.id.exit_tv).performClick();
        Host.runUntil(() -> false);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(server.received(INIT).isEmpty());
        assertEquals("0", UserInfoModel.isFirstOpen());
    }

    @Test
    public void laterOpenHasNoDialogSendsAppTypeAndShowsTheAdUntilSkippedOrTapped() throws Exception {
        Host.openedBefore();
        // Values put in PrefsStore go out in the init request as goodAppType and cateId.
        PrefsStore.getInstance().putString("goodAppType", "2");
        PrefsStore.getInstance().putString("cateId", "7");
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> welcome.findViewById(R.id.tv_ad_count_down).getVisibility() == View.VISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("2", server.received(INIT).get(0).params.get("goodAppType"));
        assertEquals("7", server.received(INIT).get(0).params.get("cateId"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_ad_two).getVisibility());
        // The image ad counts down from 5 s; the show event with the ad's id is sent once its
        // image has loaded.
        assertEquals("跳过 5s", ((TextView) welcome.findViewById(R.id.tv_ad_count_down)).getText().toString());
        Host.runUntil(() -> ((ImageView) welcome.findViewById(R.id.iv_ad_two)).getDrawable() != null);
        assertEquals("show", server.received("api/v1/adv/event").get(0).params.get("type"));
        assertEquals("101", server.received("api/v1/adv/event").get(0).params.get("ad_id"));

        // Tapping the countdown skips the ad and starts the next screen without a link.
        welcome.findViewById(R.id.tv_ad_count_down).performClick();
        Host.runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertFalse(shadowOf(welcome).getNextStartedActivity().hasExtra("dataUri"));

        Activity again = Host.launch().get();
        Host.runUntil(() -> again.findViewById(R.id.image_ad_jump).getVisibility() == View.VISIBLE);
        // Tapping the ad image starts the next screen with the ad's link as dataUri; the event
        // list then holds show, show and click, hence size 3 and index 2.
        again.findViewById(R.id.image_ad_jump).performClick();
        Host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("question://com.cyvadex.question/HomePage?type=1",
                shadowOf(again).getNextStartedActivity().getStringExtra("dataUri"));
        Host.runUntil(() -> server.received("api/v1/adv/event").size() == 3);
        assertEquals("click", server.received("api/v1/adv/event").get(2).params.get("type"));

        // Leaving with back during the countdown stops it.
        ActivityController<Activity> left = Host.launch();
        TextView countDown = left.get().findViewById(R.id.tv_ad_count_down);
        Host.runUntil(() -> countDown.getVisibility() == View.VISIBLE);
        left.get().finish();
        left.pause().stop().destroy();
        // The text read after destroy must stay the same through 60 s of looper time, which shows
        // the countdown no longer ticks.
        String shown = countDown.getText().toString();
        Host.runUntil(() -> false);
        assertEquals(shown, countDown.getText().toString());
    }

    @Test
    public void adWithAnAnimationPlaysInLottieAndTheCountdownEndsInMain() throws Exception {
        Host.openedBefore();
        // An ad whose image is a .json file with other_param 3 plays in the Lottie view, hides
        // iv_ad_two and counts down from 3 s; when the countdown ends MainActivity starts without
        // any tap.
        server.replaceData("ads.json", "[{\"id\":\"102\",\"name\":\"a\",\"material_id\":\"1\",\"adv_type\":\"1\","
                + "\"other_param\":\"3\",\"image\":\"${BASE_URL}files/splash-anim.json\"}]");
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> welcome.findViewById(R.id.lottie_anim_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_ad_two).getVisibility());
        assertEquals("跳过 3s", ((TextView) welcome.findViewById(R.id.tv_ad_count_down)).getText().toString());
        Host.runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedInitRetriesAfter10And20SecondsWithAToastThenStops() throws Exception {
        Host.openedBefore();
        server.setRefusing(true);
        Activity welcome = Host.launch().get();
        // Each failure shows one toast; the retry after the nth failure comes n times 10 s later,
        // 10 s and then 20 s. The looper is moved to 200 ms short of that delay and the count must
        // not have grown; after the third failure no request follows at all.
        for (int failures = 1; failures <= 3; failures++) {
            int n = failures;
            Host.runUntil(() -> ShadowToast.shownToastCount() == n);
            assertEquals("没有网络，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
            assertEquals(n, server.received(INIT).size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 10_000L - 200));
            Thread.sleep(300);
            assertEquals("no retry before " + n * 10 + " s", n, server.received(INIT).size());
        }
        Host.runUntil(() -> false);
        assertEquals(3, server.received(INIT).size());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void extrasWithoutADataUriOpenMainWithoutALink() throws Exception {
        Host.openedBefore();
        // Extras without dataUri lead to MainActivity with no dataUri, both when WelcomeActivity
        // is the task root and when it is not.
        Intent noLink = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("from", "widget");
        Activity welcome = Host.open(WelcomeActivity.class, noLink).get();
        Host.runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertFalse(shadowOf(welcome).getNextStartedActivity().hasExtra("dataUri"));

        ActivityController<WelcomeActivity> forward = Robolectric.buildActivity(WelcomeActivity.class, noLink);
        // The task-root flag must be set before setup, so onCreate already sees it.
        shadowOf(forward.get()).setIsTaskRoot(false);
        assertFalse(shadowOf(forward.setup().get()).getNextStartedActivity().hasExtra("dataUri"));
    }

    @Test
    public void notTheTaskRootForwardsDataUriToMainOrCloses() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("dataUri", "question://com.cyvadex.question/HomePage?type=1");
        ActivityController<WelcomeActivity> forward = Robolectric.buildActivity(WelcomeActivity.class, push);
        shadowOf(forward.get()).setIsTaskRoot(false);
        // Not the task root and given a dataUri, WelcomeActivity goes straight to MainActivity
        // with the scheme and host removed from the link.
        Intent next = shadowOf(forward.setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomePage?type=1", next.getStringExtra("dataUri"));

        // Not the task root and given no extras, it only finishes: nothing is started and no init
        // request is sent.
        ActivityController<WelcomeActivity> plain = Robolectric.buildActivity(WelcomeActivity.class);
        shadowOf(plain.get()).setIsTaskRoot(false);
        assertTrue(plain.setup().get().isFinishing());
        assertNull(shadowOf(plain.get()).getNextStartedActivity());
        assertTrue(server.received(INIT).isEmpty());
    }
}
