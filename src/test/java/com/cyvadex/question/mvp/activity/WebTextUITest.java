/*
 * Opens the agreement pages the way a first-time user does: fresh install, launch, wait for the
 * privacy dialog, tap a link in it. openFromDialog checks that the link started WebTextUI and
 * opens it from that intent; shown reads the last HTML loaded into the page's WebView, or null
 * when none was loaded. One test reads the user agreement from the server and leaves with back;
 * the other makes the server refuse and expects the title but no text.
 */
package com.cyvadex.question.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.cyvadex.question.Host;
import com.cyvadex.question.R;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The agreement pages, opened from the first open's privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebTextUITest {

    private ApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Before
    public void freshInstall() throws Exception {
        // Host.server() returns the shared server the class setup configured; freshInstall then
        // resets it for this test.
        server = Host.server();
        Host.freshInstall();
    }

    private Activity openFromDialog(int link) throws Exception {
        Activity welcome = Host.launch().get();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(link).performClick();
        // getNextStartedActivity also removes the intent from the queue, so it can be read only
        // once.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebTextUI.class.getName(), next.getComponent().getClassName());
        return Host.open(WebTextUI.class, next).get();
    }

    private static ShadowWebView.LoadDataWithBaseURL shown(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.text_web)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void userAgreementShowsTheServersTextUnderItsTitle() throws Exception {
        Activity page = openFromDialog(R.id.one_tv);
        Host.runUntil(() -> shown(page) != null);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shown(page).data.contains("欢迎使用本应用"));
        // This link asks api/v1/protocol with tag user_protocol.
        assertEquals("user_protocol", server.received("api/v1/protocol").get(0).params.get("tag"));
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPolicyHasItsTitleAndARefusingServerShowsNoText() throws Exception {
        server.setRefusing(true);
        Activity page = openFromDialog(R.id.two_tv);
        Host.runUntil(() -> !server.received("api/v1/protocol").isEmpty());
        // After the refused request the looper runs out, so a load made later would also show up
        // as a non-null result.
        Host.runUntil(() -> false);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertNull(shown(page));
    }
}
