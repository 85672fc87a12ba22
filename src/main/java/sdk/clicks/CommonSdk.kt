/*
 * Builds the SDK's single instance: the constructor records the Application, sets up the HTTP
 * client and service interface, and requests the upload interval. The service is kept in the
 * companion as xtmBaseService, which ClickUploader's upload and status calls also use, so
 * initialize must run before any of them. Click recording is passed on to ClickUploader's
 * instance. The interval ends in ConstantCommon.UPLOAD_TIME and is saved to preferences, which
 * serve as the fallback when the server answers with a code other than 200.
 */
package sdk.clicks

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.support.Mixer
import app.support.PrefsStore
import app.support.StringConverter
import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.DicInfoResponse
import com.cyvadex.commonsdk.bean.UploadClickInfoRequest
import com.cyvadex.commonsdk.network.BetaInterceptor
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmEventListener
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.commonsdk.network.service.BaseXtmService
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient

class CommonSdk private constructor(val app: Application) {
    lateinit var mOkHttpClient: OkHttpClient
    /**
     * The placeholder is replaced once in initNetwork, before Retrofit reads the URL.
     */
    private var baseUrl = "{head_url}/"

    companion object {
        lateinit var xtmBaseService: BaseXtmService
        @Volatile
        var instance: CommonSdk? = null
        lateinit var application: Application

        /**
         * 初始化单例
         */
        fun initialize(app: Application, appType: String, appKey: String, timer: Int = 15): CommonSdk {
            // Double-checked locking on a volatile field; later calls return the first instance
            // and ignore their arguments.
            if (instance == null) {
                synchronized(CommonSdk::class) {
                    if (instance == null) {
                        // The constructor, and with it the interval request, runs before APP_TYPE,
                        // APP_KEY and UPLOAD_TIME are assigned.
                        instance = CommonSdk(app)
                        ConstantCommon.APP_TYPE = appType
                        ConstantCommon.APP_KEY = appKey
                        ConstantCommon.UPLOAD_TIME = timer
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * initNetwork must come before fetchUploadTime, which reads the lateinit xtmBaseService and
     * would throw UninitializedPropertyAccessException otherwise.
     */
    init {
        application = app
        Mixer.init()
        initNetwork()
        fetchUploadTime()
    }

    fun recordClick(context: Context, eventId: String) {
        ClickUploader.instance.recordClick(context, eventId)
    }

    fun enqueueClick(uploadClickInfoRequest: UploadClickInfoRequest) {
        ClickUploader.instance.enqueue(uploadClickInfoRequest)
    }

    private fun initNetwork() {
        // The base URL keeps its trailing slash, which Retrofit requires for relative endpoints.
        // The host is the setting LOG_API_URL (system property, else meta-data), by default the code's own.
        baseUrl = baseUrl.replace("{head_url}", System.getProperty("LOG_API_URL") ?: app.packageManager
            .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString("LOG_API_URL")
            ?: "https://logapi.example")

        mOkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(BetaInterceptor())
            .eventListenerFactory(XtmEventListener.FACTORY)
            .build()
        //创建retrofit对象
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(mOkHttpClient)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //配置返回的自定义消息类型
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // Stored in the companion so ClickUploader can reach the service without holding a
        // CommonSdk reference.
        xtmBaseService = retrofit.create(BaseXtmService::class.java)
    }

    /**
     * 获取配置文件中的上传间隔时间
     */
    private fun fetchUploadTime() {
        //获取上传间隔时间
        XtmHttp.toSubscribe(
            xtmBaseService.getActivityType(), object : XtmObserver<Any>() {
                override fun onNext(t: ResponseData<Any>) {
                    super.onNext(t)
                    if (t.code != null && t.code == 200) {
                        // Entries whose key equals APP_TYPE set the interval; if several match,
                        // the last one with a positive value wins.
                        val actions: List<DicInfoResponse.ContentBean> = t.data as List<DicInfoResponse.ContentBean>
                        for (data in actions) {
                            if (data.getKey() == ConstantCommon.APP_TYPE) {
                                setUploadTime(StringConverter.toInt(data.getValue()))
                            }
                        }
                    } else {
                        // On a non-200 code the stored value is applied again, and setUploadTime
                        // ignores it if it is zero or below.
                        setUploadTime(PrefsStore.getInstance().getInt("upload_time"))
                    }
                }
            })
    }

    /**
     * 设置数据上传时间间隔
     */
    fun setUploadTime(time: Int) {
        // For example, 0 or -5 change nothing, while 30 sets UPLOAD_TIME to 30 and saves 30 under
        // upload_time.
        if (time > 0) {
            ConstantCommon.UPLOAD_TIME = time
            PrefsStore.getInstance().putInt("upload_time", time)
        }
    }
}
