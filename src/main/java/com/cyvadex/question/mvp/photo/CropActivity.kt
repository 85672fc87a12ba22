/*
 * Shows a picked photo in a crop view, lets the user rotate and crop it, then uploads the cropped
 * JPEG and returns the recognised text to the caller. onCreate runs a fixed chain: initView reads
 * the intent extras and inflates the layout, setupView configures the crop view and starts loading
 * the image, and initAnim builds the animators on the views found by initView. The shared
 * loadingDialog is shown before the image load and before each crop, and the load and save
 * callbacks dismiss it. A successful save feeds requestUploadPic, which swaps the crop area for a
 * scanning animation until the server answers. On success the result Intent carries the image Uri
 * and the word; on failure the crop area is restored so the user can retry.
 */
package com.cyvadex.question.mvp.photo

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.jeanboy.cropview.CropImageView
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.mvp.bean.Constant
import com.cyvadex.question.mvp.bean.UploadImageResponse

import callback.BitmapCallback
import callback.SuccessCallback
import callback.UriCallback

import app.DialogHelper
import app.PageClickEvent

import crop.CropLoadingDialog

import com.gyf.immersionbar.ImmersionBar

import app.support.Mixer
import app.support.PrefsStore

import sdk.clicks.CommonSdk

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

class CropActivity : BaseActivity() {

    var animatorHand: ObjectAnimator? = null
    var animatorRemark: ObjectAnimator? = null
    var animatorRotate: ObjectAnimator? = null
    /**
     * Only tested against zero in mLoadCallback, so any non-zero value gives exactly one 90° turn
     * after loading.
     */
    var degree = 0 // 右旋转
    var scanAnim :ObjectAnimator? =null

    var animator: ObjectAnimator? = null
    private var mCropImageView: CropImageView? = null
    private var sureIv: ImageButton? = null
    private var remarkIv: ImageButton? = null
    private var handIv: ImageView? = null
    private var rotateLeftIv: ImageButton? = null
    private var loadingDialog: CropLoadingDialog? = null
    private var handLayout: LinearLayout? = null
    private var mScanLayout:FrameLayout? = null // 识别扫描框
    private var mLocalScanIv:ImageView? = null /// 识别扫描原图
    private var mPhotoScanIv:ImageView? = null // 识别拍照分析照片

    private var mCropFl:FrameLayout? = null
    private var mHintPortIv:ImageView? = null // 移动到左侧的提示图标
    private var imgUri: Uri? = null
    /**
     * Chooses the landscape or portrait layout, is passed to startCrop, and decides which hand and
     * hint positioning runs in onCreate.
     */
    var isOrientationPhoto = false
    /**
     * Uses a fixed name in the external cache, so each crop overwrites the previous file;
     * externalCacheDir!! throws if the cache directory is null.
     */
    private fun createSaveUri(): Uri {
        return Uri.fromFile(File(externalCacheDir!!.absolutePath, "cropped_123.jpg"))
    }

    /**
     * The dialog shown here is dismissed only by mSaveCallback, since mCropCallback does nothing.
     */
    private fun cropImage() {
        loadingDialog!!.show()
        mCropImageView!!.startCrop(createSaveUri(), mCropCallback, mSaveCallback, isOrientationPhoto)
    }


