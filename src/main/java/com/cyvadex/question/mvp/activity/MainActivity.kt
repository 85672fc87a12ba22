/*
 * Hosts a Flutter UI inside a native activity and answers the Dart side's calls on one method
 * channel. onCreate warms or reuses a FlutterEngine cached under ENGINE_ID. initFlutterEngine then
 * builds mMethodChannel on that engine's messenger, routes Dart calls by method name and attaches
 * the other bridges to the same messenger. initFlutterFragment shows the engine in a
 * FlutterFragment. Results go back to Dart over mMethodChannel: keyboard height ratios from the
 * layout listener, picked image paths, and web refresh URLs from onActivityResult. Camera and
 * photo access are gated by "cameraPermission" and "photoPermission" flags in PrefsStore, which
 * record the user's answer to a rationale dialog.
 */
package com.cyvadex.question.mvp.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.UploadClickInfoRequest
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.bridge.InviteBridge
import com.cyvadex.question.bridge.PushPageBridge
import com.cyvadex.question.bridge.PushRidBridge
import com.cyvadex.question.bridge.VoiceBridge
import com.cyvadex.question.bridge.WebViewBridge
import com.cyvadex.question.mvp.bean.Constant
import com.cyvadex.question.mvp.photo.FlutterTakePhoteActivity
import com.cyvadex.question.mvp.photo.TakePhoteActivity
import com.cyvadex.question.mvp.web.AppWebActivity
import com.cyvadex.question.mvp.web.AppWebCommonActivity

import app.ActivityLauncher
import app.ApkInstaller
import app.AppUtils
import app.ChannelPlugin
import app.DialogHelper
import app.ImagePicker
import app.NavBarUtil
import app.NoPermissionDialog
import app.NoPermissionDialog2
import app.NoPermissionDialog4
import app.NotchUtil
import app.NotificationSwitchUtil
import app.PushUrlReplacer
import app.StorageUtils
import app.ToastUtil
import app.UpdateManager
import app.LogUtil
import app.support.PrefsStore
import app.webview.WebViewPlugin
import com.permissionx.guolindev.PermissionX

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import sdk.clicks.ClickType
import sdk.clicks.ClickUploader
import sdk.clicks.CommonSdk

/**
 * Registers itself with App in onCreate and removes itself in finish, and depends on the cached
 * engine and mMethodChannel being set up before any callback below sends to Dart.
 */
