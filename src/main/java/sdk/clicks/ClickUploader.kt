/*
 * Records page visits and click events as requests handed to a shared click-info cache, and sends
 * the cached content to the server in one call once uploading is switched on. recordClick,
 * recordVisit and enqueue each end by storing the request's source page in
 * ConstantCommon.page_referer, so the next record names that page as its referer. The upload flag
 * starts false and changes only through setUploadEnabled, which refreshUploadStatus calls with the
 * server's answer; until then uploadPending sends nothing. flushIfOverLimit calls uploadPending
 * once the cache file grows past its size cap.
 */
package sdk.clicks

import android.content.Context
import app.cache.ClickIncome
import app.support.AppUtils
import app.support.ClickInfoCache
import app.LogUtil
import com.cyvadex.commonsdk.bean.CheckUploadLogResponse
import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.UploadClickInfoRequest
import com.cyvadex.commonsdk.bean.UploadClickInfoResponse
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver

class ClickUploader private constructor() {
    private var context: Context? = null

    //最大缓存文件大小
    private val MAX_FILE_SIZE = 500 * 1024

    //是否允许上传点击信息
    private var isAllowUploadClickInfo = false

    private val mUploadClickCacheManager = ClickIncome()

    private val mUploadClickInfoList = ArrayList<UploadClickInfoRequest>()


    companion object {
        // Built on first access under a lock, so the init block below runs once per process.
        val instance: ClickUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClickUploader() }
    }

    init {

        // Runs when the lazy instance is first created, so the manager's file data is cleared at
        // that moment and not again.
        mUploadClickCacheManager.clearFIleData()
    }

    fun recordClick(context: Context, eventId: String) {
        // Keeps the application context, not the caller's, so an Activity passed in is not held by
        // the singleton.
        this.context = context.applicationContext

        // 保存点击信息
        val request = UploadClickInfoRequest()
        request.setDevice_id(UserInfoModel.getDeviceId())
        request.setApp_type(ConstantCommon.APP_TYPE)
        request.setSource(AppUtils().getActivityName(context))
        request.setLogin_id(UserInfoModel.getLoginId())
        // The referer is the source of the previously recorded request, because every record
        // method overwrites page_referer at its end.
        request.setReferer(ConstantCommon.page_referer)
        request.event_id = eventId
        // The type sent is the ordinal of ClickType.EVENT, so reordering that enum's constants
        // changes the number; recordVisit sets neither type nor event id.
        request.type = ClickType.EVENT.ordinal

        ClickInfoCache.getInstance().saveClickInfo(request)

        //来源页面
        ConstantCommon.page_referer = request.getSource()
    }


    fun recordVisit(context: Context) {
        // 保存点击信息
        val request = UploadClickInfoRequest()
        request.setDevice_id(UserInfoModel.getDeviceId())
        request.setApp_type(ConstantCommon.APP_TYPE)
        request.setSource(AppUtils().getActivityName(context))
        request.setLogin_id(UserInfoModel.getLoginId())
        request.setReferer(ConstantCommon.page_referer)

        //记录访问
        ClickInfoCache.getInstance().saveClickInfo(request)

        //来源页面
        ConstantCommon.page_referer = request.getSource()

    }


    fun enqueue(uploadClickInfoRequest: UploadClickInfoRequest) {
        // 保存点击信息
        ClickInfoCache.getInstance().saveClickInfo(uploadClickInfoRequest)

        //来源页面
        ConstantCommon.page_referer = uploadClickInfoRequest.getSource()
    }

    fun flushIfOverLimit() {
        val fileSize = ClickInfoCache.getInstance().fileSize
        // The cap is 500 * 1024 = 512000; at exactly that size nothing is sent, only above it.
        if (fileSize > MAX_FILE_SIZE) {
            uploadPending()
        }
    }

    fun isUploadEnabled() = isAllowUploadClickInfo

    fun setUploadEnabled(enabled: Boolean) {
        isAllowUploadClickInfo = enabled
    }

    fun uploadPending() {
        // The !! throws NullPointerException if the cache returns null.
        val allClickInfo = ClickInfoCache.getInstance().allClickInfo!!

        // 是否达到执行文件上传的条件
        val hasClickInfo = allClickInfo.length > 0
        // Both a non-empty payload and the server-granted flag are needed; otherwise the method
        // returns without a request.
        if (hasClickInfo && isAllowUploadClickInfo) {
            // 上传文件
            LogUtil.debug("mUploadClickInfoList=$allClickInfo")
            XtmHttp.toSubscribe(CommonSdk.xtmBaseService.uploadClickInfo(allClickInfo),
                object : XtmObserver<UploadClickInfoResponse>() {
                    override fun onNext(t: ResponseData<UploadClickInfoResponse>) {
                        super.onNext(t)
                        // Only a response code of 200 counts as success; other codes or a null
                        // code leave the list as it is.
                        if (t.code != null && t.code == 200) {
                            // 移除任务对象
                            mUploadClickInfoList.clear()
                        }
                    }
                })
        }
    }


    /**
     * 刷新用于是否允许上传埋点信息
     *
     * @param userId
     */
    fun refreshUploadStatus(userId: String) {
        // An empty id disables uploading at once; the check request is still made, and a later 200
        // reply can set the flag again.
        if (userId.isEmpty()) {
            isAllowUploadClickInfo = false
        }
        XtmHttp.toSubscribe(CommonSdk.xtmBaseService.checkUploadLog(userId),
            object : XtmObserver<CheckUploadLogResponse>() {
                override fun onNext(t: ResponseData<CheckUploadLogResponse>) {
                    super.onNext(t)
                    if (t.code != null && t.code == 200) {
                        val status = t.data.status
                        // Status 1 enables uploading; any other value disables it.
                        setUploadEnabled(status == 1)
                    }
                }
            })
    }
}
