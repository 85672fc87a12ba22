/*
 * Drives one app start from the launcher intent to MainActivity and prints what a user meets on
 * the way. The class-level setup fetches the server first, so the base-URL properties exist before
 * the app is built. start then loops: it runs the main looper until a dialog shows, another screen
 * is started or the current one finishes, prints new API calls and toasts, taps the agree button
 * of a showing dialog, and otherwise opens the started screen. After MainActivity it lets the
 * looper run out and lists which of the known channel names have a handler on the cached engine.
 */
package com.cyvadex.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.cyvadex.question.mvp.activity.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README "Start"): starts the stand-in API server, opens the app as the launcher
 * does, agrees to the privacy dialog and prints each screen, dialog, toast and API call on the way to
 * MainActivity. Kept out of the plain test run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Channel names checked on the cached engine at the end; a name missing from this array is
     * never reported, even if it has a handler.
     */
    private static final String[] CHANNELS = {"com.pages.flutter.iOSTest.demo", "com.cyvadex.questions.invite",
            "com.cyvadex.questions.pushRid", "com.cyvadex.questions.pushPage", "com.cyvadex.flutter.commonsdk",
            "com.cyvadex.questions.voice", "com.cyvadex.questions.webview"};

    private static ApiServer server;
    /**
     * calls and toasts count what report has already printed, so each report prints only what came
     * after; as instance fields they start at zero for the test run.
     */
    private int calls;
    private int toasts;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Test
    public void start() throws Exception {
        System.out.println("stand-in API server at " + server.baseUrl());
        Activity activity = Host.launch().get();
        System.out.println("screen: " + activity.getClass().getName() + " " + shows(activity.getWindow().getDecorView()));
        // The loop ends once a MainActivity is reached; if a screen finishes without starting
        // another, follow gives null and the method returns early instead.
        while (!(activity instanceof MainActivity)) {
            Activity current = activity;
            // current is a separate variable because the lambda needs an effectively final value
            // while activity changes each round.
            Host.runUntil(() -> Host.dialog() != null || shadowOf(current).peekNextStartedActivity() != null || current.isFinishing());
            report();
            Dialog dialog = Host.dialog();
            if (dialog != null) {
                System.out.println("dialog: " + shows(dialog.getWindow().getDecorView()));
                TextView agree = dialog.findViewById(R.id.sure_tv);
                System.out.println("tap: " + agree.getText());
                agree.performClick();
                // After the tap the same activity is waited on again, since agreeing may show
                // another dialog or start the next screen.
                continue;
            }
            ActivityController<Activity> next = Host.follow(current);
            if (next == null) {
                System.out.println(current.getClass().getSimpleName() + " closed without opening a screen");
                return;
            }
            activity = next.get();
            System.out.println("screen: " + activity.getClass().getName() + " " + shows(activity.getWindow().getDecorView())
                    + (activity.getIntent().getExtras() != null ? " " + activity.getIntent().getExtras() : ""));
        }
        // A condition that is never true makes runUntil take all 600 steps, about 60 s of app
        // time, so delayed work on MainActivity has run before the last report.
        Host.runUntil(() -> false);
        report();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("io.flutter");
        List<String> open = new ArrayList<>();
        for (String channel : CHANNELS) {
            // A channel is listed only when the engine's executor returns a handler for it.
            if (engine.getDartExecutor().getMethodCallHandler(channel) != null) {
                open.add(channel);
            }
        }
        System.out.println("Flutter engine io.flutter, channels with a handler: " + open);
    }

    /** The visible leaf views: a text view's text, else the view's id name or class. */
    private static List<String> shows(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A TextView is printed even when its text is empty, unlike in Host.texts; a FlutterView
        // is not descended into and is printed as one leaf.
        if (view instanceof TextView) {
            out.add("\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && !(view instanceof io.flutter.embedding.android.FlutterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shows(((ViewGroup) view).getChildAt(i)));
            }
        } else {
            // A view without an id has getId() of View.NO_ID, which is -1, so it falls back to its
            // simple class name.
            out.add(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                    : view.getClass().getSimpleName());
        }
        return out;
    }

    /** Prints the API calls and toasts since the last report. */
    private void report() {
        List<ApiServer.Received> all = server.received();
        for (; calls < all.size(); calls++) {
            System.out.println("API: " + all.get(calls).method + " " + all.get(calls).path + " " + all.get(calls).params);
        }
        // Only the latest toast's text can be read, so when several toasts came since the last
        // report the same text is printed for each of them.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
