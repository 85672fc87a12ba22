package com.cyvadex.commonsdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Times each new connection of a call and hands the time to NetWorkUtil.checkConnectTime, which
 * warns about a slow network. A connection that fails counts with the time it took to fail.
 */
public class XtmEventListener extends EventListener {

    /** One listener per call, as OkHttp's eventListenerFactory expects. */
    public static final EventListener.Factory FACTORY = call -> new XtmEventListener();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private long connectStart;

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        report();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        report();
    }

    private void report() {
        if (connectStart == 0) {
            return;
        }
        final long connectTime = System.currentTimeMillis() - connectStart;
        connectStart = 0;
        // checkConnectTime may show a toast, so it runs on the main thread.
        MAIN_HANDLER.post(() -> NetWorkUtil.INSTANCE.checkConnectTime(connectTime));
    }
}
