/*
 * Checks for a newer app build, lets the user download it and hands the APK to the system
 * installer. checkVersion first tests the cached version name with isNewerVersion, then queries
 * the server and picks a channel-specific URL with getDownloadUrl. It shows a prompt dialog whose
 * button opens the URL in a browser, installs a cached valid APK, or starts a download. Optional
 * downloads report progress through updateHandler into notification id 10, which showNotification
 * creates, while showForceUpdateDialog shows progress inside its own non-cancelable dialog. Files
 * are named by the MD5 of their URL under buildApkCachePath, so a finished file can be reused
 * later.
 */
package app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.StartRet
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.bean.VersionBean
import com.cyvadex.commonsdk.network.IBaseNetView
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.commonsdk.network.fileload.FileDownloadCallback
import com.cyvadex.commonsdk.network.fileload.HttpRequest
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.mvp.activity.MainActivity
import com.cyvadex.question.mvp.bean.Constant

import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.Timer

import sdk.clicks.CommonSdk

import utils.FileUtil
import app.network.Md5Utils
import utils.Mixer
import app.support.StringConverter

/**
 * 检查更新
 */
public class UpdateManager {
    /**
     * Used for notifications, dialogs, FileProvider lookups and starting activities; both dialog
     * paths cast it to Activity, so any other Context type throws ClassCastException there.
     */
    private val context: Context
    private val netView: IBaseNetView

