/*
 * Receives Xiaomi push callbacks and passes the useful ones to the PushManager listener, tagged
 * with the XiaoMi vendor. Command results are matched by command name. On a zero result code the
 * command's arguments are kept in public fields and a localized log line is built from
 * PushResources strings; otherwise the failure reason goes into the log line. Arriving and clicked
 * notifications are both turned into an SdkMsgBean holding the title, the description and a url
 * read from the JSON content. The listener is looked up on every call and skipped when null.
 */
package com.cyvadex.push.mipush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.cyvadex.push.bean.SdkMsgBean;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushManager;
import push.PushResources;
import push.PushVendors;

public class MiMessageReceiver extends PushMessageReceiver {

    /**
     * Tag for every Log call here except onReceiveRegisterResult, which logs under its own method
     * name.
     */
    public String logTag = "MiMessageReceiver";
    // 消息接收解析
    // 来接收服务器发送的消息

    // 响应命令的回调接口
    // 包括请求小米推送服务的处理结果: 所有的命令请求结果都以异步消息的形式返回
    // 用户注册、取消注册的处理结果
    // 为某个用户(或设备)设置、取消设置账号的处理结果
    // 订阅、取消订阅某个topic的处理结果
    // 设置、取消设置接收消息的时间的处理结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        Log.v(logTag, "onCommandResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read only when present: a null or empty list gives null for both, and a
        // one-element list gives a value only for cmdArg1.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // Command names are compared as exact literals. Any name not listed falls to the last
        // branch, which logs only message.getReason().
        if ("register".equals(command)) {
            // A result code of 0 means success. Only then is the first argument stored as the
            // registration id and passed to the listener.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                if (PushManager.Companion.getListener() != null) {
                    PushManager.Companion.getListener().onSuccessRegId(PushVendors.Vendor.XiaoMi, regId);
                }
                log = context.getString(PushResources.Strings.registerSuccess);
            } else {
                log = context.getString(PushResources.Strings.registerFail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                // getString fills the resource's format placeholders with the alias; the failure
                // branch fills them with the reason text instead.
                log = context.getString(PushResources.Strings.setAliasSuccess,
                        cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.setAliasFail,
                        message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                log = context.getString(PushResources.Strings.unsetAliasSuccess, cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.unsetAliasFail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(PushResources.Strings.setAccountSuccess, cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.setAccountFail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(PushResources.Strings.unsetAccountSuccess, cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.unsetAccountFail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(PushResources.Strings.subscribeTopicSuccess, cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.subscribeTopicFail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(PushResources.Strings.unsubscribeTopicSuccess, cmdArg1);
            } else {
                log = context.getString(PushResources.Strings.unsubscribeTopicFail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            // Both bounds come from the arguments, the start from the first and the end from the
            // second. Either may be null if the list is shorter.
            if (message.getResultCode() == 0L) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
                log = context.getString(PushResources.Strings.setAcceptTimeSuccess,
                        cmdArg1, cmdArg2);
            } else {
                log = context.getString(PushResources.Strings.setAcceptTimeFail, message.getReason());
            }
        } else {
            log = message.getReason();
        }

        // Every branch assigns log, so each command result writes exactly one debug line, prefixed
        // with the time from getCurrentTime.
        Log.d(logTag, getCurrentTime() + "    " + log);

    }
    // 接收服务器推送的通知消息
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        Log.v(logTag, "onNotificationMessageArrived is called. " + message.toString());

        // A bean field stays untouched when the matching title or description on the message is
        // null.
        SdkMsgBean msg = new SdkMsgBean();

        if (message.getTitle() != null) msg.setTitle(message.getTitle());
        if (message.getDescription() != null) msg.setContent(message.getDescription());
        // The url stays empty when the content has no "url" key. If the content is not valid JSON,
        // setSkipContent is never called.
        String url = "";
        if (message.getContent() != null) {
            try {
                JSONObject json = (new JSONObject(message.getContent()));
                if (json.has("url")) {
                    url = json.getString("url");
                }
                msg.setSkipContent(url);
            }catch (JSONException e){
                // A parse failure is only printed; the bean is still delivered to the listener
                // below.
                e.printStackTrace();
            }

        }

        // Delivered as an arrival. The click callback builds the same bean but calls
        // onSuccessMsgClick.
        if (PushManager.Companion.getListener() != null) {
            PushManager.Companion.getListener().onSuccessMsg(PushVendors.Vendor.XiaoMi, msg);
        }

    }

    /**
     * 点击时，而不是收到时
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(logTag, "onNotificationMessageClicked is called. " + message.toString());

        // Builds the bean exactly as onNotificationMessageArrived does: title, description and the
        // JSON url.
        SdkMsgBean msg = new SdkMsgBean();

        if (message.getTitle() != null) msg.setTitle(message.getTitle());
        if (message.getDescription() != null) msg.setContent(message.getDescription());
        String url = "";
        if (message.getContent() != null) {
            try {
                JSONObject json = (new JSONObject(message.getContent()));
                if (json.has("url")) {
                    url = json.getString("url");
                }
                // Also called when the JSON has no url key, so the skip content is then an empty
                // string; invalid JSON skips this call.
                msg.setSkipContent(url);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

        if (PushManager.Companion.getListener() != null) {
            PushManager.Companion.getListener().onSuccessMsgClick(PushVendors.Vendor.XiaoMi, msg);
        }

    }

    // 接收服务器推送的透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are only logged and never reach the PushManager listener.
        Log.v(logTag, "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Registration results are only logged here; regId is set in the register branch of
        // onCommandResult.
        Log.v("onReceiveRegisterResult", "onReceiveRegisterResult is called. " + message.toString());
    }

    /**
     * These fields hold the last successful values copied from command arguments in
     * onCommandResult. They start null and are overwritten by later results, including the unset
     * commands.
     */
    public String regId;
    public String alias;
    public String topic;
    public String account;
    public String acceptTimeStart;
    public String acceptTimeEnd;

    /**
     * Formats the current time as month-day, then hours:minutes:seconds, for the log prefix. A new
     * formatter is made on each call, so none is shared between calls.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd hh:mm:ss");
        return df.format(new Date());
    }
}
