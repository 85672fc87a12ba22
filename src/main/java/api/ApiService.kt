/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit builds the implementation,
 * and each method maps to one request whose result comes back as an RxJava 1 Observable of
 * ResponseData. GET methods send their arguments as query parameters. The FormUrlEncoded POSTs
 * send them as form fields, and the Multipart methods send a prepared MultipartBody.Part as the
 * file. Paths have no leading slash, so they resolve against whatever base URL the Retrofit
 * instance is built with.
 */
package api

import com.cyvadex.commonsdk.bean.AdInfoRet
import com.cyvadex.commonsdk.bean.DicInfoResponse
import com.cyvadex.commonsdk.bean.StartRet
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.question.mvp.bean.HtmlBean
import com.cyvadex.question.mvp.bean.UploadFlutterImageResponse
import com.cyvadex.question.mvp.bean.UploadImageResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import okhttp3.MultipartBody
import rx.Observable

/**
 * 网络请求接口
 */
interface ApiService {

    /**
     * 上报基础日志
     */
    @GET("api/v1/activity/base-log-add")
    fun addBaseLog(@Query("entrance") entrance: String, @Query("aid") aid: String, @Query("type") type: String): Observable<ResponseData<StartRet?>>

    //检查版本是否需要更新
    @GET("api/v1/check-version")
    fun checkVersion(): Observable<ResponseData<StartRet?>>

    /**
     * Every entry of dataMap becomes one query parameter, so the caller decides the whole
     * parameter set, and an empty map sends the request with no query string. uploadFile uses the
     * same QueryMap pattern to add query parameters alongside its multipart body.
     */
    @GET("api/v2/common/init")
    fun initCommon(@QueryMap dataMap: HashMap<String, String>): Observable<ResponseData<StartRet?>>


    /**
     * 根据分类标签获取广告信息
     */
    @FormUrlEncoded
    @POST("App/Adv/getInfoByCateTag")
    fun getAdInfo(@Field("cateTag") cateTag: String): Observable<ResponseData<AdInfoRet?>>

    /**
     * 广告事件埋点上报
     */
    @FormUrlEncoded
    @POST("api/v1/adv/event")
    fun postAdEvent(@Field("ad_id") adId: String,
                    @Field("key") adKey: String,
                    @Field("type") adType: String,
                    @Field("name") adName: String,
                    @Field("material") adMaterialId: String): Observable<ResponseData<String?>>

    /**
     * 获取协议
     */
    @GET("api/v1/protocol")
    fun getProtocol(@Query("tag") tag: String): Observable<ResponseData<HtmlBean?>>

    /**
     * 上传文件
     */
    @Multipart
    @POST("api/v1/common/upload")
    fun uploadFile(@Part part: MultipartBody.Part, @QueryMap dataMap: HashMap<String, String>): Observable<ResponseData<UploadFlutterImageResponse?>>

    /**
     * 获取词典
     */
    @GET("api/v1/dictionary")
    fun getDictionary(@Query("name") key: String): Observable<ResponseData<ArrayList<DicInfoResponse.ContentBean?>?>>

    /**
     * 图片搜题
     */
    @Multipart
    @POST("api/v1/questions/img-search")
    fun searchQuestionByImage(@Part part: MultipartBody.Part): Observable<ResponseData<UploadImageResponse?>>
}
