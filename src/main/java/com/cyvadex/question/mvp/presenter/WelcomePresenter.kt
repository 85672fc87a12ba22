/*
 * Runs the app's startup handshake. start may first fetch an advertising identifier (oaid),
 * startWithMsaOaid may ask DemoHelper for another, and initStart then sends screen size and stored
 * preferences to initCommon. On a 200 reply it saves the device id, flags and newest version into
 * UserInfoModel and Constant, and resets ad hint flags on the first launch of a new day. It then
 * either asks the view to force an update or caches the splash ad and calls startSuccess; other
 * replies and network errors reach startError with a toast. adEvent relies on the ad list cached
 * by initStart.
 */
package com.cyvadex.question.mvp.presenter

import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.cyvadex.commonsdk.bean.StartRet
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.bean.VersionBean
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.question.App
import com.cyvadex.question.mvp.bean.Constant

import app.AdSelector
import app.AppUtils
import app.DateUtil
import app.ImageUtils
import app.UpdateManager

import callback.PermissionCallback

import app.LogUtil
import app.support.PrefsStore

import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone

import com.google.gson.Gson

/**
 * Implements DemoHelper.AppIdsUpdater so that a DemoHelper(this) lookup hands its result back
 * through OnIdsAvalid.
 */
public class WelcomePresenter(private val view: WelcomeView, private var mActivity: BaseActivity) : DemoHelper.AppIdsUpdater{

    /**
     * Callbacks the presenter drives; every startError call here uses the default isStopServer of
     * false.
     */
    interface WelcomeView {
        fun permissionSuccess()
        fun startSuccess()
        fun startError(isStopServer: Boolean = false)
        fun updateApp(versionBean: VersionBean)
    }

    /**
     * A null ids becomes "", so initStart keeps any oaid already stored instead of overwriting it.
     */
    override fun OnIdsAvalid(ids: String?) {
        if (ids != null) {
            initStart(ids)
        }else{
            initStart("")
        }
    }

