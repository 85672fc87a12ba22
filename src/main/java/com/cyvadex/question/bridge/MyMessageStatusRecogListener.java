/*
 * Turns speech recognition callbacks into Handler messages. Each reported event builds a JSON
 * object holding the latest volume, an event code, a text and the output file path, and sends it
 * with that code as Message.what. The codes are 2 on exit, 3 ready, 4 begin, 5 end, 6 volume, 7
 * partial result, 8 final result and 9 error. Volume and file path are shared state read by every
 * message, so each event carries the last volume seen.
 */
package com.cyvadex.question.bridge;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import recog.RecogResult;

import recoglistener.BaseRecogListener;

import com.google.gson.Gson;

/**
 * 将识别回调转为 JSON 消息发送给 Handler
 */

public class MyMessageStatusRecogListener extends BaseRecogListener {

    private static final String TAG = "MyMessageStatusRecogListener";

    /**
     * Reset to 0 when the engine is ready and set to wall-clock milliseconds when speech ends; it
     * is not part of the payload.
     */
    private long speechEndTime = 0;
    private long mVolume = 0;
    private boolean needTime = true;
    private Gson gson = new Gson();
    private Handler handler;
    private String mOutFilePath = "";

    public MyMessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }


    /**
     * Gson serializes the map into the keys volume, code, message and outFile; for example, volume
     * 40 with code 6. With no handler the JSON is built but nothing is sent.
     */
    private void sendMessage(String message, int what) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("volume", mVolume);
        payload.put("code", what);
        payload.put("message", message);
        payload.put("outFile", mOutFilePath);
        String jsonMsg = gson.toJson(payload);
        if (handler == null) {
            return;
        }
        final Message msg = Message.obtain();
        msg.what = what;
        msg.obj = jsonMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onAsrReady() {
        // 引擎准备就绪，可以开始说话
        super.onAsrReady();

        // Clears the per-session values so the ready message and later ones do not carry the
        // previous session's volume.
        speechEndTime = 0;
        mVolume = 0;
        sendMessage("", 3);

    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
        sendMessage("\u68c0\u6d4b\u5230\u7528\u6237\u8bf4\u8bdd", 4);
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        speechEndTime = System.currentTimeMillis();
        sendMessage("\u68c0\u6d4b\u5230\u7528\u6237\u8bf4\u8bdd", 5);
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        super.onAsrOnlineNluResult(nluResult);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        // Only the first candidate is sent, as code 8.
        String message = results[0];
        sendMessage(message, 8);

    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        super.onAsrFinish(recogResult);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage,
                                 RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);

        // Joins both error codes and the description after a fixed prefix; codes 3 and 3101 with
        // description d give the prefix, then "3 ,3101 ; d".
        String message = "\u9519\u8bef\u7801\uff1a" + errorCode + " ," + subErrorCode + " ; " + descMessage;
        sendMessage(message, 9);
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        super.onAsrVolume(volumePercent, volume);
        // Stores the percentage, not the raw volume, and every later message reports it until the
        // next volume callback or ready.
        mVolume = volumePercent;
        sendMessage("\u68c0\u6d4b\u5230\u7528\u6237\u8bf4\u8bdd\u97f3\u91cf", 6);
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        sendMessage("\u8bc6\u522b\u5f15\u64ce\u7ed3\u675f\u5e76\u7a7a\u95f2\u4e2d", 2);
    }

    @Override
    public void onOfflineLoaded() {
    }

    @Override
    public void onOfflineUnLoaded() {
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        // The partial result is sent before the base class handles it, unlike the other callbacks.
        sendMessage(results[0], 7);
        super.onAsrPartialResult(results, recogResult);
    }

    /**
     * This path is sent as outFile in every later message; it is an empty string until set.
     */
    public void setOutFile(String mOutFilePath) {
        this.mOutFilePath = mOutFilePath;
    }
}
