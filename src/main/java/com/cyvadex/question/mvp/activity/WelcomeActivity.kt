/*
 * Splash screen that decides how the app starts and then hands off to MainActivity. When launched
 * on top of an existing task it forwards any "dataUri" link to MainActivity at once. Otherwise it
 * handles consent (the first-run dialog or the consent page) before WelcomePresenter.start() runs.
 * The presenter reports back through startSuccess, startError or updateApp; success either goes
 * straight on or shows a timed splash ad. mUri carries the link (a rewritten push URL or an ad's
 * redirect_rule) into MainActivity, and every ad path reaches MainActivity by sending
 * MSG_GOTO_MAINACTIVITY to mHandler.
 */
package com.cyvadex.question.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView

import app.AdSelector
import app.ClickEventKeys
import app.DialogHelper
import app.ImageUtils
import app.LogUtil
import app.NoPermissionDialog2
import app.PushUrlReplacer
import app.UpdateManager
import app.binding.WelcomeBinding
import app.support.AppUtils
import app.support.ViewClickKt

import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.bean.VersionBean
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.bridge.PushRidBridge
import com.cyvadex.question.mvp.bean.Constant
import com.cyvadex.question.mvp.presenter.WelcomePresenter

import callback.PermissionCallback

import sdk.clicks.CommonSdk

import com.permissionx.guolindev.PermissionX

/**
 * 欢迎界面
 */
@Suppress("DEPRECATION")
class WelcomeActivity : BaseActivity(), WelcomePresenter.WelcomeView, PermissionCallback {
    /**
     * Link passed to MainActivity as "dataUri" when non-null; set from intent extras after
     * PushUrlReplacer rewriting, or replaced by the ad's redirect_rule on an ad tap.
     */
    var mUri: String? = null
    private lateinit var mPresenter: WelcomePresenter
    internal lateinit var binding: WelcomeBinding

    private val MSG_GOTO_MAINACTIVITY = 1
    private val MSG_GOTO_GUIDE = 2
    private val MSG_GET_INFO_CONTINUE = 3
    private val MSG_SHOW_AD = 4

    /**
     * Created without a Looper argument, so it binds to the creating thread's looper; only
     * MSG_GOTO_MAINACTIVITY leads anywhere, the other handled codes do nothing.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_GOTO_MAINACTIVITY -> {
                    gotoMainActivity()
                }
                MSG_GOTO_GUIDE -> {
                }
                MSG_GET_INFO_CONTINUE -> {
                }
            }
        }
    }

    /**
     * Counts retries scheduled by startError; no retry is scheduled once it reaches 2.
     */
    private var errIndex = 0 //状态接口错误的次数


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        binding = WelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        App.getInstance().addActivity(this)
        // The "beikaotong" app type replaces the default splash image and stretches it to fill the
        // view.
        if ("beikaotong" == Constant.APP_TYPE) {
            binding.ivAdOne.setImageResource(R.mipmap.beikaotong_welcome_splash)
            binding.ivAdOne.scaleType = ImageView.ScaleType.FIT_XY
        }

