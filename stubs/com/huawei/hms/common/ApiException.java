// Stand-in for HMS Core's API failure (com.huawei.hms.common.ApiException), written from
// push.PushManager, which catches it around HmsInstanceId.getToken: a message that starts with
// the status code.
package com.huawei.hms.common;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