class MainActivity : BaseActivity() {
    /**
     * Compares the current visible frame height with the first one measured and sends Dart the
     * keyboard height as a fraction of the decor view height. Example: the first pass sees a
     * visible height of 2200 and stores it. A later pass sees 1400, so the keyboard is 800. With a
     * decor height of 2400 and a 120 navigation bar, Dart receives 800 / 2280 ≈ 0.351. When the
     * keyboard closes, the visible height equals mWindowHeight again and nothing is sent.
     */
    private val mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        this@MainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.height()
        val height = this@MainActivity.getWindow().getDecorView().getHeight()
        // The first layout pass only records the baseline height; no ratio is sent on it, so the
        // baseline is whatever is visible at that moment.
        if (mWindowHeight == 0) {
            mWindowHeight = visibleHeight
        } else {
            if (mWindowHeight != visibleHeight) {
                val keyboardHeight = mWindowHeight - visibleHeight
                // Shrinks under 200 pixels are dropped, so small changes of the visible frame
                // never reach Dart as a keyboard height.
                if (keyboardHeight < 200) {
                    return@OnGlobalLayoutListener
                }
                // With a navigation bar, its height is removed from the denominator, so the ratio
                // is measured against the area above the bar.
                if (NavBarUtil.hasNavigationBar(this@MainActivity)) {
                    var navBarHeight = NavBarUtil.getNavigationBarHeight(this@MainActivity)
                    if (this@MainActivity.mMethodChannel != null) {
                        // Both operands are converted to Double so the ratio is not truncated to 0
                        // by integer division.
                        this@MainActivity.mMethodChannel!!.invokeMethod(
                            "softKeyboardHeight",
                            keyboardHeight.toDouble() / (height - navBarHeight).toDouble()
                        )
                    }
                } else {
                    if (this@MainActivity.mMethodChannel != null) {
                        this@MainActivity.mMethodChannel!!.invokeMethod(
                            "softKeyboardHeight",
                            keyboardHeight.toDouble() / height
                        )
                    }
                }
            }
        }
    }
    /**
     * Push link from the launching intent; it is handed to PushRidBridge during engine setup and
     * replaced by each later intent in onNewIntent.
     */
    var dataUri: String? = null
    /**
     * Baseline visible height for the keyboard listener; 0 means not measured yet.
     */
    private var mWindowHeight: Int = 0
    /**
     * Name of the main channel; the Dart side must open a channel with exactly this name for the
     * calls handled in initFlutterEngine to arrive.
     */
    var channelName: String = "com.pages.flutter.iOSTest.demo"
    /**
     * Key of the engine in FlutterEngineCache; initFlutterFragment looks the engine up by the same
     * key, so the engine must be put into the cache first.
     */
    val ENGINE_ID: String = "io.flutter"
    var replaceStr: String = ""
    /**
     * Null until initFlutterEngine runs; later code either checks it for null or dereferences it
     * with !!, which throws if it is still null.
     */
    var mMethodChannel: MethodChannel? = null
    var landingBoolan: Boolean = false

    /**
     * Request codes that onActivityResult uses to tell results apart: web page, plain crop and
     * secure crop.
     */
    var WEB_REQUEST: Int = 1000
    var IMAGE_SELECT_REQUEST: Int = 100
    var SEC_IMAGE_SELECT_REQUEST: Int = 101
    var mFlutterEngine: FlutterEngine? = null
    /**
     * Assigned in initFlutterFragment during onCreate; onBackPressed and onResume read it, so it
     * must be assigned before they run.
     */
    lateinit var flutterFragment: FlutterFragment
    /**
     * The engine is created and cached before super.onCreate, so it is already in
     * FlutterEngineCache during base-class setup and when the fragment looks it up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // When an engine is already cached, this block is skipped and initFlutterEngine reuses
        // that engine.
        if (!FlutterEngineCache.getInstance().contains(ENGINE_ID)) {
            mFlutterEngine = FlutterEngine(App.getInstance())
            // 设置初始路由
            mFlutterEngine!!.getNavigationChannel().setInitialRoute("/")
            // 开始执行我们的Dart代码来预热FlutterEngine
            mFlutterEngine!!.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

            // Caching keeps this engine, with its running Dart code, available to the fragment and
            // to later instances of this activity.
            FlutterEngineCache.getInstance().put(ENGINE_ID, mFlutterEngine)
        }

        super.onCreate(savedInstanceState)
        setStatusBar()
        // The layout must be set before initFlutterFragment, which adds the fragment into
        // R.id.fragment_container.
        setContentView(R.layout.activity_main)
        dataUri = intent.getStringExtra("dataUri")
        Log.e("TAG", "dataUri = " + dataUri)

        Log.e("TAGMy", "dataUri = " + Build.BRAND)
        // Paired with removeActivity in finish.
        App.getInstance().addActivity(this)
        checkUpdate()
        // The channel and bridges are set on the engine before the fragment attaches it to this
        // activity.
        initFlutterEngine()
        initFlutterFragment()

        // Removed again in onDestroy, so the listener does not outlive this activity's window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener)

        // Registered on the same engine, after the channels, so it shares the messenger the
        // bridges use.
        WebViewPlugin.registerWith(mFlutterEngine)
    }

    /**
     * With the default true, a check runs only when the stored newest version string differs from
     * the UpdateMpt string, and ignoreUpdateType = true is passed. With false, the call from
     * Dart's "checkUpdate", the check always runs and passes callBoolean and false as the last two
     * arguments. Exceptions thrown by UpdateManager are caught and printed, so a failed check
     * never reaches the caller. Both callbacks are empty.
     */
    private fun checkUpdate(callBoolean: Boolean = true) {
        if (callBoolean) {
            var newVersion = UserInfoModel.getNewVersion();//服务端返回最新版本号
            var updateMpt = UserInfoModel.getUpdateMpt();
            // Plain string inequality; two equal strings skip the check, and so do two nulls.
            if (newVersion != updateMpt) {//如果不相等则可以提示更新
                try {
                    UpdateManager(this, this).checkVersion(
                        false,
                        false,
                        object : UpdateManager.UpdateCallback {
                            override fun showDialog() {

                            }

                            override fun dismiss() {

                            }

                        },
                        true,
                        ignoreUpdateType = true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {

            try {
                UpdateManager(this, this).checkVersion(
                    false,
                    false,
                    object : UpdateManager.UpdateCallback {
                        override fun showDialog() {

                        }

                        override fun dismiss() {

                        }

                    },
                    true,
                    callBoolean,
                    false
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }


    }


    /**
     * Fetches the engine from the cache and creates and caches it the same way as onCreate if it
     * is missing. It then builds mMethodChannel and attaches every bridge to this one engine's
     * binary messenger.
     */
    private fun initFlutterEngine() {

        mFlutterEngine = FlutterEngineCache.getInstance().get(ENGINE_ID)
        if (mFlutterEngine == null) {
            mFlutterEngine = FlutterEngine(App.getInstance())
            // 设置初始路由
            mFlutterEngine!!.getNavigationChannel().setInitialRoute("/")
            // 开始执行我们的Dart代码来预热FlutterEngine
            mFlutterEngine!!.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

            FlutterEngineCache.getInstance().put(ENGINE_ID, mFlutterEngine)

        }
        //创建
        mMethodChannel = MethodChannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger(), channelName)
        //通信的监听方法
        mMethodChannel!!.setMethodCallHandler(
            MethodChannel.MethodCallHandler { call, result ->
                LogUtil.info("call.method = " + call.method + " _argment ; " + call.arguments)
                when (call.method) {
                    "getDeviceId" -> {
                        var deviceId = UserInfoModel.getDeviceId()
                        LogUtil.debug("TAG__  getNotificationSwitch deviceId ; " + deviceId)
                        result.success(deviceId)
                    }
                    "getToken" -> {
                        UserInfoModel.setToken(call.argument<String>("token"))
                    }
                    "LauncherWidgetIsAdd" -> {
                        // Always answers "1".
                        result.success("1")
                    }
                    //修改微件选择
                    "UpdateLauncherWidget" -> {
                    }
                    "addLauncherWidget" -> {
                    }
                    "getAppVersion" -> {
                        result.success(Constant.ApiConfig.APP_VERSION)
                    }
                    "getAndroidVersion" -> {
                        // The API level is sent as a string, for example "33".
                        result.success(Build.VERSION.SDK_INT.toString())
                    }

                    "getAppBrand" -> {
                        result.success(Constant.ApiConfig.APP_BRAND)
                    }

                    "getCurseData" -> {
                        // Sent as a string through toString; the same applies to the style code
                        // below.
                        result.success(Constant.IS_COURSE_DATA.toString())
                    }


                    "getAppStyle" -> {
                        result.success(Constant.APP_STYLE_CODE.toString())
                    }
                    "getHasAliPay" -> {
                        result.success(Constant.IS_ALI_PAY)
                    }
                    "getJpushAppKey " -> {
                        result.success(Constant.JPUSH_APPKEY)
                    }
                    "initJPush" -> {
                        // The push SDK can be started here on demand; it is also started during
                        // setup when the stored permission agreement is "1".
                        PushRidBridge.initPushSdk(this)
                    }
                    "onAppBackPressed" -> {
                        // The two-press exit logic lives in onAppBackPressed; the hardware back
                        // key reaches Flutter first through onBackPressed.
                        onAppBackPressed()
                    }
                    "checkUpdate" -> {
                        // Passing false makes checkUpdate skip the version-string comparison.
                        checkUpdate(false)
                    }
                    "changeAppIcon" -> {
                        // The argument is cast to String, so a non-String value throws
                        // ClassCastException inside the handler. The value is appended to the
                        // alias prefix, for example "3" selects deskIcon3.
                        val appIcon = call.argument<Any>("app_icon")
                        changeLauncherIcon(appIcon as String)
                        result.success("")
                    }
                    "getAppChannel" -> {
                        result.success(ConstantCommon.CHANNEL)
                    }
                    "getUmOaid" -> {
                        var umOaid = UserInfoModel.getUmOaid()
                        LogUtil.debug("TAG__  getUmOaid ; " + umOaid)

                        result.success(umOaid)
                    }
                    "setSubAppType" -> {
                        // Both values are written to PrefsStore under "goodAppType" and "cateId"
                        // as received, including null.
                        var goodAppType = call.argument<String>("good_app_type")
                        var cateId = call.argument<String>("cate_id")

                        PrefsStore.getInstance().putString("goodAppType", goodAppType)
                        PrefsStore.getInstance().putString("cateId", cateId)
                    }
                    "exitApp" -> {
                        App.getInstance().exitApp()
                    }
                    "updateLogUpdate" -> {
                        var userId = call.argument<String>("userId")
                        LogUtil.debug("userId=" + userId)
                        // toString turns a missing userId into the text "null" before it reaches
                        // ClickUploader.
                        ClickUploader.instance.refreshUploadStatus(userId.toString())
                    }
                    "jumpNotificationSwitchView" -> {
                        NotificationSwitchUtil.openNotificationSettings(this)

                    }
                    "getNotificationSwitch" -> {
                        result.success(NotificationSwitchUtil.isEnabled(this))


                    }
                    "isUsedProxy" -> {
                        result.success(AppUtils.getFixedId(this))
                    }
                    "getHarmonyOS" -> {
                        result.success(AppUtils.getPlatformVersion())

                    }
                    "openSetPage" -> {
                        //跳转到应用详情设置页面
                        AppUtils.openAppSettings(this)

                    }
                    "toLocPicture" -> {
                        // The call's arguments must be a String, which is used as the rationale
                        // text; an empty string keeps havPermission's default text. Type 3 leads
                        // to gotoLocPicture once the camera permission is held. true is returned
                        // at once, before any permission answer.
                        havPermission(3, call.arguments as String)
                        result.success(true)

                    }
                    "toPicture" -> {
                        // Type 1 leads to TakePhoteActivity once the camera permission is held;
                        // the reply is sent before the permission flow ends.
                        havPermission(1, call.arguments as String)
                        result.success(true)


                    }
                    "checkToPicturePermission" -> {
                        result.success(AppUtils.hasCameraPermission(this))
                    }
                    "openLocPhotos" -> {
                        // A "type" of "1" selects SEC_IMAGE_SELECT_REQUEST, so the result goes to
                        // the secure crop; any other value, including null, selects
                        // IMAGE_SELECT_REQUEST. A null or empty "message" falls back to the
                        // default rationale text.
                        var type = call.argument<String>("type")
                        var message = call.argument<String>("message")
                        if (TextUtils.isEmpty(message)) {
                            message = "读取照片需获取相册权限才能正常使用"
                        }
                        // On API 29 and above the system document picker is used, gated only by
                        // the "photoPermission" flag. "1" opens it at once. "0" opens it and sets
                        // the flag to "1". Any other value shows the rationale dialog: its first
                        // callback stores "0", and its second opens the picker and stores "1".
                        if(Build.VERSION.SDK_INT > 28){
                            var photoPermission = PrefsStore.getInstance().getString("photoPermission")
                            if (photoPermission == "1"){
                                var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                intent.addCategory(Intent.CATEGORY_OPENABLE)
                                intent.type = "image/*"
                                if (type == "1"){
                                    startActivityForResult(intent, SEC_IMAGE_SELECT_REQUEST)
                                }else{
                                    startActivityForResult(intent, IMAGE_SELECT_REQUEST)

                                }
                                result.success(true)

                            }else{
                                if (photoPermission == "0"){
                                    var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                                    intent.type = "image/*"
                                    if (type == "1"){
                                        startActivityForResult(intent, SEC_IMAGE_SELECT_REQUEST)
                                    }else{
                                        startActivityForResult(intent, IMAGE_SELECT_REQUEST)
                                    }
                                    result.success(true)
                                    PrefsStore.getInstance().putString("photoPermission", "1")
                                }else{
                                    if (message != null) {
                                        DialogHelper.showNoPermissionDialog3(this, message
                                            , {
                                                PrefsStore.getInstance().putString("photoPermission", "0")
                                            }
                                            , {
                                                var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                                intent.addCategory(Intent.CATEGORY_OPENABLE)
                                                intent.type = "image/*"
                                                if (type == "1"){
                                                    startActivityForResult(intent, SEC_IMAGE_SELECT_REQUEST)
                                                }else{
                                                    startActivityForResult(intent, IMAGE_SELECT_REQUEST)
                                                }
                                                result.success(true)

                                                PrefsStore.getInstance().putString("photoPermission", "1")
                                            })
                                    }
                                }
                            }

                            // Returning here keeps API 29+ requests out of the storage-permission
                            // path below, which is only for API 28 and lower.
                            return@MethodCallHandler
                        }
                        // On API 28 and lower the picker opens only when the storage permission is
                        // held; otherwise the user sees a toast.
                        if (AppUtils.hasStoragePermission(this)) {
                            var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            intent.type = "image/*"
                            if (type == "1"){
                                startActivityForResult(intent, SEC_IMAGE_SELECT_REQUEST)
                            }else{
                                startActivityForResult(intent, IMAGE_SELECT_REQUEST)
                            }
                            result.success(true)
                            PrefsStore.getInstance().putString("photoPermission", "1")
                        } else {
                            ToastUtil.showShortToast2("请去设置中开启权限")
                        }
                    }
                    "getOaid" -> {
                        var oaid = UserInfoModel.getOaid()
                        LogUtil.debug("TAG__  getPermissionAgree ; " + oaid)

                        result.success(oaid)
                    }

                    "saveRecentData" -> {
                        // Only acknowledges with true.
                        result.success(true)
                    }

                    "getPermissionAgree" -> {
                        var permissionAgree = UserInfoModel.getPermissionAgree()

                        LogUtil.debug("TAG__  getPermissionAgree ; " + permissionAgree)

                        result.success(permissionAgree)
                    }

                    "jumpCommonWebPage" -> {
                        // An empty type is answered with error "201". A non-empty title is needed
                        // for any navigation. "2" opens AppWebActivity with the key as scheme and
                        // the title as rich text. "7" opens AppWebCommonActivity with url and
                        // title extras. "6" downloads and installs from a non-empty url. Any other
                        // type opens AppWebActivity with the key and an empty title.
                        var type = call.argument<String>("type")  //类型, 2：富文本
                        var title = call.argument<String>("title")//标题
                        var url = call.argument<String>("url")//地址
                        var action_key = call.argument<String>("key")//action_key
                        LogUtil.debug("TAG__ jumpCommonWebPage:  type : $type title : $title url : $url key : $action_key")
                        if (TextUtils.isEmpty(type)) {
                            result.error("201", "type is Null !", null)
                            return@MethodCallHandler
                        }
                        // The bundle is used only by the "7" branch.
                        var bundle = Bundle()

                        bundle.putString("url", url)
                        bundle.putString("title", title)
                        if (!TextUtils.isEmpty(title)) {
                            when (type) {
                                "2" -> {
                                    gotoWeb(action_key, R.color.white, title!!, true)
                                }
                                "7" -> {
                                    //跳转套壳页
                                    var intent = Intent(this, AppWebCommonActivity::class.java)
                                    intent.putExtras(bundle)
                                    // The result is handled in onActivityResult under WEB_REQUEST,
                                    // which forwards a URL to Dart as "refershWeb".
                                    startActivityForResult(intent, WEB_REQUEST)
                                }
                                "6" -> {
                                    if (url != null) {
                                        if (url.length > 0) {
                                            ApkInstaller.INSTANCE.downloadAndInstall(this, url)
                                        }
                                    }

                                }
                                else -> {
                                    gotoWeb(action_key, R.color.white, "", true)
                                }
                            }
                        }
                    }
                    "checkMorePermission" -> {
                        // The reply is sent later, from the PermissionX callback.
                        checkMorePermission(result)

                    }
                    "checkPermission" -> {
                        // Calls the overload that takes a Result, not the camera overload taking
                        // type and text.
                        checkPermission(result)

                    }
                    "addQQGroup" -> {
                        // The key is appended to the URI as it is, with no escaping. When no app
                        // can handle the URI, the startActivity exception is caught and a toast is
                        // shown.
                        var key = call.argument<String>("key")
                        val intent = Intent()
                        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key)
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            // 未安装手Q或安装的版本不支持
                            ToastUtil.showShortToast2("未安装QQ或当前安装的QQ版本不支持")
                        }
                    }
                    "checkRecordAudioPermission" -> {
                        result.success(AppUtils.hasRecordAudioPermission(this))

                    }
                    "getNotchType" -> {
                        // hasNotch is sent as "true" or "false".
                        result.success(NotchUtil.hasNotch(this).toString())

                    }

                    "umengStatistics" -> {
                        // An event is queued only when eventId is non-empty. A missing source
                        // becomes the text "null", a missing parameter becomes "", and time is
                        // always 0.
                        var eventId = call.argument<String>("eventId")
                        var parameter = call.argument<String>("parameter")
                        var source = call.argument<String>("source")
                        if (!TextUtils.isEmpty(eventId)) {
                            LogUtil.debug("TAG__ umengStatistics:  eventId : $eventId parameter : $parameter")
                            createClickInfo(eventId.toString(), source.toString(),0, parameter ?: "")
                        }
                    }

                    "checkStoragePermission" -> {
                        result.success(AppUtils.hasStoragePermission(this))
                    }
                }
            }
        )

        // Every bridge shares this engine's messenger; each one opens its own channel on it.
        InviteBridge.initMethodCHannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger())

        // Gets the dataUri from the launching intent; later intents go through onNewIntent and
        // PushPageBridge instead.
        PushRidBridge.initMethodCHannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger(), dataUri)
        // Push starts automatically only after the stored agreement is "1"; before that, Dart must
        // call "initJPush".
        if (UserInfoModel.getPermissionAgree() == "1") {
            PushRidBridge.initPushSdk(this)

        }

        PushPageBridge.initMethodCHannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger())
        WebViewBridge.initMethodChannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger())

        ChannelPlugin.INSTANCE.attach(mFlutterEngine!!.getDartExecutor().getBinaryMessenger())

        // 语音
        VoiceBridge.initMethodCHannel(mFlutterEngine!!.getDartExecutor().getBinaryMessenger())
        // Paired with releaseBaiduAsr in onDestroy.
        VoiceBridge.initBaiduAsr(this);

    }

    /**
     * 创建日志对象进行上报
     */
    private fun createClickInfo(eventId: String, source: String,time : Long, extra: String) {
        // Fills the request from shared user state (device id, login id and page referer) and sets
        // type to the ordinal of ClickType.EVENT. The safe call drops the request when
        // CommonSdk.instance is null.
        var infoRequest: UploadClickInfoRequest = UploadClickInfoRequest();
        infoRequest.device_id = UserInfoModel.getDeviceId()
        infoRequest.app_type = ConstantCommon.APP_TYPE
        infoRequest.source = source;
        infoRequest.login_id = UserInfoModel.getLoginId()
        infoRequest.referer = ConstantCommon.page_referer //来源 跳转来源
        infoRequest.time = time
        infoRequest.type = ClickType.EVENT.ordinal
        infoRequest.event_id = eventId
        infoRequest.extra = extra
        CommonSdk.instance?.enqueueClick(infoRequest)
    }

    /**
     * A null or empty scheme becomes "" before AppWebActivity.show is called.
     */
    private fun gotoWeb(schemeStr: String?, themeRes: Int = R.color.white, title: String = "", isRichText: Boolean = false) {
        val scheme = if (TextUtils.isEmpty(schemeStr)) "" else schemeStr!!
        AppWebActivity.show(this, scheme, themeRes, title, isRichText)
    }

    /**
     * withCachedEngine needs the engine to be in the cache under ENGINE_ID already, which onCreate
     * and initFlutterEngine ensure. commit is asynchronous, so the fragment's view may still be
     * null here; onResume asks for focus again.
     */
    private fun initFlutterFragment() {
        // 创建FlutterFragment实例,并指定缓存的FlutterEngine ID
        flutterFragment = FlutterFragment.withCachedEngine(ENGINE_ID)
            .shouldAttachEngineToActivity(true)
            .build()
        getSupportFragmentManager().beginTransaction()
            .add(R.id.fragment_container, flutterFragment, "flutter_fragment")
            .commit()
        if (flutterFragment?.getView() != null) {
            flutterFragment?.getView()?.requestFocus()
        }
    }

    private fun initFlutterView(): FlutterView {
        var flutterView = FlutterView(this)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // 添加到视图
        findViewById<FrameLayout>(R.id.fragment_container).addView(flutterView, layoutParams)
        return flutterView
    }

    /**
     * The activity is removed from App's tracking after the base finish runs.
     */
    override fun finish() {
        super.finish()
        App.getInstance().removeActivity(this)
    }

    /**
     * Sixteen aliases, deskIcon0 to deskIcon15; changeLauncherIcon accepts only names from this
     * list.
     */
    private val supportedAliases: List<String> = listOf(
        "com.cyvadex.question.deskIcon0",
        "com.cyvadex.question.deskIcon1",
        "com.cyvadex.question.deskIcon2",
        "com.cyvadex.question.deskIcon3",
        "com.cyvadex.question.deskIcon4",
        "com.cyvadex.question.deskIcon5",
        "com.cyvadex.question.deskIcon6",
        "com.cyvadex.question.deskIcon7",
        "com.cyvadex.question.deskIcon8",
        "com.cyvadex.question.deskIcon9",
        "com.cyvadex.question.deskIcon10",
        "com.cyvadex.question.deskIcon11",
        "com.cyvadex.question.deskIcon12",
        "com.cyvadex.question.deskIcon13",
        "com.cyvadex.question.deskIcon14",
        "com.cyvadex.question.deskIcon15"
    )

    /**
     * Unknown names return before anything changes. The loop disables every alias, including the
     * target, and then enables the target, so exactly one alias stays enabled on success.
     * DONT_KILL_APP keeps the process alive during the switch. An exception, such as a name the
     * package does not declare, is logged and stops the remaining steps.
     */
    private fun changeLauncherIcon(alias: String) {
        val aliasWithPackage = "com.cyvadex.question.deskIcon$alias"
        Log.e("changeLauncherIcon", "changeLauncherIcon==>"+aliasWithPackage)

        if (!supportedAliases.contains(aliasWithPackage)) {
            Log.e("changeLauncherIcon", "alias not use!!!")
            return
        }
        val packageManager = applicationContext.packageManager

        try {
            // 禁用其他别名
            for (otherAlias in supportedAliases) {
                packageManager.setComponentEnabledSetting(
                    ComponentName(this, otherAlias),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
            // 启用指定别名
            packageManager.setComponentEnabledSetting(
                ComponentName(this, aliasWithPackage),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            Log.e("changeLauncherIcon", "changing icon: success")

        } catch (e: Exception) {
            Log.e("changeLauncherIcon", "Error changing icon: ${e.message}")
        }
    }


    /**
     * Starts the photo screen and hands it mMethodChannel through a static setter; !! throws if
     * the channel is still null.
     */
    fun gotoLocPicture() {
        var intent = Intent(this, FlutterTakePhoteActivity::class.java)
        startActivity(intent)
        FlutterTakePhoteActivity.setMethodChannel(mMethodChannel!!)
    }

    /**
     * 是否有权限
     */
    private fun havPermission(type: Int, imgToast: String) {
        var aToastStr = "为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能"

        if (imgToast.length > 0) {
            aToastStr = imgToast
        }

        val hasCamera = AppUtils.hasCameraPermission(this)
        if (hasCamera) {
            //如果已经有权限,则记录
            PrefsStore.getInstance().putString("cameraPermission", "1")
        }

        // The flag is read after the write above, so a held camera permission always takes the "1"
        // path.
        var photoPermission = PrefsStore.getInstance().getString("cameraPermission")
        if (photoPermission == "1") {
            checkPermission(type, aToastStr)
        } else if (photoPermission == "0") {
            // Type 4 reaches the storage check in the else branch.
            if (type == 1 || type == 3) {
                if (AppUtils.hasCameraPermission(this)) {
                    checkPermission(type, aToastStr)
                } else {
                    ToastUtil.showShortToast2("请去设置中开启权限")
                }
            } else {
                if (AppUtils.hasStoragePermission(this)) {
                    checkPermission(type, aToastStr)
                } else {
                    ToastUtil.showShortToast2("请去设置中开启权限")
                }
            }

        } else {
            DialogHelper.showNoPermissionDialog3(this, aToastStr, {
                PrefsStore.getInstance().putString("cameraPermission", "0")
            }, {
                PrefsStore.getInstance().putString("cameraPermission", "1")
                checkPermission(type, aToastStr)
            })
        }

    }

    /**
     * With the flag at "1", PermissionX requests CAMERA and shows NoPermissionDialog as the
     * rationale. If granted, 1 opens TakePhoteActivity, 4 calls openLocPhotos and 3 calls
     * toLocPicture. If denied, a dialog's second action re-enters havPermission so the user can
     * retry. With "0", it goes on only if the permission is already held. Otherwise a dialog sets
     * "1" and re-enters havPermission.
     */
    private fun checkPermission(type: Int, aToastStr: String) {
        val permissions: List<String> = listOf("android.permission.CAMERA")

        var photoPermission = PrefsStore.getInstance().getString("cameraPermission")
        if (photoPermission == "1") {
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, aPermission ->
                    scope.showRequestReasonDialog(NoPermissionDialog(this, aToastStr, aPermission))
                }
                .request { aAllGranted, aGrantedList, _ ->
                    if (aAllGranted) {
                        if (type == 1) {   //调用摄像头
                            startActivity(Intent(this, TakePhoteActivity::class.java))
                            TakePhoteActivity.setMethodChannel(mMethodChannel!!)
                        } else if (type == 4) {
                            this.openLocPhotos()
                        } else if (type == 3) {
                            this.toLocPicture()
                        }


                    } else {
                        DialogHelper.showNoPermissionDialog3(this, "为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能", {
                            PrefsStore.getInstance().putString("cameraPermission", "0")
                        }, {
                            this.havPermission(type, "为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能")
                        })
                    }

                }
        } else if (photoPermission == "0") {
            if (AppUtils.hasCameraPermission(this)) {
                if (type == 1) {   //调用摄像头
                    startActivity(Intent(this, TakePhoteActivity::class.java))
                    TakePhoteActivity.setMethodChannel(mMethodChannel!!)
                } else if (type == 3) {
                    this.toLocPicture()
                } else if (type == 4) {
                    this.openLocPhotos()
                }
            }
        } else {
            DialogHelper.showNoPermissionDialog3(this, "为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能", {
                PrefsStore.getInstance().putString("cameraPermission", "0")

            }, {
                PrefsStore.getInstance().putString("cameraPermission", "1")
                this.havPermission(type, "为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能")
            })
        }
    }


    //相册
    fun toLocPicture() {
        this.gotoLocPicture()
    }

    /**
     * Each request code is checked separately. WEB_REQUEST with resultCode 1001 forwards the "url"
     * extra as "refershWeb", and any other result sends "". The two image codes start a crop of
     * the picked Uri; null data makes data!! throw, which the catch prints. 10015 sends the
     * "pick_flutter_words" extra as "pathImage": "" when data is null, and null when the bundle is
     * missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WEB_REQUEST) {
            if (resultCode == 1001) {
                LogUtil.info("url222====>" + data?.getStringExtra("url"))
                if (mMethodChannel != null) {
                    mMethodChannel!!.invokeMethod("refershWeb", data?.getStringExtra("url"))
                }

            }else{
                if (mMethodChannel != null) {
                    mMethodChannel!!.invokeMethod("refershWeb", "")
                }
            }
        }
        if (requestCode == IMAGE_SELECT_REQUEST) {
            try {
                Log.e("---asd","requestCode=" + data!!.getData());
                StorageUtils.startCropActivity(this, data.getData())
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        if (requestCode == SEC_IMAGE_SELECT_REQUEST) {
            try {
                Log.e("---asd","requestCode=" + data!!.getData());
                StorageUtils.startCropActivitySecure(this, data.getData())
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }

        //照片回调到flutter处理
        if (requestCode == 10015) {
            var path: String? = null;
            if (data != null) {
                var bundle = data.getExtras();
                if (bundle != null) {
                    path = bundle.getString("pick_flutter_words")
                }
                if (mMethodChannel != null) {
                    mMethodChannel!!.invokeMethod("pathImage", path)
                }
            } else {
                if (mMethodChannel != null) {
                    mMethodChannel!!.invokeMethod("pathImage", "")
                }
            }


        }
    }

    /**
     * 相册
     */
    fun openLocPhotos() {
        // ImagePicker reports the chosen path; empty paths are dropped and nothing is sent to
        // Dart.
        ImagePicker.instance.pickPngImage(this, object : ImagePicker.ImagePathListener {

            override fun onImagePath(imgPath: String) {
                LogUtil.debug("return image: $imgPath")
                if (imgPath.length > 0) {
                    if (mMethodChannel != null) {
                        mMethodChannel!!.invokeMethod("pathImage", imgPath)
                    }
                }
            }
        })

    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private var firstTime: Long = 0

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 (1500 ≤ 2000
     * apart) calls super.onBackPressed and exitApp. A press at 12500 instead would show the toast
     * again. super.onBackPressed bypasses this class's override, which forwards to Flutter.
     */
    fun onAppBackPressed() {
        LogUtil.debug("---------------------->onAppBackPressed")
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtil.showShortToast2("再按一次退出程序")
            firstTime = secondTime
        } else {
            super.onBackPressed()
            App.getInstance().exitApp()
        }

    }

    /**
     * The hardware back key goes to the Flutter fragment; Dart can then call "onAppBackPressed" to
     * start the two-press exit.
     */
    override fun onBackPressed() {
        flutterFragment.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        InviteBridge.getDeviceInfo(this)

        if (mFlutterEngine != null) {
            // Keeps the Dart side's lifecycle state matched to this activity; onPause reports
            // inactive.
            mFlutterEngine!!.getLifecycleChannel()?.appIsResumed()
        }

        // Repeats the focus request from initFlutterFragment, since the fragment's view exists by
        // now.
        if (flutterFragment?.getView() != null) {
            flutterFragment?.getView()?.requestFocus()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mFlutterEngine != null) {
            mFlutterEngine!!.getLifecycleChannel()?.appIsInactive()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The engine stays in FlutterEngineCache after this activity is gone, so the listener and
        // the channel handler are detached to stop callbacks into it.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener)
        mMethodChannel?.setMethodCallHandler(null)
        VoiceBridge.releaseBaiduAsr();
    }

    /**
     * Requests RECORD_AUDIO with NoPermissionDialog4 as the rationale and answers "1" whatever the
     * outcome.
     */
    private fun checkMorePermission(result: MethodChannel.Result) {
        val permissions: List<String> = listOf(BaseActivity.PermissionType.RECORD_AUDIO.permission)
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, aPermission ->
                scope.showRequestReasonDialog(NoPermissionDialog4(this, "您需要去设置中手动开启以下权限", aPermission, View.OnClickListener { }))
            }
            .request { aAllGranted, aGrantedList, _ ->
                result.success("1")
            }
    }

    /**
     * Requests the two storage permissions. Both the granted and the denied branch answer "1", and
     * the rationale dialog's click also answers "1".
     */
    private fun checkPermission(result: MethodChannel.Result) {
        val permissions: List<String> = listOf(BaseActivity.PermissionType.EXTRA_STORAGE.permission, BaseActivity.PermissionType.READ_EXTERNAL_STORAGE.permission)
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, aPermission ->
                scope.showRequestReasonDialog(NoPermissionDialog2(this, "您需要去设置中手动开启以下权限", aPermission, View.OnClickListener {
                    result.success("1")
                }))
            }
            .request { aAllGranted, aGrantedList, _ ->
                if (aAllGranted) {
                    result.success("1")
                } else {
                    result.success("1")
                }
            }
    }

    companion object {
        fun show(context: Context) {
            // Starts this activity through ActivityLauncher from any context.
            ActivityLauncher.startActivity(context, MainActivity::class.java, false, null)
        }
    }

    /**
     * Acts only on intents that carry extras. An intent with extras but no "dataUri" sets dataUri
     * to null. A non-empty value is rewritten by PushUrlReplacer with this packageName and opened
     * through PushPageBridge.
     */
    override fun onNewIntent(aIntent: Intent?) {
        super.onNewIntent(aIntent)
        if (aIntent != null && aIntent.extras != null) {
            dataUri = aIntent.getStringExtra("dataUri")
            Log.e("TAG", "dataUri = " + dataUri)
            if (!TextUtils.isEmpty(dataUri)) {
                dataUri = PushUrlReplacer().replacePushUrl(dataUri.toString(), packageName)
                PushPageBridge.pushPage(dataUri!!) //打开通知
            }
            Log.e("TAG", "onNewIntent dataUri = " + dataUri)
        }
    }
}