        // Not task root means the app is already running (e.g. reopened from a push); the link is
        // forwarded and the splash closes without creating mPresenter, so nothing on this path may
        // touch it.
        if (!isTaskRoot) {
            if (intent != null && (intent.extras != null)) {
                mUri = intent?.getStringExtra("dataUri")
                Log.e("TAG", "mUri===>$mUri")
                mUri = mUri?.let { PushUrlReplacer().replacePushUrl(it, packageName) }
                gotoMainActivity()
                return
            } else {
                finish()
                return
            }
        }
        mPresenter = WelcomePresenter(this, this)
        // "0" marks the first launch: declining exits the app, while accepting pre-initialises
        // Umeng, marks first-open done, stores consent through sureBtn("1") and only then starts
        // the presenter.
        if (UserInfoModel.isFirstOpen() == "0") {
            DialogHelper.showWelcomeDialog(this, { App.getInstance().exitApp() }, {
                AppUtils().preInitUmeng(this, Constant.UMENG_ID)
                UserInfoModel.setFirstOpen("1")
                sureBtn("1")
                mPresenter.start()
            })
        } else if (UserInfoModel.getPermissionAgree() == "2") {
            // Declined on the consent page before: ask again there; onActivityResult starts.
            PermissionApplyActivity.show(this)
        } else {
            mPresenter.start()
        }
        Log.e("TAG", "====>onCreate ---------------------")
        // Captures the launch link on the task-root path so gotoMainActivity can pass it on later.
        if (intent != null && (intent.extras != null)) {
            mUri = intent?.getStringExtra("dataUri")
            mUri = mUri?.let { PushUrlReplacer().replacePushUrl(it, packageName) }
            Log.e("TAG", "mUri===>$mUri")
        }
    }

    /**
     * Only mUri is updated; without setIntent the activity's intent still returns the original
     * one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("TAG", "onNewIntent mUri===>")
        if (intent != null && (intent.extras != null)) {
            mUri = intent?.getStringExtra("dataUri")
            mUri = mUri?.let { PushUrlReplacer().replacePushUrl(it, packageName) }
            Log.e("TAG", "mUri===>$mUri")
        }
    }
    private fun checkPermission() {

        val permissions: List<String> = listOf<String>(
            BaseActivity.PermissionType.EXTRA_STORAGE.permission,
            BaseActivity.PermissionType.READ_EXTERNAL_STORAGE.permission
        )
        // Both the explanation dialog's button and the final result start the presenter, whether
        // or not the storage permissions were granted.
        PermissionX.init(this).permissions(permissions).explainReasonBeforeRequest()
            .onExplainRequestReason({ scope, deniedList ->
                scope.showRequestReasonDialog(
                    NoPermissionDialog2(
                        this,
                        "您需要去设置中手动开启以下权限",
                        deniedList,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mPresenter.start()
                            }
                        }
                    )
                )
            })
            .request({ allGranted, grantedList, deniedList ->
                mPresenter.start()
            })
    }

    override fun permissionSuccess() {
        mPresenter.start()
    }

    /**
     * A failed permission request leaves the splash showing and starts nothing.
     */
    override fun permissionFail() {
    }

    override fun updateApp(versionBean: VersionBean) {
        UpdateManager(this, this).showForceUpdateDialog(versionBean)
    }

    override fun startSuccess() {
        // The first successful start after install skips the ad and sets the flag, so only later
        // launches show it.
        if (UserInfoModel.isFirstOpenAd() == "0") {
            UserInfoModel.setFirstOpenAd("1")
            gotoMainActivity()
        } else {
            showAd()
        }
    }

    /**
     * Retries with a growing delay: errIndex 0 waits 10 s, errIndex 1 waits 20 s. errIndex rises
     * only when the retry runs, so two errors arriving before it would both see the same value.
     */
    override fun startError(isStopServer: Boolean) {
        if (errIndex < 2) {
            mHandler.postDelayed({
                mPresenter.start()
                errIndex++
            }, (1 + errIndex) * 10 * 1000L)
        }
    }

    /**
     * Finishing the splash keeps Back from returning to it.
     */
    private fun gotoMainActivity() {
        val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
        if (mUri != null) {
            intent.putExtra("dataUri", mUri.toString())
        }
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Cancelling the timer and removing the pending message stops a destroyed splash from
        // still opening MainActivity.
        timer?.cancel()
        mHandler.removeMessages(MSG_GOTO_MAINACTIVITY)
        super.onDestroy()
    }

    /**
     * Stays 1 s when there is no ad, giving a 1100 ms timer that jumps straight to MainActivity.
     */
    private var jumpDelay: Long = 1 //多少秒后跳转
    private var timer: CountDownTimer? = null

    private fun showAd() {


        val adInfo = AdSelector.INSTANCE.getFirstAd(UserInfoModel.getScreenAdInfo())
        LogUtil.debug("adInfo111111=$adInfo")
        // With no ad the default splash stays visible and the skip controls are hidden, but the
        // countdown below still runs.
        if (adInfo == null) {
            binding.ivAdOne.visibility = View.VISIBLE
            binding.ivAdTwo.visibility = View.GONE
            binding.imageAdJump.visibility = View.GONE
        } else {
            binding.llLogo.visibility = View.GONE
            binding.ivAdOne.visibility = View.GONE
            binding.ivAdTwo.visibility = View.VISIBLE
            binding.tvAdCountDown.visibility = View.VISIBLE
            mPresenter.adEvent("show")
            // The display time comes from other_param, falling back to "5" when it is null or
            // empty; a value that does not parse also gives 5 seconds.
            adInfo.long_time = if (adInfo.other_param != null) {
                if(adInfo.other_param.toString() != "")
                {
                    adInfo.other_param.toString()
                }else{
                    "5"
                }
            } else {
                "5"
            }
            jumpDelay = try {
                Integer.parseInt(adInfo.long_time).toLong()
            } catch (e: Exception) {
                5
            }
            Log.e("WEL","------->${adInfo.image}")
            // An image URL containing ".json" is played as a looping Lottie animation from that
            // URL; any other URL is loaded as a picture into ivAdTwo.
            if (adInfo.image.toString().contains(".json")) {
                Log.e("WEL","1111------->${adInfo.image}")
                binding.ivAdTwo.visibility = View.GONE
                binding.lottieAnimView.visibility = View.VISIBLE
                binding.lottieAnimView.setAnimationFromUrl(adInfo.image)
                binding.lottieAnimView.loop(true)
                binding.lottieAnimView.playAnimation()
                Log.e("WEL","22222------->${adInfo.image}")
            }else {
                binding.ivAdTwo.visibility = View.VISIBLE
                binding.lottieAnimView.visibility = View.GONE
                ImageUtils.getInstance()
                    .loadUrlImage(this, binding.ivAdTwo, adInfo.image)

            }
        }

        // The extra 100 ms makes the first tick show whole seconds: with jumpDelay 3, 3100/1000
        // shows "3s", then "2s" and "1s" before onFinish.
        timer = object : CountDownTimer(jumpDelay * 1000 + 100, 1000) {
            override fun onFinish() {
                if (timer != null) {
                    timer!!.cancel()
                }
                binding.tvAdCountDown.text = "跳过广告"
                // Navigation goes through the handler, the same route as the skip and ad-tap
                // handlers.
                mHandler.sendEmptyMessage(MSG_GOTO_MAINACTIVITY)


            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtil.info("hhh---,millisUntilFinished = $millisUntilFinished")
                binding.tvAdCountDown.text = "跳过 " + millisUntilFinished / 1000 + "s"
                // The tappable ad area is shown only when an ad exists.
                if (adInfo != null) {
                    if (binding.imageAdJump.visibility != View.VISIBLE) {
                        binding.imageAdJump.visibility = View.VISIBLE
                    }

                }

            }
        }.start()

        // Tapping the countdown skips the rest of the ad.
        ViewClickKt.setNoDoubleClickListener(binding.tvAdCountDown, {
            if (timer != null) {
                timer!!.cancel()
            }
            mHandler.sendEmptyMessage(MSG_GOTO_MAINACTIVITY)
        }, this, "")

        // An ad tap cancels the countdown, records a "click" event and replaces any push link with
        // the ad's redirect_rule before opening MainActivity.
        ViewClickKt.setNoDoubleClickListener(binding.imageAdJump, {
            if (timer != null) {
                timer!!.cancel()
            }
            mPresenter.adEvent("click")
            if (adInfo != null) {

                mUri = adInfo.redirect_rule.toString()
                Log.e("TAG", "mUri===>$mUri")
                mHandler.sendEmptyMessage(MSG_GOTO_MAINACTIVITY)

            }

        }, this, "")
    }


    /**
     * Defaults to treating the policy as accepted.
     */
    fun initUmeng(policyGranted: Boolean = true) {
        AppUtils().initUmeng(
            this,
            Constant.UMENG_ID,
            policyGranted
        )
    }

    /**
     * "1" stores agreement and initialises the push SDK; any other value stores "2", which on the
     * next launch opens PermissionApplyActivity. The click is recorded in both cases.
     */
    private fun sureBtn(ret: String) {
        val isAgree = ret == "1"
        initUmeng(isAgree)
        val clickId = ClickEventKeys.newstartPop_click_apply_btn
        CommonSdk.instance?.recordClick(this, clickId.value())
        if (ret == "1") {
            UserInfoModel.setPermissionAgree("1")
            PushRidBridge.initPushSdk(this)
        } else {
            UserInfoModel.setPermissionAgree("2")
        }

    }

    /**
     * Runs only after onCreate created mPresenter, so both branches can start it; a refusal is
     * stored as "2" but the app still proceeds, without Umeng being initialised as accepted or the
     * push SDK started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionApplyActivity.RESULT_OK) {
            val bundle = data?.extras
            val ret = bundle?.getString("result")
            if (ret == "1") {
                UserInfoModel.setPermissionAgree("1")
                initUmeng(true)
                mPresenter.start()
                PushRidBridge.initPushSdk(this)
            } else {
                UserInfoModel.setPermissionAgree("2")
                mPresenter.start()
            }
        }
    }

}
