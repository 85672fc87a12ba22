// Stand-in for androidx.core.app.JobIntentService (AndroidX core, an AAR that no registry here
// serves as a jar). Written from com.cyvadex.question.widget.HomeWidgetBackgroundService, which
// enqueues work with enqueueWork and handles it in onHandleWork. Work is delivered by starting the
// service (the route JobIntentService takes before Android O); the service hands each work intent,
// in order, to onHandleWork on one background thread and stops itself when the queue is empty.
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A service that handles enqueued work intents one after another off the main thread. */
public abstract class JobIntentService extends Service {

    private ExecutorService worker;

    public JobIntentService() {
    }

    /**
     * Queues the work for the service class cls; the service is started if it is not running.
     * jobId names the job on the JobScheduler route, which this stand-in does not take.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        Intent intent = new Intent(work);
        intent.setComponent(new ComponentName(context, cls));
        context.startService(intent);
    }

    /** Called on the background thread for each work intent, in the order they were enqueued. */
    protected abstract void onHandleWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(() -> {
            onHandleWork(intent);
            // stops only once the last start request has been handled
            stopSelf(startId);
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        worker.shutdown();
    }
}
