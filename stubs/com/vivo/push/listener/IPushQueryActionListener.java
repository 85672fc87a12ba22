// Stand-in for vivo push's query callback (com.vivo.push.listener.IPushQueryActionListener),
// written from push.PushManager (getRegId): the registration id, or the failure code (an Integer).
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String regId);

    void onFail(Object code);
}
