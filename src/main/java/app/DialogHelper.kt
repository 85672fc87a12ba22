/*
 * Builds the app's modal dialogs: each public function makes a CommonDialog, sets a layout on it
 * and finds its views by id. It then wires clicks to small private helpers that call the caller's
 * listener and dismiss the dialog. The show* functions display the dialog themselves. The create*
 * functions return it, so the caller must call show() and attach confirm behaviour through
 * setOnConfirmClickListener. CommonDialog keeps optional references to child views plus a
 * fullScreen flag that its show() reads to resize the window. The upgrade dialogs also log events
 * through CommonSdk.recordClick whenever an instance exists.
 */
package app

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.support.DisplayUtils
import app.support.Mixer
import com.cyvadex.question.R
import com.cyvadex.question.mvp.activity.WebTextUI
import com.cyvadex.question.mvp.bean.Constant
import sdk.clicks.CommonSdk

/**
 * Holds no state of its own: every call builds a fresh dialog, so two calls produce two
 * independent windows.
 */
object DialogHelper {

    /**
     * ctx!! throws at construction when a null context is passed. The view fields below stay null
     * until a factory function assigns them.
     */
    class CommonDialog(ctx: Context?, themeId: Int) : Dialog(ctx!!, themeId) {
        /**
         * The listener setters use safe calls, so a setter called before its matching field is
         * assigned has no effect.
         */
        var confirmButton: Button? = null
        var cancelButton: Button? = null
        var buttons: Array<Button?>? = null
        var listView: ListView? = null
        var gridView: GridView? = null
        var messageView: TextView? = null
        var imageView: ImageView? = null
        var editText: EditText? = null
        var headerView: View? = null
        var footerView: View? = null
        var fullScreen: Boolean = false

        /**
         * Turns on cancel-by-touching-outside, records fullScreen for show() and sets the window
         * gravity. Some callers later overwrite that gravity with their own.
         */
        constructor(ctx: Context, themeId: Int, gravity: Int, fullScreen: Boolean) : this(ctx, themeId) {
            setCanceledOnTouchOutside(true)
            this.fullScreen = fullScreen
            window!!.setGravity(gravity)
        }

        /**
         * Has no effect unless messageView was assigned; in this object only createProgressDialog
         * assigns it.
         */
        fun setMessage(text: String) {
            this.messageView?.text = text
        }

        fun setWindowGravity(gravity: Int) {
            getWindow()!!.setGravity(gravity)
        }


        /**
         * A null listener is ignored rather than clearing an existing one; the same holds for the
         * three setters below.
         */
        fun setOnGridItemClickListener(listener: AdapterView.OnItemClickListener?) {
            listener?.let { gridView?.onItemClickListener = it }
        }

        fun setOnListItemClickListener(listener: AdapterView.OnItemClickListener?) {
            listener?.let { listView?.onItemClickListener = it }
        }

        fun setOnConfirmClickListener(listener: View.OnClickListener?) {
            listener?.let { confirmButton?.setOnClickListener(it) }
        }



        fun setOnCancelClickListener(listener: View.OnClickListener?) {
            listener?.let { cancelButton?.setOnClickListener(it) }
        }

        override fun setCanceledOnTouchOutside(cancel: Boolean) {
            super.setCanceledOnTouchOutside(cancel)
        }

        /**
         * The fullScreen size is recomputed on every show, from Mixer's screen width and
         * DisplayUtils' screen height minus the status bar. For example, a 2340 px screen with an
         * 80 px status bar gives a 2260 px tall window.
         */
        override fun show() {
            if (fullScreen) {
                val window = getWindow()
                val params = window!!.attributes
                params.width = Mixer.getScreenWidth()
                params.height = DisplayUtils.of(context).screenHeight() - DisplayUtils.statusBarHeight(context)
                window.attributes = params
            }
            // Guards against calling super.show() on a dialog that is already visible.
            if (!this.isShowing) {
                super.show()
            }
        }


        abstract interface Action {
            fun onConfirm()
        }

        abstract interface InputCallback {
            fun onInput(input: String)
        }
    }




    /**
     * '关闭按钮点击事件实现效果'
     */
    private fun dismissDialog(dialog: CommonDialog, v: View) {
        dialog.dismiss()
    }


