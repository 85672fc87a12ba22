/*
 * Reads a channel tag from the APK's META-INF entries, derives a screen name from a Context's
 * toString text, fetches the oaid through UMConfigure and wraps analytics SDK setup. fetchOaid and
 * the companion's completeOaid share LOCK-guarded state: a queue of waiting callbacks, a
 * requesting flag and a fetched flag. The first caller with no cached value starts both the SDK
 * request and a timeout. Later callers only queue. The first of SDK result, SDK exception or
 * timeout completes everything once, and every queued callback is posted to the main thread.
 */
package app.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import java.io.IOException
import java.util.zip.ZipFile

class AppUtils {

    /**
     * Returns the text between the first and second underscore of the first zip entry starting
     * with META-INF/<channelKey>; e.g. key "chan" and entry "META-INF/chan_store" split into
     * ["META-INF/chan", "store"] and give "store". With no match or a read error, channel stays
     * empty, the split yields one part and "default" is returned.
     */
    fun getChannelFromApk(context: Context, channelKey:String): String {
        //从apk中获取
        var channel : String = ""
        val apk= context.applicationInfo.sourceDir
        var zipfile: ZipFile? = null
        val prefix = "META-INF/$channelKey"
        try {
            zipfile = ZipFile(apk)
            val entries = zipfile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val entryName = entry.name
                if (entryName.startsWith(prefix)) {
                    channel = entryName
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // zipfile is still null here if opening the APK failed, hence the safe call.
            try {
                zipfile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val channelSplit: List<String> = channel.split("_")
        return if (channelSplit.size >= 2) {
            channelSplit[1]
        } else "default"
    }

    /**
     * Depends on the toString format: a Fragment string yields everything before "{", otherwise
     * the text between the last "." and "@", e.g. "a.b.MainActivity@1f2e" gives "MainActivity";
     * substring throws if those characters are absent.
     */
    fun getActivityName(context: Context): String {
        val what = context.toString()
        return if (what.contains("Fragment")) {
            what.substring(0, what .indexOf("{"))
        } else what.substring(what .lastIndexOf(".") + 1, what .indexOf("@"))
    }

    /**
     * 异步获取 oaid，回调在主线程。
     * oaid 拿到后持久化到 UserInfoModel，之后调用直接返回缓存值。
     * 失败或超时时以空串收尾。
     */
    fun fetchOaid(context: Context, onComplete: (String) -> Unit) {
        val cached = UserInfoModel.getUmOaid()
        if (!cached.isNullOrBlank()) {
            mainHandler.post { onComplete(cached) }
            return
        }
        // 已取过值且为空（不支持/失败）：直接返回当前值，避免重复请求 SDK
        var shouldRequest = false
        var alreadyFetched = false
        // Exactly one of three outcomes: already completed, queued as the first requester, or
        // queued behind a request in flight.
        synchronized(LOCK) {
            if (oaidFetched) {
                alreadyFetched = true
            } else {
                callbacks.add(onComplete)
                if (!oaidRequesting) {
                    oaidRequesting = true
                    shouldRequest = true
                }
            }
        }
        if (alreadyFetched) {
            mainHandler.post { onComplete(UserInfoModel.getUmOaid()) }
            return
        }
        // Queued callers return here and are notified by completeOaid.
        if (!shouldRequest) return

        // 超时兜底：取不到就用空串收尾，防止 callbacks 永远不释放
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MS)

        try {
            // The listener may run on any thread; completeOaid only touches shared state under
            // LOCK.
            UMConfigure.getOaid(context.applicationContext, OnGetOaidListener {
                completeOaid(it)
            })
        } catch (t: Throwable) {
            // SDK 抛异常时走空串兜底，保证 callbacks 能收尾
            completeOaid("")
        }

    }

    companion object {
        private const val TIMEOUT_MS = 6_000L
        private val LOCK = Any()
        /**
         * Guarded by LOCK; drained and cleared exactly once by completeOaid.
         */
        private val callbacks = ArrayList<(String) -> Unit>()
        private var oaidRequesting = false
        /**
         * Once true it stays true for the process, so later calls with a blank cache get the
         * stored value at once without a new SDK request.
         */
        private var oaidFetched = false
        private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * A single shared instance so removeCallbacks can cancel it.
         */
        private val timeoutTask = Runnable { completeOaid("") }

        /** 保存 oaid 并在主线程通知所有等待的回调。 */
        private fun completeOaid(value: String?) {
            // Stored before the once-only check, so an SDK value arriving after the timeout is
            // still saved and returned by later fast-path calls.
            if (!value.isNullOrBlank()) UserInfoModel.setUmOaid(value)
            val targets: List<(String) -> Unit>
            synchronized(LOCK) {
                if (oaidFetched) return  // 超时和真实回调可能并发到，确保只触发一次
                oaidFetched = true
                targets = callbacks.toList()
                callbacks.clear()
            }
            mainHandler.removeCallbacks(timeoutTask)
            // Reads back the stored value instead of using value, so a blank result reports
            // whatever was stored earlier.
            val finalValue = UserInfoModel.getUmOaid()
            for (cb in targets) mainHandler.post { cb(finalValue) }
        }
    }

    /** 初始化友盟统计；isOk 为用户是否同意隐私政策。 */
    fun initUmeng(context: Context, umId: String, isOk: Boolean = true) {
        val ctx = context.applicationContext
        // The consent result is submitted even when it is a refusal, before the early return skips
        // init.
        UMConfigure.submitPolicyGrantResult(ctx, isOk)
        if (!isOk) return
        UMConfigure.init(
            ctx,      //传入context
            umId,   //在友盟注册的appKey
            ConstantCommon.CHANNEL, //各应用商店自己的channel名
            UMConfigure.DEVICE_TYPE_PHONE,  //设备类型，普通手机传入DEVICE_TYPE_PHONE，平板设备传入DEVICE_TYPE_BOX
            ""  //Push推送业务的secret,传入友盟注册Push时所申请的Message Secret
        )
    }

    fun preInitUmeng(context: Context, umId: String) {
        UMConfigure.preInit(context.applicationContext, umId,ConstantCommon.CHANNEL)
    }
    /** 初始化底层组件并为本地缓存管理器设置 context。
     * 友盟的 init 由 [initUmeng] 单独完成。 */
    fun initAnalytics(context: Context) {
        // Runs before the cache manager gets its context.
        AppInitializer.init(context)
        FileLocalCacheManager.getInstance().setContext(context)
    }
}
