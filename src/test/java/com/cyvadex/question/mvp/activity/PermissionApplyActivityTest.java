/*
 * Tests the consent page that a user who declined before meets on the next open. declinedBefore
 * sets the agreement flag to 2, gives the server a dictionary whose default noSearchChannel entry
 * is 2, launches WelcomeActivity, takes the for-result intent it started and opens
 * PermissionApplyActivity from it, checking that no init request went out yet. answer hands the
 * finished page's result back to WelcomeActivity and waits for the init request, so each test taps
 * on the page first and calls answer after.
 */
package com.cyvadex.question.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.cyvadex.commonsdk.bean.UserInfoModel;
import com.cyvadex.question.Host;
import com.cyvadex.question.R;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The consent page: a later open after declining asks there; WelcomeActivity takes the answer (1234). */
@RunWith(RobolectricTestRunner.class)
public class PermissionApplyActivityTest {

    private static final String INIT = "api/v2/common/init";
    private ApiServer server;
    private Activity welcome;
    private Activity page;
    private Intent asked;

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Before
    public void declinedBefore() throws Exception {
        // Host.server() gives the shared server each time, so this is the one the class setup
        // already pointed the app at.
        server = Host.server();
        Host.openedBefore();
        UserInfoModel.setPermissionAgree("2");
        server.replaceData("dictionary.json", "{\"noSearchChannel\": ["
                + "{\"key\": \"default\", \"value\": \"2\"}, {\"key\": \"huawei\", \"value\": \"1\"}]}");
        welcome = Host.launch().get();
        ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        // The page must be started for a result with request code 1234; answer delivers the result
        // back through this same intent.
        assertEquals(1234, started.requestCode);
        asked = started.intent;
        page = Host.open(PermissionApplyActivity.class, asked).get();
        assertTrue("nothing starts before the answer", server.received(INIT).isEmpty());
    }

    private void answer() throws Exception {
        assertTrue(page.isFinishing());
        shadowOf(welcome).receiveResult(asked,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Host.runUntil(() -> !server.received(INIT).isEmpty());
    }

    @Test
    public void agreeRecordsConsentAndStarts() throws Exception {
        // rl_three hides only once the dictionary reply has been applied, so the looper runs until
        // then.
        Host.runUntil(() -> page.findViewById(R.id.rl_three).getVisibility() == View.GONE);
        assertEquals("this channel's entry hides the row", View.GONE, page.findViewById(R.id.rl_three).getVisibility());
        page.findViewById(R.id.tv_agree).performClick();
        // Agreeing sets result 1 and finishes the page, which answer requires before it delivers
        // the result.
        assertEquals("1", shadowOf(page).getResultIntent().getStringExtra("result"));
        answer();
        assertEquals("1", UserInfoModel.getPermissionAgree());
        assertFalse(server.received(INIT).isEmpty());
    }

    @Test
    public void disagreeAsksAgainAndCanStillDecline() throws Exception {
        page.findViewById(R.id.tv_no_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_tv).performClick();
        // Declining in the second dialog sets result 0, and after the answer the stored flag stays
        // 2.
        assertEquals("0", shadowOf(page).getResultIntent().getStringExtra("result"));
        answer();
        assertEquals("2", UserInfoModel.getPermissionAgree());
    }
}