    /**
     * '关闭按钮点击事件实现效果'
     */
    private fun dismissCloseIcon(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * '设置退出按钮点击事件'
     */
    private fun clickExitWithListener(listener: View.OnClickListener?, exitTv: TextView, dialog: CommonDialog, view: View) {
        // The caller's listener runs before the dismiss, so it can still read the dialog's views.
        // It receives the text view itself as the clicked view.
        listener?.onClick(exitTv)
        dialog.dismiss()
    }

    /**
     * '设置确认按钮点击事件'
     */
    private fun clickSureWithListener(listener: View.OnClickListener?, sureTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(sureTv)
        dialog.dismiss()
    }


    /**
     * '关闭按钮点击事件实现效果'
     */
    private fun dismissCloseIcon2(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * '设置退出按钮点击事件'
     */
    private fun clickExitWithListener2(listener: View.OnClickListener?, exitTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(exitTv)
        dialog.dismiss()
    }

    /**
     * '设置确认按钮点击事件'
     */
    private fun clickSureWithListener2(listener: View.OnClickListener?, sureTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(sureTv)
        dialog.dismiss()
    }

    /**
     * '关闭按钮点击事件实现效果'
     */
    private fun dismissCloseIcon3(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * '设置退出按钮点击事件'
     */
    private fun clickExitWithListener3(listener: View.OnClickListener?, exitTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(exitTv)
        dialog.dismiss()
    }

    /**
     * '设置确认按钮点击事件'
     */
    private fun clickSureWithListener3(listener: View.OnClickListener?, sureTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(sureTv)
        dialog.dismiss()
    }

    /**
     * 点击拍照指导图片布局点击事件实现效果
     */
    private fun clickPhotoGuideLayout(dialog: CommonDialog, sureListener: View.OnClickListener, layout: LinearLayout, view: View) {
        // The order is the reverse of the exit and confirm helpers: the dialog is dismissed first,
        // then the listener runs.
        dialog.dismiss()
        sureListener.onClick(layout)
    }


    /**
     * 拍照指导弹窗中确认图片的点击效果
     */
    private fun clickPhotoGuideOk(dialog: CommonDialog, sureListener: View.OnClickListener, okImg: ImageView, view: View) {
        dialog.dismiss()
        sureListener.onClick(okImg)
    }

    /**
     * 设置欢迎弹窗中退出按钮的效果
     */
    private fun clickWelcomeExit(listener: View.OnClickListener?, exitTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(exitTv)
        dialog.dismiss()
    }

    /**
     * 欢迎弹窗中同意并继续按钮实现效果
     */
    private fun clickWelcomeSure(listener: View.OnClickListener?, sureTv: TextView, dialog: CommonDialog, view: View) {
        listener?.onClick(sureTv)
        dialog.dismiss()
    }


    /**
     * 欢迎弹窗中第一个按钮（用户协议）的点击效果
     */
    private fun showUserProtocol(activity: Context, view: View) {
        // Opens the agreement page without dismissing the welcome dialog, so the user returns to
        // it afterwards.
        WebTextUI.show(activity, Constant.USER_PROTOCOL_TAG)
    }


    /**
     * 欢迎弹窗中第二个按钮（隐私政策）的点击效果
     */
    private fun showPrivacyProtocol(activity: Context, view: View) {
        WebTextUI.show(activity, Constant.PRIVACY_PROTOCOL_TAG)
    }



    fun onUpgradeCloseIcon(activity: Activity, dialog: CommonDialog, view: View ){

        // Logging is skipped when no SDK instance exists, but the dismiss below still happens.
        CommonSdk.instance?.let {
            it.recordClick(activity, UpgradePopKey.normalUpgradePop_click_close_icon.value())
        }

            dialog.dismiss()

    }


    fun onUpgradeShutdownClick(activity: Activity, dialog: CommonDialog, view: View ){

        // Reports through the same recordClick path with the same key as onUpgradeCloseIcon, then
        // dismisses.
        CommonSdk.instance?.let {
            it.recordClick(activity, UpgradePopKey.normalUpgradePop_click_close_icon.value())
        }

            dialog.dismiss()

    }




    /**
     * 创建确认对话框
     */
    fun createConfirmDialog(context: Activity, title: String, content: String, btnOKCaption: String, centered: Boolean = true): CommonDialog {


        // Uses the two-argument constructor, so fullScreen stays false and show() keeps the
        // theme's window size.
        val dialog = CommonDialog(context, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.qbb_dialog_confirm_update_app)
        val lp = dialog.getWindow()!!.getAttributes()
        lp.gravity = Gravity.CENTER

        // Not cancelable, so the back key does nothing. Only the cancel button, or a confirm
        // listener the caller adds, can close the dialog.
        dialog.setCancelable(false)
        val tvTitle = dialog.findViewById<View>(R.id.confirm_title) as TextView

        // An empty title keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
        val tvMsg = dialog.findViewById<View>(R.id.confirm_msg) as TextView
        if (!TextUtils.isEmpty(content)) {
            // content is parsed as HTML, so markup such as <b> renders as styled text.
            tvMsg.text = Html.fromHtml(content)
            if (centered) {
                tvMsg.gravity = Gravity.CENTER
            } else {
                tvMsg.gravity = Gravity.LEFT
            }

        } else {
            // INVISIBLE rather than GONE keeps the message's space in the layout.
            tvMsg.visibility = View.INVISIBLE
        }
        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirm) as Button
        if (btnOKCaption.length > 0) {
            btnConfirm.setText(btnOKCaption)
        }
        // No default handler is set on confirm. The caller's listener must dismiss the dialog
        // itself if it wants it to close.
        dialog.confirmButton = btnConfirm

        val btnCancel = dialog.findViewById<View>(R.id.btnCancelConfirm) as Button
        dialog.cancelButton = btnCancel
        btnCancel.setOnClickListener {  view -> dismissDialog(dialog, view) }

        return dialog
    }


    /**
     * 没有权限弹窗
     */
    fun showNoPermissionDialog1(activity: Context, cancelListener: View.OnClickListener?, sureListener: View.OnClickListener?) {
        // The constructor sets CENTER gravity, but the call below replaces it, so the dialog sits
        // at the bottom and show() sizes it to the screen.
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_no_permission1)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val closeIv = dialog.findViewById<ImageView>(R.id.close_iv)
        val exitTv = dialog.findViewById<TextView>(R.id.exit_tv)
        val sureTv = dialog.findViewById<TextView>(R.id.sure_tv)

        //关闭按钮点击事件实现效果
        closeIv.setOnClickListener {  view -> dismissCloseIcon(dialog, view) }

        //退出按钮点击事件
        exitTv.setOnClickListener {  view -> clickExitWithListener(cancelListener, exitTv, dialog, view) }

        //确认按钮点击事件
        sureTv.setOnClickListener {  view -> clickSureWithListener(sureListener, sureTv, dialog, view) }
        dialog.show()
    }


    /**
     * 没有权限弹窗
     */
    fun showNoPermissionDialog2(activity: Context, cancelListener: View.OnClickListener?, sureListener: View.OnClickListener?) {
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_no_permission2)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val closeIv = dialog.findViewById<ImageView>(R.id.close_iv)
        val exitTv = dialog.findViewById<TextView>(R.id.exit_tv)
        val sureTv = dialog.findViewById<TextView>(R.id.sure_tv)

        //关闭按钮点击事件实现效果
        closeIv.setOnClickListener {  view -> dismissCloseIcon2(dialog, view) }

        //退出按钮点击事件
        exitTv.setOnClickListener {  view -> clickExitWithListener2(cancelListener, exitTv, dialog, view) }

        //确认按钮点击事件
        sureTv.setOnClickListener {  view -> clickSureWithListener2(sureListener, sureTv, dialog, view) }
        dialog.show()
    }


