/*
 * Connects Flutter's voice channel to a native speech recognizer. Flutter sends start, stop,
 * cancel, permission and destory, and recognizer status comes back as voiceState calls.
 * initBaiduAsr must run first, since it builds the recognizer and a listener that posts to the
 * shared handler; until then the recognizer calls are skipped. Each start picks a fresh PCM path
 * and gives it to both the listener and the recognizer. Microphone consent is kept in PrefsStore
 * under microphonePermission and reported back as permissionResult.
 */
package com.cyvadex.question.bridge

import android.Manifest
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import app.AppUtils
import app.DialogHelper
import app.LogUtil
import app.NoPermissionDialog
import app.ToastUtil
import asr.Recognizer
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.io.File
import com.permissionx.guolindev.PermissionX
import app.support.PrefsStore

object VoiceBridge {
    private var methodChannelName : String = "com.cyvadex.questions.voice"
    var mMethodChannelVoice: MethodChannel? = null
    private var mActivity: BaseActivity? = null
    private var myRecognizer: Recognizer? = null
    private var listener: MyMessageStatusRecogListener? = null
    private var outFileString = ""

    /**
     * Replaces any earlier recognizer and listener, and keeps the activity for permission prompts.
     */
    fun initBaiduAsr(activity: BaseActivity) {
        mActivity = activity
        listener = MyMessageStatusRecogListener(handler)
        myRecognizer = Recognizer(activity, listener)
    }

    fun releaseBaiduAsr(){
        myRecognizer?.release()
    }

    fun initMethodCHannel(messenger: BinaryMessenger) {
        mMethodChannelVoice = MethodChannel(messenger, methodChannelName)
        //native 接收flutter消息并执行native代码
        mMethodChannelVoice?.setMethodCallHandler(MethodChannel.MethodCallHandler { call, result ->
            LogUtil.error("TAG__ call.method : ${call.method } _argment ; ${call.arguments}")
            // Known methods answer success at once, although start and permission finish later
            // through voiceState or permissionResult; unlisted names get no reply.
            when (call.method.toString()) {
                "start" -> {
                    start()
                    result.success("")
                }
                "stop" -> {
                    myRecognizer?.stop()
                    result.success("")
                }
                "cancel" -> {
                    myRecognizer?.cancel()
                    result.success("")
                }
                "permission" -> {
                    havPermission()
                    result?.success("success")
                }
                "destory" -> {
                    myRecognizer?.release()
                    result.success("")
                }
                else -> {
                }
            }
        })
    }

    /**
     * Builds <external storage>/questionsASR/<millis>.pcm, creating the folder if needed but not
     * the file, and keeps the path in outFileString.
     */
    private fun creatPcmFile(){
        val savePath = Environment.getExternalStorageDirectory().toString() + "/questionsASR/"
        val fileName = savePath+System.currentTimeMillis() + ".pcm"
        val file = File(fileName)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        outFileString = fileName
    }


    /**
     * A stored "0" only checks the system permission, then either reports "1" or shows a settings
     * toast. Any other value runs a PermissionX request with an explanation first, which needs
     * mActivity set by initBaiduAsr because of the !!.
     */
    private fun havPermission() {
        val permission = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        if (PrefsStore.getInstance().getString("microphonePermission").equals("0")) {
            if (AppUtils.hasRecordAudioPermission(mActivity)) {
                mMethodChannelVoice?.invokeMethod("permissionResult", "1")
            } else {
                ToastUtil.showShortToast2("请去设置中开启权限")
            }
        } else {
            PermissionX.init(mActivity!!)
                .permissions(permission)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        NoPermissionDialog(
                            mActivity!!, "语音搜题功能需获取录音权限才能正常使用，请先开启权限", deniedList!!
                        )
                    )
                }
                .request({ allGranted, grantedList, _ ->
                    when (allGranted) {
                        true -> {
                            mMethodChannelVoice?.invokeMethod("permissionResult", "1")
                        }
                        else -> {
                            // On denial, "1" asks again and "0" re-enters only if recording is now
                            // granted. Any other value shows a dialog whose first action stores
                            // "0" and whose second stores "1" and asks again.
                            if (PrefsStore.getInstance().getString("microphonePermission").equals("1")) {
                                havPermission()
                            } else if (PrefsStore.getInstance().getString("microphonePermission").equals("0")) {
                                if (AppUtils.hasRecordAudioPermission(mActivity)) {
                                    havPermission()
                                } else {
                                    ToastUtil.showShortToast2("请去设置中开启权限")
                                }
                            } else {
                                DialogHelper.showNoPermissionDialog3(mActivity!!,
                                    "语音搜题功能需获取录音权限才能正常使用，请先开启权限",
                                    {
                                        PrefsStore.getInstance().putString("microphonePermission", "0")
                                    }, {
                                        PrefsStore.getInstance().putString("microphonePermission", "1")
                                        havPermission()
                                    })
                            }
                        }
                    }
                })

        }

    }

    private fun start() {
        Log.d("VOICE","start--->join")
        creatPcmFile()
        listener?.setOutFile(outFileString)
        // Single-utterance recognition that also saves raw audio to the path chosen above.
        val params = mapOf<String,Any>("enable.long.speech" to false,"accept-audio-data" to true,"outfile" to outFileString)
        myRecognizer?.start(params)
    }


    /**
     * Built when VoiceBridge is first accessed, so it runs on that thread's looper; each message's
     * obj becomes a voiceState string for Flutter.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.d("VOICE","${msg.obj}")
            mMethodChannelVoice?.invokeMethod("voiceState", msg.obj.toString())
        }
    }
}
