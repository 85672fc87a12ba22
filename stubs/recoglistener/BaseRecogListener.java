// Stand-in for the Baidu speech demo's status listener (recoglistener.BaseRecogListener), the base
// of the app's MyMessageStatusRecogListener: the callbacks asr.Recognizer makes, in the order of a
// recognition (ready, begin, volume, partial results, end, final result, finish or error, exit).
// Each does nothing here; subclasses override the ones they report.
package recoglistener;

import recog.RecogResult;

public abstract class BaseRecogListener {

    /** The engine is ready: the user may speak. */
    public void onAsrReady() {
    }

    /** Speech has begun. */
    public void onAsrBegin() {
    }

    /** Speech has ended; recognition goes on. */
    public void onAsrEnd() {
    }

    /** The text recognised so far. */
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    /** Semantic (NLU) result of an online recognition. */
    public void onAsrOnlineNluResult(String nluResult) {
    }

    /** The recognised text, best candidate first. */
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    /** Recognition has finished without error. */
    public void onAsrFinish(RecogResult recogResult) {
    }

    /** Recognition has failed. */
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
    }

    /** A long-speech session has ended. */
    public void onAsrLongFinish() {
    }

    /** Input volume: percent of full scale, and the level itself. */
    public void onAsrVolume(int volumePercent, int volume) {
    }

    /** The engine has stopped and is idle. */
    public void onAsrExit() {
    }

    /** An offline grammar has been loaded. */
    public void onOfflineLoaded() {
    }

    /** The offline grammar has been unloaded. */
    public void onOfflineUnLoaded() {
    }
}