    constructor(context: Context, netView: IBaseNetView) {
        this.context = context
        this.netView = netView

        // The secondary constructor body runs after all property initializers, so this value
        // replaces the empty initializer declared further down on channelId.
        channelId = "update_builder"
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal storage when
     * that lookup throws, for example when getExternalFilesDir returns null and the !! fails.
     * Constant.APK_CACHE_PATH is appended as is, and callers concatenate a file name straight onto
     * the result.
     */
    private fun buildApkCachePath(): String{
        var apkCachePath = ""
        try {
            apkCachePath = App.getInstance().getExternalFilesDir(null)!!.absolutePath + Constant.APK_CACHE_PATH
        } catch (e: Exception) {
            e.printStackTrace()
            apkCachePath = App.getInstance().filesDir.absolutePath + Constant.APK_CACHE_PATH
        }
        return apkCachePath
    }

    companion object {
        /**
         * Message codes handled by updateHandler and posted through sendMessageWhat.
         */
        private const val REFRESH_NOTIFICATION = 1 //通知刷新通知条
        private const val REFRESH_PROGRESS_DIALOG = 2 //通知刷新进度条

        /**
         * Compares the running version, prefixed with "v", against latestVersionName part by part:
         * major, then minor, then a third part only when there are more than two. Both strings are
         * lowercased and split on dots, and "v" is stripped only from the first part. An empty
         * name or differing part counts give false, the latter with a toast. Example: running
         * 1.2.3 becomes "v1.2.3"; against "V1.3.0" the majors tie at 1 and minor 2 < 3, so the
         * result is true; against "v1.2" the counts 3 and 2 differ, so the result is false.
         */
        fun isNewerVersion(latestVersionName:String): Boolean{
            /**
             * 检查更新
             */
            if (latestVersionName.length == 0) return false
            val currentVersionName = "v${Mixer.getVersionName()}"
            val currentVersion = currentVersionName.lowercase().split("\\.".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
            val newestVersion = latestVersionName.lowercase().split("\\.".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
            if (currentVersion.size != newestVersion.size) {
                Toast.makeText(App.getInstance(), "版本名称格式有误", Toast.LENGTH_SHORT).show()
                return false
            }

            return (StringConverter.toInt(currentVersion[0].replace("v", ""))
                    < StringConverter.toInt(newestVersion[0].replace("v", ""))
                    || (StringConverter.toInt(currentVersion[0].replace("v", ""))
                    == StringConverter.toInt(newestVersion[0].replace("v", ""))
                    && StringConverter.toInt(currentVersion[1])
                    < StringConverter.toInt(newestVersion[1])
                    || (StringConverter.toInt(currentVersion[0].replace("v", ""))
                    == StringConverter.toInt(newestVersion[0].replace("v", ""))
                    && StringConverter.toInt(currentVersion[1])
                    == StringConverter.toInt(newestVersion[1])
                    && currentVersion.size > 2 && StringConverter.toInt(currentVersion[2])
                    < StringConverter.toInt(newestVersion[2]))))
        }

        /**
         * Walks every entry once; an entry whose channel equals ConstantCommon.CHANNEL wins over
         * the "default" entry, and among duplicates the last match wins. Example: entries
         * default→A and current channel→B give B; only default→A gives A; an empty list gives "".
         */
        fun getDownloadUrl(downloadContent: ArrayList<VersionBean.DownContent>): String {
            val channel = ConstantCommon.CHANNEL
            LogUtil.debug("当前渠道---mChannel=$channel")
            var defaultUrl = ""
            var url = ""
            for (bean in downloadContent) {
                if (bean.getChannel() == "default") {
                    defaultUrl = bean.getUrl()
                }
                if (channel == bean.getChannel()) {
                    url = bean.getUrl()
                }
            }
            if (url == "") {
                url = defaultUrl
            }
            return url
        }

        /**
         * 是否强制更新
         */
        fun isForceUpdate(bean: VersionBean): Boolean {
            // Returns false when APP_VERSION is null, or when update_area is "1" and no download
            // entry names the current channel, so area-limited releases only reach listed
            // channels; otherwise the answer is isNewerVersion on the release's version_no.
            val version = Constant.ApiConfig.APP_VERSION
            val channel = ConstantCommon.CHANNEL
            if (version == null) {
                LogUtil.error("version is $version")
                return false
            }
            val channelFlag = bean.getDown_content().any {
                channel == it.getChannel()
            }
            if (bean.getUpdate_area() == "1" && !channelFlag) {
                return false
            }

            return isNewerVersion(bean.getVersion_no())
        }
    }

    /**
     * Created by showNotification; the REFRESH_NOTIFICATION branch and the optional download
     * callbacks dereference it, so they depend on showNotification having run first.
     */
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    /**
     * Holds the custom RemoteViews built in showNotification; the handler edits that view and
     * rebuilds the notification from it.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * Last download percentage pushed to the notification. It is reset to 0 before each optional
     * download and read by the handler when a message is processed, not when it is sent.
     */
    private var progress = 0
    private var timer: Timer? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * UpdateManager, so notification and dialog updates run there whatever thread the download
     * callback uses.
     */
    private val updateHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                REFRESH_NOTIFICATION -> {
                    /**********************刷新通知条 */
                    LogUtil.error("" + progress)
                    // The title stays "开始下载" until the first non-zero progress arrives.
                    if (progress > 0) {
                        builder!!.setContentTitle("正在下载")
                    }
                    builder!!.contentView.setTextViewText(
                        R.id.content_view_text1,
                        "下载进度 $progress%"
                    )
                    builder!!.contentView.setProgressBar(
                        R.id.content_view_progress,
                        100,
                        progress,
                        false
                    )
                    // Reusing id 10 replaces the existing notification rather than adding one; the
                    // download callbacks cancel the same id.
                    notificationManager!!.notify(10, builder!!.build())
                }
                REFRESH_PROGRESS_DIALOG -> {
                    /**********************刷新进度条 */
                    LogUtil.error("" + progress)
                    // Updates are dropped while no ProgressDialog instance is assigned.
                    if (progressDialog != null) {
                        progressDialog!!.setMessage("下载进度 $progress%")
                        progressDialog!!.setProgress(progress)
                        progressDialog!!.show()
                    }
                }
                else -> {}
            }
        }
    }
    //发送更新通知
    private var channelId: String = ""
    /**
     * Builds an ongoing notification with the custom upload layout that opens MainActivity when
     * tapped. It must run before any REFRESH_NOTIFICATION message, because it creates
     * notificationManager and builder. setOnlyAlertOnce keeps the repeated progress notifies from
     * alerting again.
     */
    private fun showNotification() {
        val intent = Intent(context, MainActivity::class.java)
        val requestCode = 1
        var pendingIntent: PendingIntent
        // Android 12 and later require an explicit mutability flag on PendingIntent, so
        // FLAG_IMMUTABLE is added only there.
        pendingIntent = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }else{
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder = NotificationCompat.Builder(context, channelId)
        builder?.setSmallIcon(R.mipmap.logo)
        builder?.setContentTitle("开始下载")
        builder?.setCustomContentView(RemoteViews(context.packageName, R.layout.upload))
        builder?.setContentIntent(pendingIntent)
        builder?.setOngoing(true)
        builder?.setOnlyAlertOnce(true)
        // From Android 8.0 a notification posted to an unregistered channel id is not shown, so
        // the channel is registered before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
               NotificationChannel(channelId, ConstantCommon.CHANNEL.toString(), NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.lightColor = Color.GREEN
            channel.setShowBadge(false)
            notificationManager?.createNotificationChannel(channel)
        }
        notificationManager!!.notify(10, builder!!.build())
    }

    /**
     * 安装应用
     */
    private fun installApk(context: Context, apkFile: File) {
        // Passes straight through to startInstall.
        startInstall(context, apkFile)
    }

