package com.cyvadex.commonsdk.network;

/**
 * The envelope every API reply comes in: {"code": 200, "message": "...", "data": ...}. code is
 * null when the reply has none; data is null when the reply carries no data.
 */
public class ResponseData<T> {

    private Integer code;
    private String message;
    private T data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
