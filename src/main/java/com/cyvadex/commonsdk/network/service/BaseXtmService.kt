/*
 * Retrofit interface with three endpoints, each returning an RxJava Observable of ResponseData: a
 * GET of the foot-config switch for a user id, a GET of dictionary entries by name that defaults
 * to appRequestTime, and a form-encoded POST that sends click-log content as the content field.
 */
package com.cyvadex.commonsdk.network.service

import com.cyvadex.commonsdk.bean.CheckUploadLogResponse
import com.cyvadex.commonsdk.bean.DicInfoResponse
import com.cyvadex.commonsdk.bean.UploadClickInfoResponse
import com.cyvadex.commonsdk.network.ResponseData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface BaseXtmService {
    // 获取开关
    @GET("api/v1/foot-config")
    fun checkUploadLog(@Query("user_id") user_id: String): Observable<ResponseData<CheckUploadLogResponse>>

    // 获取活动开关开关类型
    @GET("api/v1/dictionary")
    fun getActivityType(@Query("name") name: String = "appRequestTime"):
            Observable<ResponseData<List<DicInfoResponse.ContentBean>>>

    // 上传点击日志
    @FormUrlEncoded
    @POST("api/v1/foot")
    fun uploadClickInfo(@Field("content") content: String):
            Observable<ResponseData<UploadClickInfoResponse>>
}
