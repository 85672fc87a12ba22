/*
 * Obtains the device OAID from MdidSdkHelper and passes it to an AppIdsUpdater at most once, with
 * a 3-second fallback. getDeviceIds starts the SDK with this object as its listener, then always
 * starts a HandlerThread and posts a delayed message to it. The SDK's OnSupport callback and the
 * delayed task compete for the synchronized markCallBack flag. The first one reports the OAID or
 * an empty string, the other is dropped, and the delayed task then quits the thread.
 */
package com.cyvadex.question.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DemoHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    /**
     * Set once by markCallBack and never reset, so each instance reports at most one result.
     */
    private boolean hasCallBack = false;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    public DemoHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }

    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    private void afterCheckCallBack() {
        // Order matters: delayedOperation creates backgroundHandler, and scheduleDelayedTask
        // dereferences it, so swapping these calls throws a NullPointerException.
        delayedOperation("delay_time");
        scheduleDelayedTask(3000L);
    }

    private HandlerThread handlerThread;
    private Handler backgroundHandler;
    private static final int MSG_DELAYED_TASK = 0;

    private void performDelayedTask() {
        System.out.println("Delay task executed on " + Thread.currentThread().getName());
        // If OnSupport already reported, markCallBack returns false and the listener is not called
        // again, but the thread is still stopped below.
        if (markCallBack()) {
            if (_listener != null) {
                _listener.OnIdsAvalid("");
            }
        }
        stop();
    }

    /**
     * Test-and-set under the instance lock, so if the delayed task and OnSupport run on different
     * threads, only the first caller gets true.
     */
    private synchronized boolean markCallBack() {
        if (hasCallBack) {
            return false;
        }
        hasCallBack = true;
        return true;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        if (_supplier == null) {
            // With a null listener the && skips markCallBack, which leaves the flag unset for the
            // delayed task.
            if (_listener != null && markCallBack()) {
                _listener.OnIdsAvalid("");
            }
        } else {
            String OAID = _supplier.getOAID();
            _supplier.getVAID();
            _supplier.getAAID();
            if (_listener != null && markCallBack()) {
                _listener.OnIdsAvalid(OAID);
            }
        }
    }

    public void delayedOperation(String threadName) {
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler built
        // next is bound to a live queue.
        Looper looper = handlerThread.getLooper();
        backgroundHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DELAYED_TASK) {
                    performDelayedTask();
                }
            }
        };
    }


    public void getDeviceIds(Context cxt) {
        int errCode = initMdidSdk(cxt);
        // Every return code falls back to the delayed callback
        if (errCode != 1008612) {
            switch (errCode) {
                case 1008615:
                    afterCheckCallBack();
                    break;
                case 1008614:
                    afterCheckCallBack();
                    break;
                case 1008613:
                    afterCheckCallBack();
                    break;
                case 1008611:
                    afterCheckCallBack();
                    break;
                default:
                    afterCheckCallBack();
                    break;
            }
        } else {
            afterCheckCallBack();
        }
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    /**
     * Precondition: delayedOperation has run and stop has not, otherwise backgroundHandler is null
     * here.
     */
    public void scheduleDelayedTask(long delayMillis) {
        Message msg = backgroundHandler.obtainMessage(MSG_DELAYED_TASK);
        backgroundHandler.sendMessageDelayed(msg, delayMillis);
    }


    /**
     * quit drops pending messages, and clearing both fields makes a repeated stop call a no-op.
     */
    public void stop() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            backgroundHandler = null;
        }
    }
}
