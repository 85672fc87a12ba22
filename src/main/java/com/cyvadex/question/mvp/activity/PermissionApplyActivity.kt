/*
 * Shows the first-launch consent screen: a text with tappable links to the user agreement and
 * privacy policy, an agree button and a reject button. Both buttons end in sureBtn, which marks
 * the app as opened, returns "1" or "0" in the result extra under code RESULT_OK and closes the
 * screen; only "1" starts Umeng. A dictionary request made in onCreate decides afterwards whether
 * rl_three stays visible for this build's channel.
 */
package com.cyvadex.question.mvp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ActivityLauncher
import app.ClickEventKeys
import app.DialogHelper
import sdk.clicks.CommonSdk
import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.DicInfoResponse
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.mvp.bean.Constant
import app.support.AppUtils

/**
 * 权限申请页
 */
class PermissionApplyActivity : BaseActivity() {

    companion object {

        /**
         * Used both as the request code in show and as the result code in sureBtn, so the caller
         * matches on 1234 rather than Activity.RESULT_OK.
         */
        val RESULT_OK = 1234
        fun show(context: Context) {
            ActivityLauncher.startActivityForResult(context, PermissionApplyActivity::class.java, false,null,RESULT_OK)

        }
    }

    private fun avoidHintColor(view: View) {
        if (view is TextView) {
            view.setHighlightColor(view.getResources().getColor(android.R.color.transparent))
        }
    }

    /**
     * Runs asynchronously; errors are only printed, leaving rl_three as the layout defines it.
     */
    private fun getCheckData() {
        XtmHttp.toSubscribe(App.getApiService().getDictionary("noSearchChannel"), object : XtmObserver<ArrayList<DicInfoResponse.ContentBean>>() {
            override fun onError(t: Throwable?) {
                super.onError(t)
                t?.printStackTrace()
            }

            override fun onNext(t: ResponseData<ArrayList<DicInfoResponse.ContentBean>>) {
                super.onNext(t)
                // Only a 200 response with a list changes visibility. Entries before the match
                // keep rl_three visible, and the CHANNEL entry sets the final state: for example,
                // [other→"1", CHANNEL→"2"] shows it, then hides it. With no CHANNEL entry it ends
                // visible.
                if (t.code == 200) {
                    val list = t.data
                    if (list != null) {
                        // This channel's entry decides.
                        for (data in list) {
                            if (data.key.equals(ConstantCommon.CHANNEL)) {
                                if ("2" == data.value) {
                                    findViewById<RelativeLayout>(R.id.rl_three).setVisibility(View.GONE)
                                } else {
                                    findViewById<RelativeLayout>(R.id.rl_three).setVisibility(View.VISIBLE)
                                }
                                break
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_three).setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }
        }, 0L)
    }


     fun initUmeng(){
         AppUtils().initUmeng(this, Constant.UMENG_ID)
    }


    /**
     * Umeng starts only on "1" and before the click is recorded; the first-open flag is set to "1"
     * whatever the choice.
     */
    private fun sureBtn(backResult:String){
        if (backResult == "1") {
            initUmeng()
        }
        CommonSdk.instance?.recordClick(this@PermissionApplyActivity, ClickEventKeys.newstartPop_click_apply_btn.value())
        UserInfoModel.setFirstOpen("1")
        val intent = Intent()
        intent.putExtra("result",backResult);
        setResult(RESULT_OK,intent)
        finish()
    }

    fun initView() {
        //拼凑文本字符串
        val builder = SpannableStringBuilder()
        val firstStr = "我们深知个人信息和隐私保护的重要性，为了更好地保护您的个人权益，在使用产品前请充分阅读并理解《用户服务协议》和《隐私协议》"
        builder.append(firstStr)

        val userAgreementStart = firstStr.indexOf("《用户服务协议》")
        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebTextUI.show(this@PermissionApplyActivity,Constant.USER_PROTOCOL_TAG)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = false //去掉点击下划线
            }
        }
        // The lengths 8 and 6 are the character counts of 《用户服务协议》 and 《隐私协议》. If firstStr
        // changes, these lengths must still match its text, and a missing title makes indexOf
        // return -1, which setSpan rejects.
        builder.setSpan(userSpan, userAgreementStart, userAgreementStart + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyStart = firstStr.indexOf("《隐私协议》")

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebTextUI.show(this@PermissionApplyActivity,Constant.PRIVACY_PROTOCOL_TAG)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = false //去掉点击下划线
            }
        }
        builder.setSpan(privacySpan, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each link also gets a fixed blue foreground span over the same range.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#2A5BEF")), userAgreementStart, userAgreementStart + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#2A5BEF")), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        findViewById<TextView>(R.id.tv_agreement).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.tv_agreement).text = builder

        // 解决点击后span背景色的问题
        val view: View = findViewById(R.id.tv_agreement)
        avoidHintColor(view)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        // The layout must be set before initView and the click listeners, which look views up by
        // id.
        setContentView(R.layout.activity_permission_apply)
        App.getActivityManager().addActivity(this)
        initView()
        getCheckData()

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            sureBtn("1")
        }
        findViewById<TextView>(R.id.tv_one).setText("感谢您信任并使用\n"+getResources().getString(R.string.app_name))
        findViewById<TextView>(R.id.tv_no_agree).setOnClickListener {
            CommonSdk.instance?.recordClick(this@PermissionApplyActivity, ClickEventKeys.newstartPop_click_reject_btn.value())
            // Rejecting opens a dialog whose first action returns "0" and whose second returns
            // "1", so the screen closes either way.
            DialogHelper.showNoPermissionDialog1(
                this@PermissionApplyActivity, {
                    sureBtn("0")
                }, {
                    sureBtn("1")
                }
            )
        }
    }
}
