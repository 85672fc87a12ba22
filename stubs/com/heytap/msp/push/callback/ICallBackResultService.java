// Stand-in for Heytap (OPPO) push's result callback (com.heytap.msp.push.callback.
// ICallBackResultService), written from push.PushManager, which implements all six answers.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    /** Registration: code 0 = success, with the registration id; else a message in the third argument. */
    void onRegister(int responseCode, String registerId, String packageName, String miniPackageName);

    void onUnRegister(int responseCode, String packageName, String miniPackageName);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    /** Whether the app may show notifications: status 0 = yes, 1 = no. */
    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message, String packageName, String miniPackageName);
}
