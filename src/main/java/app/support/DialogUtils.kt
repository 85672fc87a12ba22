/*
 * Builds a confirm box and a loading box from layouts and returns a CustomDialog that keeps
 * references to its views, so callers can attach listeners or change text after creation. The
 * factories fill only okButton, cancelButton and messageView. The other view slots stay null
 * unless a caller sets them, and the setters then do nothing. show() stretches a fullScreen dialog
 * to the screen size minus the status bar and ignores repeat calls while the dialog is visible.
 */
package app.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cyvadex.question.R

object DialogUtils {
    /**
     * Empty strings hide parts: no title hides the title and repads the content, no content hides
     * the content, and no otherCaption hides the cancel button. No btnOKCaption keeps the layout's
     * text. The OK button gets no listener here; callers attach one with setOkClickListener.
     */
    fun createConfirmDialog(activity: Activity, title: String, content: String,
                            btnOKCaption: String, otherCaption: String,alignHorizontal:Boolean=true): CustomDialog {
        val dialog = CustomDialog(activity, R.style.MessageDialog)
        dialog.setContentView(R.layout.dialog_message_box)
        dialog.window!!.attributes.gravity = Gravity.CENTER
        val messageBoxTitle :TextView = dialog.findViewById(R.id.message_box_title)
        val messageBoxContent :TextView = dialog.findViewById(R.id.message_box_content)
        if (!TextUtils.isEmpty(title)) {
            messageBoxTitle.text=title
        } else {
            messageBoxTitle.visibility=View.GONE
            // Without a title the content gets 12dp sides, 15dp bottom and no top padding.
            val pad:Int = DisplayUtils.of(activity).dp(12)
            messageBoxContent.setPadding(pad,0, pad,DisplayUtils.of(activity).dp(15))
        }
        if (!TextUtils.isEmpty(content)) {
            messageBoxContent.text=content
            if(alignHorizontal){
                messageBoxContent.gravity= Gravity.CENTER
            }else{
                messageBoxContent.gravity=Gravity.LEFT
            }
        } else {
            messageBoxContent.visibility=View.GONE
        }
        dialog.messageView = messageBoxContent
        val messageBoxBtn1 :Button = dialog.findViewById(R.id.message_box_btn1)
        if (!TextUtils.isEmpty(otherCaption)) {
            messageBoxBtn1.text=otherCaption
            messageBoxBtn1.visibility=View.VISIBLE
        } else {
            messageBoxBtn1.visibility=View.GONE
        }
        val messageBoxBtn2:Button= dialog.findViewById(R.id.message_box_btn2)
        if (!TextUtils.isEmpty(btnOKCaption)) {
            messageBoxBtn2.text=btnOKCaption
        }
        // Default cancel action; setCancelClickListener replaces it rather than adding to it.
        messageBoxBtn1.setOnClickListener {
            dialog.dismiss()
        }
        dialog.okButton = messageBoxBtn2
        dialog.cancelButton = messageBoxBtn1
        return dialog
    }

    fun createLoadingDialog(activity: Activity, content: String="加载中..."): CustomDialog {
        val dialog = CustomDialog(activity, R.style.LoadingDialog, Gravity.CENTER,true)
        dialog.setContentView(R.layout.dialog_loading)
        dialog.setCanceledOnTouchOutside(false)
        val messageBox :TextView = dialog.findViewById(R.id.loading_message)
        if (!TextUtils.isEmpty(content)) {
            messageBox.text=content
        }
        dialog.messageView = messageBox
        return dialog
    }

    /**
     * context!! throws at construction when context is null.
     */
    open class CustomDialog(context: Context?, theme: Int) : Dialog(context!!, theme) {
        var okButton: Button? = null
        var cancelButton: Button? = null
        var buttons: Array<Button?>? = null
        var listView: ListView? = null
        var gridView: GridView? = null
        var messageView: TextView? = null
        var imageView: ImageView? = null
        var editText: EditText? = null
        var headerView: View? = null
        var footerView: View? = null
        var fullScreen = false

        constructor(
            context: Context,
            theme: Int,
            gravity: Int,
            fullScreen: Boolean
        ) : this(context, theme) {
            // Runs after the primary constructor, so window is already available for setGravity.
            setCanceledOnTouchOutside(true)
            this.fullScreen = fullScreen
            window!!.setGravity(gravity)
        }

        fun setMessage(message: String) {
            messageView?.text=message
        }

        fun setGravity(gravity: Int) {
            window!!.setGravity(gravity)
        }

        /**
         * A null callback leaves any existing listener in place; the same holds for the three
         * setters below.
         */
        fun setGridItemClickListener(callback: AdapterView.OnItemClickListener?) {
            if (null != callback) {
                gridView?.onItemClickListener = callback
            }
        }

        fun setListItemClickListener(callback: AdapterView.OnItemClickListener?) {
            if (null != callback) {
                listView?.onItemClickListener = callback
            }
        }

        fun setOkClickListener(callback: View.OnClickListener?) {
            if (null != callback) {
                okButton?.setOnClickListener(callback)
            }
        }

        fun setCancelClickListener(callback: View.OnClickListener?) {
            if (null != callback) {
                cancelButton?.setOnClickListener(callback)
            }
        }

        override fun setCanceledOnTouchOutside(cancel: Boolean) {
            super.setCanceledOnTouchOutside(cancel)
        }

        override fun show() {
            if (fullScreen) {

                // Width comes from Mixer.screenWidth(), and height is the screen height minus the
                // status bar height.
                val p = window!!.attributes
                p.width = Mixer.screenWidth()
                p.height = DisplayUtils.of(context).screenHeight() - DisplayUtils.statusBarHeight(context)
                window!!.attributes = p
            }
            // Skips super.show() when already visible, so a repeat call only reapplies the size.
            if (!isShowing) {
                super.show()
            }
        }

        interface TextCallback {
            fun onText(name: String)
        }

        interface VoidCallback {
            fun onAction()
        }
    }
}