    /**
     * 没有权限弹窗
     */
    fun showNoPermissionDialog3(activity: Context, message: String, cancelListener: View.OnClickListener?, sureListener: View.OnClickListener?) {
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_no_permission3)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val closeIv = dialog.findViewById<ImageView>(R.id.close_iv)
        val exitTv = dialog.findViewById<TextView>(R.id.exit_tv)
        val sureTv = dialog.findViewById<TextView>(R.id.sure_tv)
        val tvContent = dialog.findViewById<TextView>(R.id.center_tv)
        // The caller's message replaces the layout's centre text, which is the only difference
        // from the other two permission dialogs.
        tvContent.text = message
        //关闭按钮点击事件实现效果
        closeIv.setOnClickListener {  view -> dismissCloseIcon3(dialog, view) }

        //退出按钮点击事件
        exitTv.setOnClickListener {  view -> clickExitWithListener3(cancelListener, exitTv, dialog, view) }

        //确认按钮点击事件
        sureTv.setOnClickListener {  view -> clickSureWithListener3(sureListener, sureTv, dialog, view) }
        dialog.show()
    }


    /**
     * 展示拍照指导弹窗
     */
    fun showPhotoGuideDialog(activity: Context, sureListener: View.OnClickListener) {
        // Unlike the other dialogs, sureListener here is non-null and is called from both the
        // layout and the OK image.
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_photo_guide)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val flLayout = dialog.findViewById<FrameLayout>(R.id.fl_layout)
        val layout = dialog.findViewById<LinearLayout>(R.id.photo_guide_layout)
        val okImg = dialog.findViewById<ImageView>(R.id.ok_img)

        var layoutParams = flLayout.layoutParams
        // The frame is set to 80% of the screen width; a 1080 px wide screen gives 864 px.
        layoutParams.width = (Mixer.getScreenWidth() * 0.8).toInt()
        flLayout.setLayoutParams(layoutParams)

        layout.setOnClickListener {  view -> clickPhotoGuideLayout(dialog, sureListener, layout, view) }

        //确认图片点击事件
        okImg.setOnClickListener { view -> clickPhotoGuideOk(dialog, sureListener, okImg, view) }
        dialog.show()
    }


    /**
     * 展示欢迎页弹窗
     */
    fun showWelcomeDialog(activity: Context, cancelListener: View.OnClickListener?, sureListener: View.OnClickListener?) {
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_welcome2)
        dialog.setCanceledOnTouchOutside(true)
        // Because cancelable is false, neither the back key nor an outside touch closes the
        // dialog, even though touch-outside was enabled on the line above. Only the exit and agree
        // buttons dismiss it.
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        // The app name comes from AppUtils at display time and is placed into the fixed welcome
        // sentence.
        val welcomeText = "欢迎使用${AppUtils.getAppName(activity)}！" +
                "在您使用产品之前，我们想向您说明服务协议及隐私政策内容，请您仔细阅读并作出适当的选择："
        val tvContent = dialog.findViewById<TextView>(R.id.tv_agreement)
        tvContent.text = welcomeText
        val exitTv = dialog.findViewById<TextView>(R.id.exit_tv)
        val sureTv = dialog.findViewById<TextView>(R.id.sure_tv)

        val oneTv = dialog.findViewById<TextView>(R.id.one_tv)
        val twoTv = dialog.findViewById<TextView>(R.id.two_tv)
        //退出按钮点击事件
        exitTv.setOnClickListener {  view -> clickWelcomeExit(cancelListener, exitTv, dialog, view) }

        //同意并继续按钮点击事件
        sureTv.setOnClickListener {  view -> clickWelcomeSure(sureListener, sureTv, dialog, view) }

        //用户协议的点击事件
        oneTv.setOnClickListener { view -> showUserProtocol(activity, view) }

        //隐私政策的点击事件
        twoTv.setOnClickListener {  view -> showPrivacyProtocol(activity, view) }

        dialog.show()
    }


    /**
     * 强制更新对话框
     */
    fun createForcedUpdateDialog(context: Activity, title: String,  version: String, content: String,
                                      btnOKCaption: String = "马上更新", apk_size: String, centered: Boolean = true): CommonDialog {

        val dialog = CommonDialog(context, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.mine_dialog_confirm_forced_update_app)
        // The show event is logged when the dialog is created, before and regardless of whether
        // show() is ever called.
        CommonSdk.instance?.let {
            it.recordClick(context, UpgradePopKey.show_forceUpgradePop.value())
        }




        val tvVersion = dialog.findViewById<View>(R.id.tv_version) as TextView

        // An empty version string keeps the layout's default text.
        if (!TextUtils.isEmpty(version)) {
            tvVersion.text = version
        }


        // apk_size is set as given, including when it is empty.
        dialog.findViewById<TextView>(R.id.tv_apk_size).text = apk_size
        val tvMsg = dialog.findViewById<View>(R.id.confirm_msg) as TextView

        if (!TextUtils.isEmpty(content)) {

            // Strips paragraph tags and turns paragraph ends into line breaks. For example,
            // "<p>A</p><p>B</p>" becomes "A<br>B<br>" before HTML parsing.
            val msg = content
                .replace("<p align=\"left\">", "")
                .replace("</p>", "<br>")
                .replace("<p>", "")

            if (centered) {
                tvMsg.gravity = Gravity.LEFT
            } else {
                tvMsg.gravity = Gravity.LEFT

            }
            LogUtil.debug("hhh---,msg:$msg")
            tvMsg.text = Html.fromHtml(msg)

        } else {
            tvMsg.visibility = View.INVISIBLE
        }


        // The confirm button gets no listener here; the caller supplies one through
        // setOnConfirmClickListener.
        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirm) as Button

        if (btnOKCaption.length > 0) {
            btnConfirm.text = btnOKCaption
        }



        dialog.confirmButton = btnConfirm

        dialog.window?.setGravity(Gravity.BOTTOM)

        // A transparent window background lets the layout's own background shape show through.
        dialog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)

        val lp = dialog.getWindow()?.getAttributes()
        val display = dialog.getWindow()?.getWindowManager()?.getDefaultDisplay()


        // Stretches the window to the full display width; the !! throws if the window or its
        // display is unavailable.
        lp?.width = display?.width!! // 宽度
        lp?.gravity = Gravity.BOTTOM


        // A y offset of 0 with BOTTOM gravity places the dialog flush against the bottom edge.
        lp?.y = 0

        // The attributes are written back so the width, gravity and offset take effect.
        dialog.getWindow()?.setAttributes(lp)

        return dialog
    }


    /**
     * 升级类型提示对话框
     */
    fun createPromptUpdateDialog(context: Activity, title: String, version: String, content: String,
                                 btnOKCaption: String = "马上更新", apk_size: String, centered: Boolean = true, isShutDown: Boolean = false, isClose: Boolean = true): CommonDialog {

        val dialog = CommonDialog(context, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.mine_dialog_confirm_prompt_update_app)
        CommonSdk.instance?.let {
            // The show event is logged at creation time, as in createForcedUpdateDialog.
            it.recordClick(context, UpgradePopKey.show_normalUpgradePop.value())

        }




        val tvVersion = dialog.findViewById<View>(R.id.tv_version) as TextView

        if (!TextUtils.isEmpty(version)) {
            tvVersion.text = version
        }


        dialog.findViewById<TextView>(R.id.tv_apk_size).text = apk_size
        val tvMsg = dialog.findViewById<View>(R.id.confirm_msg) as TextView

        if (!TextUtils.isEmpty(content)) {

            val msg = content
                .replace("<p align=\"left\">", "")
                .replace("</p>", "<br>")
                .replace("<p>", "")

            if (centered) {
                tvMsg.gravity = Gravity.LEFT
            } else {
                tvMsg.gravity = Gravity.LEFT

            }
            LogUtil.debug("hhh---,msg:$msg")
            tvMsg.text = Html.fromHtml(msg)

        } else {
            tvMsg.visibility = View.INVISIBLE
        }


        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirm) as Button

        if (btnOKCaption.length > 0) {
            btnConfirm.text = btnOKCaption
        }

        // Both the later-update button and the close area dismiss through helpers that log the
        // click when the SDK instance exists.
        val btnNextUpdate = dialog.findViewById<Button>(R.id.btn_next_update)//下次更新
        btnNextUpdate.setOnClickListener {  view -> onUpgradeCloseIcon(context, dialog, view) }

        val llShutDown = dialog.findViewById<LinearLayout>(R.id.ll_shut_down_image)
        llShutDown.setOnClickListener { view -> onUpgradeShutdownClick(context, dialog, view) }


        dialog.confirmButton = btnConfirm

        dialog.window?.setGravity(Gravity.BOTTOM)

        dialog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)

        val lp = dialog.getWindow()?.getAttributes()
        val display = dialog.getWindow()?.getWindowManager()?.getDefaultDisplay()

        // Same sizing as the forced dialog: full display width, bottom gravity, no vertical
        // offset.
        lp?.width = display!!.width // 宽度
        lp?.gravity = Gravity.BOTTOM
        lp?.y = 0


        dialog.getWindow()?.setAttributes(lp)

        return dialog
    }




    fun createProgressDialog(activity: Activity, content: String = "加载中..."): CommonDialog {
        // fullScreen is true, so show() stretches the window to the screen width and to the height
        // below the status bar.
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.qbb_progress_dialog)
        // Touching outside is disabled, but cancelable keeps Dialog's default, so the back key can
        // still close it.
        dialog.setCanceledOnTouchOutside(false)
        val tvMsg = dialog.findViewById<View>(R.id.tvMsg) as TextView
        // An empty content string keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            tvMsg.text = content
        }
        // Storing tvMsg lets callers change the text later through setMessage while the dialog is
        // shown.
        dialog.messageView = tvMsg
        return dialog
    }


}
