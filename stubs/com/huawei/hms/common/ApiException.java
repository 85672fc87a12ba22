// Stand-in for HMS Core's API failure (com.huawei.hms.common.ApiException), written from
// push.PushManager, which catches it around HmsInstanceId.getToken: a status code and message.
package com.huawei.hms.common;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