    /**
     * Must run after initView, because ofFloat captures the view references as they are at this
     * moment; a null view here stays null in the animator.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun initAnim() {
        animator = ObjectAnimator.ofFloat(sureIv, "rotation", 0f, 90f)
        animator?.interpolator = LinearInterpolator()
        animatorRemark = ObjectAnimator.ofFloat(remarkIv, "rotation", 0f, 90f)
        animatorRemark?.interpolator = LinearInterpolator()
        animatorRotate = ObjectAnimator.ofFloat(rotateLeftIv, "rotation", 0f, 90f)
        animatorRotate?.interpolator = LinearInterpolator()
        animatorHand = ObjectAnimator.ofFloat(handLayout, "rotation", 0f, 90f)
        animatorHand?.duration = 0
        animatorHand?.interpolator = LinearInterpolator()
        // Moves the scan image down by Mixer.scanHeight() and back every 2500 ms, repeating until
        // the upload callbacks end it or onDestroy cancels it.
        scanAnim = ObjectAnimator.ofFloat(mPhotoScanIv, "translationY", 0f, Mixer.scanHeight(), 0f);
        scanAnim?.repeatCount = ValueAnimator.INFINITE
        scanAnim?.duration = 2500
    }


    private fun initView() {
        // intent.extras!! throws if the Activity is started without extras; a missing "degree"
        // means no rotation.
        degree = intent.extras!!.getInt("degree", 0)
        imgUri = intent.extras!!.getParcelable("pick_uri")
        isOrientationPhoto = intent.extras!!.getBoolean("isOrientationPhoto", false);
        // setContentView has to come before every findViewById below, or they all return null.
        if (isOrientationPhoto) {
            setContentView(R.layout.activity_crop_land)
        } else {
            setContentView(R.layout.activity_crop_port)
        }
        handLayout = findViewById(R.id.hand_layout)
        handIv = findViewById(R.id.hand_iv)
        sureIv = findViewById(R.id.sure_iv)
        remarkIv = findViewById(R.id.remark_iv)
        rotateLeftIv = findViewById(R.id.rotate_left_iv)
        mScanLayout = findViewById(R.id.scan_layout)
        mLocalScanIv = findViewById(R.id.local_scan_iv)
        mPhotoScanIv = findViewById(R.id.photo_scan_iv)
        mCropImageView = findViewById(R.id.cropImageView)
        mCropFl = findViewById(R.id.crop_fl)
        mHintPortIv = findViewById(R.id.hint_port_iv)
        loadingDialog = CropLoadingDialog(this)
        mPhotoScanIv?.alpha =0.7f
    }

    private fun loadLandAnim() {
        showLeftHintAnim();
    }

    private fun setupView() {
        // The 0.85 frame scale here matches the 0.85 factor used to place the hand in
        // showHandPortAnim.
        mCropImageView?.setInitialFrameScale(0.85f)
        mCropImageView?.setCropMode(CropImageView.CropMode.FREE)
        mCropImageView?.setFrameColor(Color.TRANSPARENT)
        mCropImageView?.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        mCropImageView?.startLoad(imgUri, mLoadCallback)
        mCropImageView?.setOnClick {
            handLayout?.visibility = View.INVISIBLE
        }
        // Both branches of mLoadCallback dismiss this dialog.
        loadingDialog!!.show()
    }

    private val mLoadCallback: SuccessCallback = object : SuccessCallback {
        override fun onSuccess() {
            loadingDialog!!.dismiss()
            if (degree!=0){
                mCropImageView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_90D,  1)
            }
        }

        override fun onError() {
            loadingDialog!!.dismiss()
        }
    }
    private val mCropCallback: BitmapCallback = object : BitmapCallback {
        override fun onSuccess(cropped: Bitmap) {

        }

        override fun onError() {

        }
    }
    private val mSaveCallback: UriCallback = object : UriCallback {
        override fun onSuccess(outputUri: Uri) {
            loadingDialog!!.dismiss()
            Log.d("================","=="+"=="+outputUri);
            requestUploadPic(outputUri);
        }

        override fun onError() {
            loadingDialog!!.dismiss()
        }
    }

    private fun showHandLandAnim() {
        // Posting delays the read until the crop view has been laid out, so getHeight is not zero;
        // for a height of 1000 the top margin becomes 880. animatorHand starts at once, outside
        // the post.
        mCropImageView?.post(Runnable {
            val params = handLayout!!.layoutParams as RelativeLayout.LayoutParams
            val height = mCropImageView!!.getHeight()
            params.topMargin = (height * 0.88).toInt()
            handLayout!!.layoutParams = params
        })
        animatorHand?.start()
    }


    private fun showHandPortAnim() {
        mCropImageView?.post(Runnable {
            val params = handLayout!!.layoutParams as RelativeLayout.LayoutParams
            // width/2 is integer division before the 0.85 factor; for a height of 1600 and a width
            // of 1000 this gives 800 + 425 = 1225, so topMargin is 1155.
            val height = mCropImageView!!.getHeight()/2+mCropImageView!!.width/2*0.85
            params.topMargin = (height - 70).toInt()
            handLayout!!.layoutParams = params
        })
    }
    @SuppressLint("ObjectAnimatorBinding")
    private fun showLeftHintAnim() {
        val rotateAnim = ObjectAnimator.ofFloat(mHintPortIv, "rotation", 0f, 90f)
        rotateAnim.interpolator = LinearInterpolator()
        val animatorSet = AnimatorSet()
        mHintPortIv?.post{
           // Needs the measured width, hence the post; for a width of 200 the hint moves left by
           // 70 px.
           val moveAnim = ObjectAnimator.ofFloat(mHintPortIv, "translationX", 0f, -(mHintPortIv!!.width/2-30).toFloat())//第一个参数为ImageView对象,第二个是移动的方向,后两个分别是移动的起始位置
            // The rotation plays before the move, and with a duration of 0 both jump straight to
            // their end values.
            animatorSet.play(rotateAnim).before(moveAnim);
            animatorSet.duration = 0
            animatorSet.start()
        }
    }

    /**
     * Only starts the crop; the upload follows from mSaveCallback once the file is written.
     */
    fun done(v: View?) {
        cropImage()
        CommonSdk.instance!!.recordClick(this,PageClickEvent.cutPhotoPage_click_confirm_icon.value())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView, setupView and initAnim must keep this order: layout first, then the crop view
        // setup, then animators on the found views.
        ImmersionBar.with(this).config().init()
        initView()
        setupView()
        initAnim()
        val prefs = PrefsStore.getInstance()
        // The guide shows only while the flag is still true, and the flag is cleared right away,
        // so it appears once per stored preference. The hand stays hidden until the dialog's
        // listener shows it.
        val flag: Boolean = prefs.getBoolean(Constant.SpConfig.PHOTO_GUIDE_FLAG, true)
        if (flag) {
            DialogHelper.showPhotoGuideDialog(this, View.OnClickListener { v: View? ->
                if (handLayout != null) {
                    handLayout!!.visibility = View.VISIBLE
                }
            })
            PrefsStore.getInstance().putBoolean(Constant.SpConfig.PHOTO_GUIDE_FLAG, false)
            handLayout?.visibility=View.INVISIBLE

        }
        // Landscape also tells the crop view it is not portrait and starts the hand animator;
        // portrait only positions the hand.
        if (isOrientationPhoto) {
            loadLandAnim()
            mCropImageView?.setIsPort(false)
            showHandLandAnim()

        }else{
            showHandPortAnim()

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // scanAnim repeats forever, so it is cancelled here in case an upload is still pending.
        scanAnim?.cancel()
        super.onDestroy()
    }

    fun remark(v: View?) {
        CommonSdk.instance!!.recordClick(this,PageClickEvent.cutPhotoPage_click_rephoto_icon.value())
        // Goes back to taking a photo and finishes without setting a result.
        startActivity(Intent(this, TakePhoteActivity::class.java))
        finish()
    }

    fun requestUploadPic(outputUri: Uri) {
        // outputUri comes from Uri.fromFile in createSaveUri, so its path is a usable file path.
        val file = File(outputUri.path.toString())
        val requestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        val photoBody: MultipartBody.Part = MultipartBody.Part.createFormData(
                "img", file.name, requestBody)
        // Hides the crop area and shows the scan layout for the length of the request.
        mCropFl?.visibility =View.GONE
        mScanLayout?.visibility =View.VISIBLE
        // Decodes the saved crop so it can be shown under the moving scan line.
        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver,outputUri)
        var dm = DisplayMetrics()
        //获取屏幕信息
        windowManager.defaultDisplay.getMetrics(dm)
        mLocalScanIv?.setImageBitmap(bitmap)
        mLocalScanIv?.visibility = View.VISIBLE
        mLocalScanIv?.adjustViewBounds  =true

    scanAnim?.start()
        XtmHttp.toSubscribe(App.getApi().searchQuestionByImage( photoBody ), object : XtmObserver<UploadImageResponse>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                this@CropActivity.scanAnim?.end()
                this@CropActivity.mCropFl?.visibility =View.VISIBLE
                this@CropActivity.mScanLayout?.visibility =View.GONE
                this@CropActivity.showToast("图片上传失败，请重新上传")

            }

            override fun onNext(t: ResponseData<UploadImageResponse>) {
                super.onNext(t)
                this@CropActivity.scanAnim?.end()
                this@CropActivity.mLocalScanIv?.visibility =View.INVISIBLE
                // A non-200 code shows the server message and restores the crop area, as the
                // onError path does.
                if (t.code!=200){
                    this@CropActivity.showToast(t.message)
                    this@CropActivity.scanAnim?.end()
                    this@CropActivity.mCropFl?.visibility =View.VISIBLE
                    this@CropActivity.mScanLayout?.visibility =View.GONE
                }else{
                    val imgWord: String = t.data.word
                    // The caller reads "pick_uri" and "pick_words" from this result.
                    val intent = Intent().putExtra("pick_uri", outputUri).putExtra("pick_words", imgWord)
                    this@CropActivity.setResult(Activity.RESULT_OK, intent)
                    this@CropActivity.finish()
                }

            }
        }, 0)

    }


    /**
     * Turns the image by -90° each tap and hides the hand hint.
     */
    fun rotateLeft(v: View?) {
        handLayout?.visibility = View.INVISIBLE
        CommonSdk.instance!!.recordClick(this,PageClickEvent.cutPhotoPage_click_revolve_icon.value())
        mCropImageView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
    }
}