    public fun checkPermission(permissions: List<String>, permissionListener: PermissionCallback) {

    }
 /**
  * A fresh DemoHelper lookup is made only when AppUtils.checkAllowed passes and the stored oaid is
  * either empty or equal to the device id; otherwise the stored oaid goes straight to initStart.
  */
 private fun startWithMsaOaid(){
        try {
            if (TextUtils.isEmpty(UserInfoModel.getOaid()) && AppUtils.checkAllowed(mActivity.getPackageName())) {
            DemoHelper(this).getDeviceIds(mActivity)
            } else {
                if (UserInfoModel.getOaid() == UserInfoModel.getDeviceId() && AppUtils.checkAllowed(mActivity.getPackageName())) {
                    DemoHelper(this).getDeviceIds(mActivity)
                } else {
                    initStart(UserInfoModel.getOaid())

                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            initStart("")
        }

    }


    /**
     * fetchOaid is tried only after the user agreed ("1"); a non-blank result is stored first, so
     * startWithMsaOaid then sees a non-empty oaid.
     */
    fun start() {
        if (UserInfoModel.getPermissionAgree() == "1") {
            app.support.AppUtils().fetchOaid(mActivity) { umOaid ->
                if (!umOaid.isNullOrBlank()) {
                    UserInfoModel.setOaid(umOaid)
                }
                startWithMsaOaid()
            }
        } else {
            startWithMsaOaid()
        }
    }

    /**
     * Precedence: initStart("abc") stores abc; initStart("") keeps a stored "x"; with nothing
     * stored it writes "".
     */
    fun initStart(oaid: String){
        if (!TextUtils.isEmpty(oaid)){
            UserInfoModel.setOaid(oaid)
        }else if (TextUtils.isEmpty(UserInfoModel.getOaid())){
            UserInfoModel.setOaid("")
        }


        val dm = mActivity.resources.displayMetrics
        val params = HashMap<String, String>()
        Log.d("tag", "${dm.widthPixels} -----> ${dm.heightPixels}")

        val versionName = App.instance.getVersionName(mActivity)
        // Sets the global version string, e.g. versionName 1.2.0 gives "v1.2.0".
        Constant.ApiConfig.APP_VERSION = "v$versionName"
        params["width"] = "${dm.widthPixels}"
        params["height"] = "${dm.heightPixels}"
        // cateId and goodAppType are sent only when their stored text is non-empty.
        if(!TextUtils.isEmpty(PrefsStore.getInstance().get("cateId").toString())){
            params["cateId"] = PrefsStore.getInstance().get("cateId").toString()
        }
        if (!TextUtils.isEmpty(PrefsStore.getInstance().get("goodAppType").toString())){
            params["goodAppType"] = PrefsStore.getInstance().get("goodAppType").toString()
        }

        XtmHttp.toSubscribe(App.xtmService.initCommon(params), object : XtmObserver<StartRet>() {

            override fun onError(e: Throwable?) {
                super.onError(e)
                LogUtil.debug("----------->onError")
                view.startError()
                // Every transport error is shown as a message asking the user to check network
                // settings.
                Toast.makeText(App.instance, "没有网络，请检查你的网络设置", Toast.LENGTH_SHORT).show()
            }

            override fun onNext(t: ResponseData<StartRet>) {
                super.onNext(t)
                LogUtil.debug("----------->onNext")
                // Only code 200 counts as success; otherwise the server's message is toasted.
                if (200 == t.code) {
                    LogUtil.debug("----------->SUCCESS")
                    // The server-assigned device id replaces the stored one only when it is
                    // non-empty and different.
                    if (!TextUtils.isEmpty(t.data.device)) {
                        if (t.data.device != UserInfoModel.getDeviceId()) {
                            UserInfoModel.setDeviceId(t.data.device)
                        }
                    }
                    if(!TextUtils.isEmpty(t.data.is_course_data)){
                        Constant.IS_COURSE_DATA = t.data.is_course_data
                    }
                    if(!TextUtils.isEmpty(t.data.isAli)){
                        Constant.IS_ALI_PAY = t.data.isAli
                    }
                    // With no newest version the stored value is cleared to "".
                    if (null != t.data.version.newest) {
                        UserInfoModel.setNewVersion(t.data.version.newest.version_no)
                    } else {
                        UserInfoModel.setNewVersion("")
                    }

                    // The last start time is kept in seconds, so it is scaled to milliseconds
                    // before comparing.
                    val currentTimeMillis = System.currentTimeMillis()
                    val isSameDay = DateUtil.INSTANCE.isSameDay(
                        currentTimeMillis,
                        UserInfoModel.getLastStartTime() * 1000,
                        TimeZone.getDefault()
                    )
                    LogUtil.debug("WelcomePresenter System.currentTimeMillis() 2:${System.currentTimeMillis()}")
                    LogUtil.debug("WelcomePresenter UserInfoModel.getLastStartTime() 2:${UserInfoModel.getLastStartTime()}")
                    LogUtil.debug("WelcomePresenter isSameDay 2:$isSameDay")
                    // A stored 0 means no earlier launch, so the first launch never clears hint
                    // flags.
                    if (!isSameDay && UserInfoModel.getLastStartTime() != 0L) {
                        AdSelector.INSTANCE.clearHintFlags()
                    }
                    // Stored as whole seconds, e.g. 12345678 ms becomes 12345.
                    UserInfoModel.setLastStartTime(System.currentTimeMillis() / 1000)
                    // A forced update wins: only updateApp is called, and ad caching and
                    // startSuccess are skipped.
                    if (t.data.version.force.version_no != "" && UpdateManager.isForceUpdate(
                            t.data.version.force
                        )
                    ) {
                        view.updateApp(t.data.version.force)
                    } else {
                        // The whole list is cached and the first ad AdSelector picks has its image
                        // preloaded; with no pick the cache is cleared.
                        if (t.data.ads != null && t.data.ads.size > 0) {
                            LogUtil.debug("adInfo-wp=" + Gson().toJson(t.data.ads))
                            UserInfoModel.setScreenAdInfo(t.data.ads as ArrayList<StartRet.AdsBean>?)

                            val selectedAd = AdSelector.INSTANCE.getFirstAd(t.data.ads as ArrayList<StartRet.AdsBean>)
                            if (selectedAd != null) {
                                ImageUtils.getInstance().loadBitmapCallback(mActivity, selectedAd.image, null)
                            } else {
                                UserInfoModel.setScreenAdInfo(null)
                            }
                        } else {
                            UserInfoModel.setScreenAdInfo(null)
                        }

                        view.startSuccess()
                    }


                } else {
                    LogUtil.debug("----------->startError")
                    view.startError()
                    Toast.makeText(App.instance, t.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    //上报广告事件
     fun adEvent(adType: String) {
         val adInfo = UserInfoModel.getScreenAdInfo()

         val selectedAd = AdSelector.INSTANCE.getFirstAd(adInfo)
         XtmHttp.toSubscribe(App.xtmService.postAdEvent(
             selectedAd!!.id,
             "screen",
             adType,
             selectedAd.name,
             selectedAd.material_id), object : XtmObserver<String>() {
             override fun onError(e: Throwable?) {
                 super.onError(e)
             }

             override fun onNext(t: ResponseData<String>) {
                 super.onNext(t)
             }
         })
     }

}
