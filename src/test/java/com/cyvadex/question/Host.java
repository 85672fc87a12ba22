package com.cyvadex.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import app.support.PrefsStore;

import com.cyvadex.commonsdk.bean.UserInfoModel;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The host's part under Robolectric: the stand-in server, the launcher's start and the main looper. */
public final class Host {

    private Host() {
    }

    /** The stand-in API server, with the app's base-URL settings pointed at it (call before App.onCreate). */
    public static ApiServer server() throws Exception {
        ApiServer server = ApiServer.shared();
        System.setProperty("API_BASE_URL", server.baseUrl());
        System.setProperty("LOG_API_URL", server.baseUrl().replaceFirst("/$", ""));
        return server;
    }

    /** A fresh install: the stand-in server reset, no cached Flutter engine, empty preferences. */
    public static void freshInstall() throws Exception {
        server().reset();
        FlutterEngineCache.getInstance().clear();
        // The preference store is a process singleton; each test is a fresh install.
        ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
    }

    /** A fresh install whose user agreed to the privacy dialog and saw the first start before. */
    public static void openedBefore() throws Exception {
        freshInstall();
        UserInfoModel.setFirstOpen("1");
        UserInfoModel.setFirstOpenAd("1");
        UserInfoModel.setPermissionAgree("1");
    }

    /** Opens the app as the launcher does: the enabled deskIcon alias's MAIN/LAUNCHER intent. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo alias = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String target = alias.targetActivity != null ? alias.targetActivity : alias.name;
        return open((Class<Activity>) Class.forName(target), intent);
    }

    /** The first open as the user makes it: the launcher, the privacy dialog agreed; gives MainActivity. */
    public static Activity firstOpen() throws Exception {
        Activity welcome = launch().get();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome).get();
    }

    /** A later open as the user makes it: the launcher, WelcomeActivity until it moves on; gives MainActivity. */
    public static Activity laterOpen() throws Exception {
        Activity welcome = launch().get();
        runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome).get();
    }

    /** Creates, starts, resumes and shows an activity for an intent, as the system does. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the activity that from started, if any. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null
                : open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Runs the main looper, letting time pass in 100 ms steps, until done (at most 60 s of app time). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a view shows: the texts of its visible text views, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