    /**
     * The APK is shared through a content URI rather than a file path; the authority packageName +
     * ".fileprovider" must match a FileProvider declared for the app, or getUriForFile throws.
     */
    private fun startInstall(context: Context, file: File) {
        //生成相应的文件的Uri
        val apkUri = FileProvider.getUriForFile(
            context,
            App.getInstance().packageName + ".fileprovider",
            file
        )
        //创建一个动作，来加载apkUri对应的资源（启动安装）
        val installIntent = Intent()
        //在新的任务栈中启动
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //执行安装的动作为ACTION_VIEW
        installIntent.action = Intent.ACTION_VIEW
        //设置该Intent的目标为一个内容提供者，并给他一个临时的权限
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        //设置要加载的资源类型
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // Grants the URI to every activity that can handle the install intent, on top of the grant
        // flag carried by the intent itself.
        var resInfoList:List<ResolveInfo> = context.packageManager.
        queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (item in resInfoList) {
            val packageName = item.activityInfo.packageName
            context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                                            Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(installIntent)

    }

    /**
     * Posts a bare code to updateHandler, so UI work happens on the handler's thread and shared
     * state such as progress is read at handling time.
     */
    private fun sendMessageWhat(what: Int) {
        val message = Message()
        message.what = what
        updateHandler.sendMessage(message)
    }

    /**
     * With force false, the stored version name from UserInfoModel is checked first, and a
     * not-newer result ends the call locally and clears the APK cache with no network request;
     * force true always queries the server. showToast only controls the "latest version" toast,
     * isForce and closeable go to the prompt dialog, and ignoreUpdateType with update_type "0"
     * suppresses the dialog. updateCallback may get dismiss, showDialog, both or neither,
     * depending on the path.
     */
    @Throws(Exception::class)
    open fun checkVersion(
        force: Boolean,
        showToast: Boolean,
        updateCallback: UpdateCallback?,
        isForce: Boolean = false,
        closeable: Boolean = true,
        ignoreUpdateType: Boolean = false
    ) {
        // Because of the !!, UserInfoModel.getNewVersion() must not be null whenever force is
        // false.
        if (!force && !isNewerVersion(UserInfoModel.getNewVersion()!!)) {
            FileUtil.deleteFile(buildApkCachePath())
            if (showToast) {
                Toast.makeText(App.getInstance(),"已是最新版本", Toast.LENGTH_SHORT).show()
            }
            updateCallback?.dismiss()
            return
        }
        XtmHttp.toSubscribe(
            App.getApiService().checkVersion(),
            object : XtmObserver<StartRet>() {
                // Network failure calls showDialog and then dismiss on the callback.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    Toast.makeText(App.getInstance(), "没有网络，请检查你的网络设置", Toast.LENGTH_SHORT).show()
                    updateCallback?.showDialog()
                    updateCallback?.dismiss()
                }

                override fun onNext(t: ResponseData<StartRet>) {
                    super.onNext(t)
                    val newest = t.data.getVersion().getNewest()
                    // A reply without a newest entry returns without notifying updateCallback.
                    if (newest == null) return
                    val url =
                        StringConverter.toSafeString(getDownloadUrl(newest.getDown_content()))
                    val content = StringConverter.toSafeString(newest.getContent())
                    val versionNo = StringConverter.toSafeString(newest.getVersion_no())
                    val apkSize = StringConverter.toSafeString(newest.getApk_size())
                    val updateType = newest.getUpdate_type()
                    // The expression reduces to update_type "0" and ignoreUpdateType both holding.
                    // Example: update_type 0 with ignoreUpdateType true skips the dialog;
                    // update_type 1 never skips.
                    val skipDialog = updateType.toString() == "0" && (updateType.toString() != "0" || ignoreUpdateType)
                    if (TextUtils.isEmpty(versionNo)) return
                    else if (isNewerVersion(versionNo!!) && !skipDialog) {
                        var toFileName = ""
                        try {
                            // Naming by the MD5 of the URL maps the same release URL to the same
                            // cached file, which the confirm button installs without downloading
                            // again while it is still a valid APK.
                            val md5 = Md5Utils.md5(url)
                            toFileName = "$md5.apk"
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        }

                        val filePath = buildApkCachePath() + toFileName
                        // Downloads land in a timestamped temp file and are renamed only on
                        // completion, so an interrupted download never sits at filePath where it
                        // could pass the cached-file check.
                        val tempPath = buildApkCachePath() + System.currentTimeMillis() + ".download"
                        LogUtil.error(filePath)
                        val file = File(filePath)
                        if (!file.parentFile.exists()) {
                            file.parentFile.mkdirs()
                        }
                        // No dialog is shown for an Activity that is finishing; this exit skips
                        // updateCallback too.
                        if ((context as Activity).isFinishing) {
                            return
                        }

                        val dialog = DialogHelper.createPromptUpdateDialog(
                            context,
                            "",
                            versionNo,
                            content!!,
                            "",
                            apkSize!!,
                            isForce,
                            isClose = closeable
                        )
                            dialog.confirmButton!!.setOnClickListener {
                                // update_range_type "2" hands the URL to whatever app handles
                                // ACTION_VIEW instead of downloading in-app.
                                if (newest.getUpdate_range_type() == "2") {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(url)
                                    context.startActivity(intent)
                                } else {
                                    CommonSdk.instance?.recordClick(context,
                                        StatEvent.normalUpgradePop_click_update_btn.value()
                                    )
                                    if (file.exists() && FileUtil.isValidApk(it.context, file.path)) {
                                        installApk(context, file)
                                    } else {
                                        // The notification must exist before the download starts,
                                        // because onProgress, onDone and onFailure use
                                        // notificationManager and builder.
                                        showNotification()
                                        progress = 0

                                        System.currentTimeMillis()
                                        val tempFile = File(tempPath)

                                        HttpRequest.download(
                                            url,
                                            tempFile,
                                            object :
                                                FileDownloadCallback() {
                                                override fun onDone() {
                                                    super.onDone()
                                                    LogUtil.info("update onDone")

                                                    notificationManager!!.cancel(10)//下载完毕取消通知
                                                    // Only a successful rename moves the download to the
                                                    // cached name and starts the install; on rename
                                                    // failure the temp file is removed and the user is
                                                    // asked to retry.
                                                    if (tempFile.renameTo(file)) {
                                                        tempFile.delete()
                                                        installApk(context, file)
                                                    } else {
                                                        tempFile.delete()
                                                        Toast.makeText(
                                                            context, "下载失败,请重试",
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }

                                                override fun onFailure() {
                                                    super.onFailure()
                                                    LogUtil.error("update onFailure")
                                                    notificationManager?.cancel(10)
                                                    if (tempFile.exists()) {
                                                        tempFile.delete()
                                                    }
                                                    Toast.makeText(
                                                        context, "下载失败,请重试",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }

                                                override fun onProgress(
                                                    documentLength: Int,
                                                    totalDownLoad: Long
                                                ) {
                                                    super.onProgress(
                                                        documentLength,
                                                        totalDownLoad
                                                    )
                                                    // documentLength is treated as a percentage,
                                                    // matching the bar maximum of 100, and only a gain
                                                    // of more than five points triggers a refresh.
                                                    // Example: from progress 0, a value of 6 gives 6 >
                                                    // 5, so it refreshes and progress becomes 6; 11
                                                    // gives 5 and is skipped; 12 gives 6 and refreshes.
                                                    if (documentLength - (progress) > 5) {
                                                        sendMessageWhat(REFRESH_NOTIFICATION)
                                                        LogUtil.info("update onProgress $documentLength")
                                                        progress = documentLength
                                                    }
                                                }

                                                override fun onStart() {
                                                    super.onStart()
                                                    Toast.makeText(
                                                        context, "更新包后台下载中~",
                                                        Toast.LENGTH_SHORT
                                                    )
                                                        .show()
                                                }
                                            })

                                    }
                                }
                                // The prompt closes right after the click is handled, so the
                                // download goes on with only the notification showing progress;
                                // the dismiss listener then calls updateCallback.dismiss.
                                dialog.dismiss()
                            }
                        dialog.show()
                        // Registered after show, yet it still fires for the later dismiss from the
                        // confirm button or from the user.
                        dialog.setOnDismissListener {
                            updateCallback?.dismiss()
                        }
                        updateCallback?.showDialog()
                    } else {
                        // Reached when the server version is not newer or the dialog is skipped;
                        // any cached APKs are removed.
                        FileUtil.deleteFile(buildApkCachePath())
                        if (showToast) {
                            Toast.makeText(App.getInstance(),"已是最新版本", Toast.LENGTH_SHORT).show()
                        }
                        updateCallback?.dismiss()
                        updateCallback?.showDialog()
                    }
                }
            })

    }

    /**
     * Uses the same URL choice, file naming and Activity checks as checkVersion, but with a dialog
     * that back press and outside touches cannot cancel. There is no else path: a version that is
     * not newer shows nothing. The APK downloads straight to its final cached path, and progress
     * is shown inside the dialog rather than in the notification.
     */
    fun showForceUpdateDialog(versionBean: VersionBean) {
        val url = StringConverter.toSafeString(getDownloadUrl(versionBean.getDown_content()))
        val content = StringConverter.toSafeString(versionBean.getContent())
        val versionNo = StringConverter.toSafeString(versionBean.getVersion_no())
        val apkSize = StringConverter.toSafeString(versionBean.getApk_size())
        if (isNewerVersion(versionNo!!)) {
            var toFileName = ""
            try {
                val md5 = Md5Utils.md5(url)
                toFileName = "$md5.apk"
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            val filePath = buildApkCachePath() + toFileName
            LogUtil.error(filePath)
            val file = File(filePath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if ((context as Activity).isFinishing) {
                return
            }

            val dialog = DialogHelper.createForcedUpdateDialog(
                context,
                "发现新版本",
                versionNo,
                content!!,
                apk_size = apkSize!!
            )
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.confirmButton!!.setOnClickListener {
                if (versionBean.getUpdate_range_type() == "2") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } else {
                    CommonSdk.instance?.recordClick(context,
                        StatEvent.forceUpgradePop_click_update_btn.value()
                    )
                    if (file.exists() && FileUtil.isValidApk(it.context, file.path)) {
                        installApk(context, file)
                    } else {
                        //隐藏按钮，显示下载进度
                        dialog.confirmButton!!.visibility = View.GONE
                        dialog.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
                        // This download writes directly to the cached path, so the isValidApk
                        // check on a later click decides between installing and downloading again.
                        HttpRequest.download(
                            url,
                            file,
                            object :
                                FileDownloadCallback() {
                                override fun onDone() {
                                    super.onDone()
                                    LogUtil.info("onDone")
                                    // The button stays visible as an install trigger, so a later
                                    // click finds the valid cached file and installs again without
                                    // a download.
                                    dialog.confirmButton!!.text = "立即安装"
                                    dialog.confirmButton!!.visibility = View.VISIBLE
                                    dialog.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
                                    installApk(context, file)
                                }

                                override fun onFailure() {
                                    super.onFailure()
                                    LogUtil.error("onFailure")
                                    // Showing the button again lets the user rerun the whole click
                                    // handler, which downloads again when the file fails the
                                    // validity check.
                                    dialog.confirmButton!!.text = "重新加载"
                                    dialog.confirmButton!!.visibility = View.VISIBLE
                                    dialog.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
                                }

                                override fun onProgress(
                                    documentLength: Int,
                                    totalDownLoad: Long
                                ) {
                                    super.onProgress(
                                        documentLength,
                                        totalDownLoad
                                    )
                                    LogUtil.info("update onProgress $documentLength")
                                    // Each value goes straight into the bar and the percentage
                                    // label with no throttling, unlike the notification path.
                                    dialog.findViewById<ProgressBar>(R.id.pb_card).progress = documentLength
                                    dialog.findViewById<TextView>(R.id.tv_progress).text =
                                        Html.fromHtml("新版本正在努力加载中，请稍候<font color = '#2A5BEF'>(" +
                                                documentLength + "%)</font>")
                                }

                                override fun onStart() {
                                    super.onStart()
                                    LogUtil.info("start")
                                }
                            })
                    }
                }
            }
            dialog.show()
        }
    }

    /**
     * checkVersion reports its outcome through these two calls; it may call one, both in either
     * order, or neither.
     */
    interface UpdateCallback {
        fun dismiss()
        fun showDialog()
    }

    //提升更新进度的弹窗
    internal inner class ProgressDialog :
        Dialog {
        /**
         * These stay null until onCreate inflates update_dialog, so setProgress and setMessage
         * need the dialog to have been created first.
         */
        var imageView: ImageView? = null
        var messageView: TextView? = null
        var progressBar: ProgressBar? = null

        constructor(context: Context) : super(context)
        constructor(context: Context, themeResId: Int) : super(context, themeResId)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.update_dialog)
            initViews()
        }

        private fun initViews() {
            imageView = findViewById(R.id.content_view_image)
            imageView!!.setImageBitmap(
                BitmapFactory.decodeResource(
                    getContext().getResources(),
                    R.mipmap.logo
                )
            )
            messageView = findViewById(R.id.content_view_text1)
            progressBar = findViewById(R.id.content_view_progress)
            // A maximum of 100 matches the percentage values the handler passes to setProgress.
            progressBar!!.setMax(100)
        }

        fun setProgress(progress: Int) {
            progressBar!!.progress = progress
        }

        fun setMessage(txt: String) {
            messageView!!.text = txt
        }
    }
}
