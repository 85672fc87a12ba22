/*
 * Checks that CrashHandler, which is the default uncaught-exception handler once the app has
 * started, turns an exception from another thread into a log file under external files/crash. The
 * log holds the version name, the exception and its cause. The handler then relaunches the app
 * through its launch intent and kills the process.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.cyvadex.question.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The crash log: an uncaught exception after App's start is written under the app's external files. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Test
    public void anUncaughtExceptionLeavesItsCrashLogAndRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted before the crash, so the handler can write to
        // external files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("question list broke", new NullPointerException("no subject"));
        });
        worker.start();
        // join returns only after the thread ends, and the default handler runs on that thread
        // first, so the log exists by the time the checks run.
        worker.join();

        File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
        assertEquals(1, logs.length);
        // crash-yyyy-MM-dd-HH-mm-ss-<digits>.log, one file per crash.
        assertTrue(logs[0].getName().matches("crash-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0.0"));
        assertTrue(log.contains("IllegalStateException: question list broke"));
        // The cause's message is logged too, not just the outer exception's.
        assertTrue(log.contains("NullPointerException: no subject"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        // The relaunch uses the same component as the launcher intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                restart.getComponent());
        // The crashed process ends after the relaunch, or the app stays frozen.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
