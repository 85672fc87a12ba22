/*
 * Holds one click-report payload as a mutable bean. A caller either fills every reportable field
 * through the full constructor, or starts from defaults and sets fields one by one, then reads
 * them back through the getters. Platform text and device brand are fixed at construction and have
 * no setters. Every @NotNull String field starts as empty text, except login_id which starts as
 * "0", and both the constructor and the setters reject null for those fields, so their getters
 * never return null.
 */
package com.cyvadex.commonsdk.bean;

import android.os.Build;

import support.TimeUtil;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UploadClickInfoRequest {
    @NotNull
    private String device_id = "";
    @NotNull
    private String app_type = "";
    /**
     * android  or ios
     */
    @NotNull
    private final String request_type = "android";
    /**
     * Build.BRAND is read once when the object is constructed, and the field is final with no
     * setter, so each request always reports the brand of the device that created it.
     */
    private final String device_type = Build.BRAND;
    /**
     * Stays 0 when the no-arg constructor is used; this class gives no meaning to particular
     * values.
     */
    private int type;//上报类型
    /**
     * 登陆后，获取uid
     */
    @NotNull
    private String login_id = "0";
    @NotNull
    private String referer = "";
    /**
     * A plain long with no unit handling here; it stays 0 unless the full constructor or setTime
     * supplies a value.
     */
    private long time;
    @NotNull
    private String event_id = "";
    @NotNull
    private String source = "";
    @NotNull
    private String extra = "";
    /**
     * Captured by TimeUtil.now() when the object is built, independently of time. Unlike the other
     * String fields it has no null check, so setCurrentTime(null) is accepted and getCurrentTime
     * can then return null.
     */
    private String currentTime = TimeUtil.now();

    /**
     * Leaves every field at its initializer: type and time are 0, the strings are empty, and
     * login_id is "0".
     */
    public UploadClickInfoRequest() {
    }

    /**
     * All String arguments are checked for null before any field is assigned, so a null argument
     * throws and no half-filled object is produced; type and time are primitives and need no
     * check.
     */
    public UploadClickInfoRequest(@NotNull String device_id, @NotNull String app_type, int type, @NotNull String login_id, @NotNull String referer, long time, @NotNull String event_id, @NotNull String source, @NotNull String extra) {
        Intrinsics.checkNotNullParameter(device_id, "device_id");
        Intrinsics.checkNotNullParameter(app_type, "app_type");
        Intrinsics.checkNotNullParameter(login_id, "login_id");
        Intrinsics.checkNotNullParameter(referer, "referer");
        Intrinsics.checkNotNullParameter(event_id, "event_id");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(extra, "extra");
        this.device_id = device_id;
        this.app_type = app_type;
        this.type = type;
        this.login_id = login_id;
        this.referer = referer;
        this.time = time;
        this.event_id = event_id;
        this.source = source;
        this.extra = extra;
    }

    @NotNull
    public final String getApp_type() {
        return this.app_type;
    }

    public final String getCurrentTime() {
        return currentTime;
    }

    @NotNull
    public final String getDevice_id() {
        return this.device_id;
    }

    public final String getDevice_type() {
        return this.device_type;
    }

    @NotNull
    public final String getEvent_id() {
        return event_id;
    }

    @NotNull
    public final String getExtra() {
        return this.extra;
    }

    @NotNull
    public final String getLogin_id() {
        return this.login_id;
    }

    @NotNull
    public final String getReferer() {
        return referer;
    }

    @NotNull
    public final String getRequest_type() {
        return this.request_type;
    }

    @NotNull
    public final String getSource() {
        return this.source;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getType() {
        return this.type;
    }

    public final void setApp_type(@NotNull String app_type) {
        // Rejects null the same way the constructor does, which keeps the non-null contract of the
        // getter; the other String setters below follow the same rule.
        Intrinsics.checkNotNullParameter(app_type, "<set-?>");
        this.app_type = app_type;
    }

    public final void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public final void setDevice_id(@NotNull String device_id) {
        Intrinsics.checkNotNullParameter(device_id, "<set-?>");
        this.device_id = device_id;
    }

    public final void setEvent_id(@NotNull String event_id) {
        Intrinsics.checkNotNullParameter(event_id, "<set-?>");
        this.event_id = event_id;
    }

    public final void setExtra(@NotNull String extra) {
        Intrinsics.checkNotNullParameter(extra, "<set-?>");
        this.extra = extra;
    }

    public final void setLogin_id(@NotNull String login_id) {
        Intrinsics.checkNotNullParameter(login_id, "<set-?>");
        this.login_id = login_id;
    }

    public final void setReferer(@NotNull String referer) {
        Intrinsics.checkNotNullParameter(referer, "<set-?>");
        this.referer = referer;
    }

    public final void setSource(@NotNull String source) {
        Intrinsics.checkNotNullParameter(source, "<set-?>");
        this.source = source;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
