/*
 * Lets the user crop a picked image, saves the crop to a cache file, uploads it as a multipart
 * form, and returns the image URL from the server to the caller. onCreate reads the intent extras
 * and inflates a portrait or landscape layout. It then starts loading the image behind a loading
 * dialog and places the hand hint. Tapping done crops and saves, mSaveCallback hands the file to
 * requestUploadPic, and a successful upload sets the result and finishes. A failed upload brings
 * back the crop view so the user can try again. loadingDialog is shared state: setupView and
 * cropImage show it, and the load and save callbacks dismiss it.
 */
package com.cyvadex.question.mvp.photo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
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
import com.cyvadex.question.mvp.bean.UploadFlutterImageResponse
import callback.BitmapCallback
import callback.SuccessCallback
import callback.UriCallback
import crop.CropLoadingDialog
import sdk.clicks.CommonSdk
import app.PageClickEvent
import app.support.Mixer
import com.gyf.immersionbar.ImmersionBar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class CropFlutterActivity : BaseActivity() {

    private var mCropImageView: CropImageView? = null
    private var mCropFl: FrameLayout? = null
    private var mScanLayout: FrameLayout? = null
    private var handLayout: LinearLayout? = null
    private var handIv: ImageView? = null
    private var sureIv: ImageButton? = null
    private var remarkIv: ImageButton? = null
    private var rotateLeftIv: ImageButton? = null
    private var mLocalScanIv: ImageView? = null
    private var mPhotoScanIv: ImageView? = null
    private var mHintPortIv: ImageView? = null
    /**
     * Read from the "is_sec" extra; only the value 1 adds is_sec=1 to the upload parameters, and
     * any other value sends an empty map.
     */
    var isSec: Int = 0

    private var loadingDialog: CropLoadingDialog? = null
    /**
     * Any nonzero value causes exactly one 90-degree rotation after loading, whatever the number
     * is, so both 90 and 270 give the same single turn.
     */
    var degree: Int = 0
    /**
     * Selects the landscape layout, is passed to startCrop, and decides which hand and hint
     * animations run.
     */
    var isOrientationPhoto = false

    private var imgUri: Uri? = null


    var animator: ObjectAnimator? = null
    var animatorRotate: ObjectAnimator? = null
    var animatorRemark: ObjectAnimator? = null
    var animatorHand: ObjectAnimator? = null

    /**
     * Dismisses the dialog shown in setupView once the image has loaded or failed to load; the
     * rotation for degree is applied only after a successful load.
     */
    private val mLoadCallback = object : SuccessCallback {
        override fun onSuccess() {
            loadingDialog!!.dismiss()
            if (degree != 0) {
                mCropImageView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_90D, 1)
            }
        }

        override fun onError() {
            loadingDialog!!.dismiss()
        }
    }

    private val mCropCallback = object : BitmapCallback {
        override fun onSuccess(cropped: Bitmap) {

        }

        override fun onError() {

        }
    }

    /**
     * Receives the Uri from createSaveUri once the crop is written. It dismisses the dialog that
     * cropImage showed, and only this success path starts the upload.
     */
    private val mSaveCallback = object : UriCallback {
        override fun onSuccess(outputUri: Uri) {
            loadingDialog!!.dismiss()
            Log.d("================", "====$outputUri")
            requestUploadPic(outputUri)
        }

        override fun onError() {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * The View argument is ignored; it only gives the method a click-handler signature.
     */
    fun done(v: View?) {
        cropImage()
    }

    /**
     * The file name never changes, so each crop overwrites the previous one in the external cache.
     * The !! throws if the external cache directory is unavailable.
     */
    private fun createSaveUri(): Uri {
        return Uri.fromFile(File(externalCacheDir!!.absolutePath, "flutter_cropped_123.jpg"))
    }


    /**
     * The dialog shown here stays up until mSaveCallback reports success or an error.
     */
    private fun cropImage() {
        loadingDialog!!.show()
        mCropImageView!!.startCrop(createSaveUri(), mCropCallback, mSaveCallback, isOrientationPhoto)
    }


    /**
     * The three button animators turn from 0 to 90 degrees to match the landscape layout.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun initAnim() {
        animator = ObjectAnimator.ofFloat(
            sureIv,
            "rotation",
            0f,
            90f
        )
        animator?.interpolator = LinearInterpolator()
        animatorRemark = ObjectAnimator.ofFloat(
            remarkIv,
            "rotation",
            0f,
            90f
        )
        animatorRemark?.interpolator = LinearInterpolator()
        animatorRotate = ObjectAnimator.ofFloat(
            rotateLeftIv,
            "rotation",
            0f,
            90f
        )
        animatorRotate?.interpolator = LinearInterpolator()

        animatorHand = ObjectAnimator.ofFloat(
            handLayout,
            "rotation",
            0f,
            90f
        )
        // A zero duration makes the hand layout snap straight to 90 degrees when the animator
        // starts.
        animatorHand?.setDuration(0)
        animatorHand?.interpolator = LinearInterpolator()

        // Moves the scan image down by the full screen height and back to 0, repeating forever at
        // 2.5 seconds per cycle.
        scanAnim = ObjectAnimator.ofFloat(
            mPhotoScanIv, "translationY", 0f, Mixer.getScreenHeight().toFloat(), 0f
        )
        scanAnim?.repeatCount = ValueAnimator.INFINITE
        scanAnim?.duration = 2500
    }

    var scanAnim: ObjectAnimator? = null


    private fun initView() {
        // Extras are required, and a missing bundle throws here. setContentView must run before
        // any findViewById below.
        degree = intent.extras!!.getInt("degree", 0)
        isSec = intent.extras!!.getInt("is_sec", 0)
        imgUri = intent.extras!!.getParcelable<Uri?>("pick_uri")
        isOrientationPhoto = intent.extras!!.getBoolean("isOrientationPhoto", false)
        if (isOrientationPhoto) {
            setContentView(R.layout.activity_crop_land)
        } else {
            setContentView(R.layout.activity_crop_port)
        }

        handLayout = findViewById(R.id.hand_layout)
        handIv = findViewById(R.id.hand_iv)
        sureIv = findViewById(R.id.sure_iv)
        remarkIv = findViewById(R.id.remark_iv)
        // The remark and rotate buttons start hidden in both layouts.
        remarkIv?.setVisibility(View.GONE)
        rotateLeftIv = findViewById(R.id.rotate_left_iv)
        rotateLeftIv?.setVisibility(View.GONE)

        mScanLayout = findViewById(R.id.scan_layout)
        mLocalScanIv = findViewById(R.id.local_scan_iv)
        mPhotoScanIv = findViewById(R.id.photo_scan_iv)
        mPhotoScanIv?.setVisibility(View.GONE)

        mCropImageView = findViewById(R.id.cropImageView)
        mCropFl = findViewById(R.id.crop_fl)
        mHintPortIv = findViewById(R.id.hint_port_iv)
        mHintPortIv?.setVisibility(View.GONE)
        loadingDialog = CropLoadingDialog(this)

        mPhotoScanIv?.setAlpha(0.7f)
    }

    private fun loadLandAnim() {
        showLeftHintAnim()
    }

    /**
     * Configures a free-form crop with no visible frame or guides, then shows the dialog that
     * mLoadCallback dismisses.
     */
    private fun setupView() {
        mCropImageView?.setInitialFrameScale(1.0f)
        mCropImageView?.setCropMode(CropImageView.CropMode.FREE)
        mCropImageView?.setFrameColor(Color.TRANSPARENT)
        mCropImageView?.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW)

        //  URI路径只用于显示原始图片，不作为保存路径.
        mCropImageView?.startLoad(imgUri, mLoadCallback)
        // Any tap on the crop view hides the hand hint.
        mCropImageView?.setOnClick {
            handLayout?.visibility = View.INVISIBLE
        }

        loadingDialog!!.show()
    }


    /**
     * initView must come first because setupView and initAnim use the views and extras it loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).config().init()
        initView()
        setupView()
        initAnim()
        if (isOrientationPhoto) {
            loadLandAnim()
            mCropImageView?.setIsPort(false)
            showHandLandAnim()
        } else {
            showHandPortAnim()
        }
    }

    /**
     * Posting waits until the crop view has been measured. The top margin is 88% of its height, so
     * a height of 1000 px gives a margin of 880. The hand animator then turns the layout 90
     * degrees at once.
     */
    private fun showHandLandAnim() {
        mCropImageView?.post {
            val params: RelativeLayout.LayoutParams =
                handLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = (mCropImageView?.height!! * 0.88).toInt()
            handLayout!!.setLayoutParams(params)
        }
        animatorHand?.start()
    }

    private fun showHandPortAnim() {
        mCropImageView?.post {
            val params: RelativeLayout.LayoutParams =
                handLayout!!.layoutParams as RelativeLayout.LayoutParams
            // For example, with height 1600 and width 1000 the margin is 800 + 500 * 0.85 - 70 =
            // 1155 px.
            params.topMargin = (mCropImageView?.height!! / 2 + (mCropImageView?.width!! / 2) *  0.85 - 70).toInt()
            handLayout!!.setLayoutParams(params)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun showLeftHintAnim() {
        val animatorLeftRotation = ObjectAnimator.ofFloat(
            mHintPortIv, "rotation", 0f, 90f
        )
        animatorLeftRotation.interpolator = LinearInterpolator()
        val animSet = AnimatorSet()
        mHintPortIv?.post {
            val animatorLeftTran = ObjectAnimator.ofFloat(
                mHintPortIv, "translationX",
                0f, -(mHintPortIv!!.width / 2 - 30f)
            )
            animSet.play(animatorLeftRotation).before(animatorLeftTran)
            animSet.duration = 0
            animSet.start()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Records the click, opens TakePhoteActivity and finishes, so this activity sets no result.
     */
    fun remark(v: View?) {
        CommonSdk.instance!!.recordClick(this, PageClickEvent.cutPhotoPage_click_rephoto_icon.value())
        startActivity(Intent(this, TakePhoteActivity::class.java))
        finish()
    }

    /**
     * Wraps the saved file in a multipart part named "img" and swaps the crop frame for the scan
     * layout showing the cropped bitmap. It then uploads with the optional is_sec parameter.
     */
    fun requestUploadPic(outputUri: Uri) {
        // The path is only meaningful for the file Uri built by createSaveUri.
        val outputFile = File(outputUri.path.toString())
        val requestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), outputFile)
        val part = MultipartBody.Part.createFormData("img", outputFile.name, requestBody)
        mCropFl?.setVisibility(View.GONE)
        mScanLayout?.setVisibility(View.VISIBLE)
        mLocalScanIv?.setVisibility(View.VISIBLE)
        val bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), outputUri);
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        mLocalScanIv?.setImageBitmap(bitmap)
        mLocalScanIv?.adjustViewBounds = true

        showDialog("正在上传...")

        val params = HashMap<String, String>()
        if (isSec == 1) {
            params["is_sec"] = "1"
        }

        XtmHttp.toSubscribe(App.getApiService().uploadFile(
            part,
            params
        ), object : XtmObserver<UploadFlutterImageResponse>() {
            override fun onNext(t: ResponseData<UploadFlutterImageResponse>) {
                super.onNext(t)
                dismissDialog()
                mLocalScanIv?.visibility = View.INVISIBLE
                // A null code counts as a failure, and so does any code other than 200. The server
                // message is shown and the crop view comes back.
                if (t.code == null || t.code != 200) {
                    this@CropFlutterActivity.showToast(t.message)
                    mCropFl?.visibility = View.VISIBLE
                    mScanLayout?.visibility = View.GONE
                } else {
                    val data = t.data.data
                    Log.d("================", "words=${data["imgurl"]}")
                    // The result extra "pick_flutter_words" carries the "imgurl" entry as a
                    // string. If that entry is missing, the string template turns it into "null".
                    setResult(Activity.RESULT_OK, Intent().putExtra("pick_flutter_words", "${data["imgurl"]}"))
                    finish()
                }
            }

            // A transport error also restores the crop view so the user can crop and upload again.
            override fun onError(e: Throwable?) {
                super.onError(e)
                dismissDialog()
                Log.d("================", "words=$e")
                mCropFl?.visibility = View.VISIBLE
                mScanLayout?.visibility = View.GONE
                this@CropFlutterActivity.showToast("图片上传失败，请重新上传")
            }
        }, 0L)
    }

    /**
     * Hides the hand hint, records the click, then rotates the image 90 degrees counterclockwise.
     */
    fun rotateLeft(v: View?) {
        handLayout?.visibility = View.INVISIBLE
        CommonSdk.instance!!.recordClick(this, PageClickEvent.cutPhotoPage_click_revolve_icon.value())
        mCropImageView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
    }

}
