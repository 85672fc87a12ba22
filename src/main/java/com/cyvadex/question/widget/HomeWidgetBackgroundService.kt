/*
 * A JobIntentService that starts a version-check request when it is created and logs whether it
 * succeeded. Work queued through enqueue reaches onHandleWork, which does nothing with it.
 * initFlutterEngine looks up a FlutterEngine in FlutterEngineCache under engineId, and creates,
 * starts and caches one if it is absent. It then opens methodChannel on that engine and invokes
 * pathImage. methodChannel doubles as the flag that the engine lookup has already run.
 */
package com.cyvadex.question.widget

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.cyvadex.commonsdk.bean.StartRet
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.question.App
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class HomeWidgetBackgroundService : JobIntentService(), MethodChannel.MethodCallHandler {
    companion object {
        const val SERVICE_NAME = "HomeWidgetService"

        /**
         * Job id passed to enqueueWork. It is random per process but stays fixed while the process
         * lives, so every enqueue from one process uses the same id.
         */
        private val instanceId = UUID.randomUUID().mostSignificantBits.toInt()
        private val initialized = AtomicBoolean(false)
        private var sharedEngine: FlutterEngine? = null
        fun enqueue(context: Context, work: Intent) =
            enqueueWork(context, HomeWidgetBackgroundService::class.java, instanceId, work)
    }

    private lateinit var channel: MethodChannel

    private val pendingCalls = ArrayDeque<List<Any>>()

    private lateinit var context: Context

    lateinit var flutterFragment: FlutterFragment
    var methodChannel: MethodChannel? = null

    var channelName = "com.pages.flutter.iOSTest.demo"

    val engineId = "io.flutter"

    var flutterEngine: FlutterEngine? = null

    /**
     * 创建flutter引擎
     */
    fun initFlutterEngine() {
        // Once methodChannel exists the lookup is skipped and only the invoke below runs, so
        // repeated calls send pathImage again on the same channel.
        if (methodChannel == null) {
            //取出
            flutterEngine =  FlutterEngineCache.getInstance().get(engineId)
            if(flutterEngine == null) {

                // A new engine gets its initial route set before its Dart entrypoint starts, since
                // the route has no effect once Dart is running.
                flutterEngine = FlutterEngine(App.instance)
                // 设置初始路由
                flutterEngine!!.navigationChannel.setInitialRoute("/")
                // 开始执行 dart 代码,入口函数为 main()
                flutterEngine!!.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

                //保存起来
                FlutterEngineCache.getInstance().put(engineId, flutterEngine);
            }
            //创建通道
            methodChannel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, channelName)
        }

        //调用方法
        methodChannel?.invokeMethod("pathImage", "asdsadad")

    }
    override fun onCreate() {
        super.onCreate()
        Log.d("harvic", "service启动了")

        // The response is only logged by StartObserver; nothing from it is stored on the service.
        XtmHttp.toSubscribe(App.xtmService.checkVersion(), StartObserver())
    }

    override fun onHandleWork(intent: Intent) {

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {}

    class StartObserver : XtmObserver<StartRet>() {
        override fun onNext(t: ResponseData<StartRet>) {
            super.onNext(t)
            Log.d("harvic", "请求成功")
        }


        override fun onError(e: Throwable?) {
            super.onError(e)
            Log.d("harvic", "请求失败")
        }
    }

}
