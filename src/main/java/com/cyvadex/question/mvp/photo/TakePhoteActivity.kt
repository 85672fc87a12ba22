package com.cyvadex.question.mvp.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View

import com.cyvadex.commonsdk.mvp.base.BaseActivity

import app.DialogHelper
import app.LogUtil
import app.binding.TakePhotoBinding

import callback.SuccessCallback
import callback.UriCallback

import crop.CropParams

import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.lang.ref.WeakReference

/**
 * 拍照搜题：相机取景页。拍下的照片（或相册里选的图）交给 CropActivity 裁剪并识别，
 * 识别结果（pick_words）经 MainActivity 设进来的通道交给 Flutter 的 "pathImage"。
 */
open class TakePhoteActivity : BaseActivity() {

    // FlutterTakePhoteActivity is this page on its own layout, for CropFlutterActivity.
    protected open fun inflateBinding(): TakePhotoBinding = TakePhotoBinding.inflate(layoutInflater)
    protected open val cropActivity: Class<out Activity> = CropActivity::class.java
    protected open val wordsKey: String = CropParams.pickWordsKey
    protected open val photoPrefix = "take_photo_"

    private lateinit var binding: TakePhotoBinding
    private var orientationListener: OrientationEventListener? = null

    // The picture is taken upright; held sideways it needs a 90° turn and the landscape crop page.
    private var isLandscape = false
    private var taking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // CropActivity's "remark" opens a new camera page; the one still waiting below it goes.
        current[javaClass]?.get()?.let { if (it !== this) it.finish() }
        current[javaClass] = WeakReference(this)

        binding = inflateBinding()
        setContentView(binding.root)

        binding.closeIv.setOnClickListener { finish() }
        binding.flashIv.setOnClickListener {
            binding.flashIv.isSelected = binding.cameraPreview.switchFlashLight()
        }
        binding.takePhotoLayout.setOnClickListener { takePhoto() }
        binding.albumIv.setOnClickListener { openAlbum() }
        binding.photoHelpIv.setOnClickListener {
            DialogHelper.showPhotoGuideDialog(this, View.OnClickListener { })
        }
        binding.cameraPreview.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                focusAt(v.left + event.x - binding.viewFocus.left, v.top + event.y - binding.viewFocus.top)
            }
            true
        }
        showRecentImage()

        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    isLandscape = orientation in 45..134 || orientation in 225..314
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        orientationListener?.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (current[javaClass]?.get() === this) {
            current.remove(javaClass)
        }
    }

    private fun focusAt(x: Float, y: Float) {
        binding.viewFocus.startFocus(x, y)
        binding.cameraPreview.focus(object : SuccessCallback {
            override fun onSuccess() {
                binding.viewFocus.focusSuccess()
            }

            override fun onError() {
                binding.viewFocus.focusFailed()
            }
        })
    }

    private fun takePhoto() {
        if (taking) return
        taking = true
        val dir = externalCacheDir ?: cacheDir
        val file = File(dir, photoPrefix + System.currentTimeMillis() + ".jpg")
        val landscape = isLandscape
        binding.cameraPreview.takePicture(file, object : UriCallback {
            override fun onSuccess(uri: Uri) {
                taking = false
                startCrop(uri, if (landscape) 90 else 0, landscape)
            }

            override fun onError() {
                taking = false
                showToast("拍照失败，请重试")
            }
        })
    }

    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, CropParams.REQUEST_GALLERY)
    }

    /**
     * The newest picture in the gallery, if it was added in the last five minutes, is offered as
     * a shortcut: tapping it crops that picture.
     */
    private fun showRecentImage() {
        binding.recentImgLayout.visibility = View.GONE
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED),
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val added = cursor.getLong(1)
                    if (System.currentTimeMillis() / 1000 - added <= 5 * 60) {
                        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0).toString())
                        binding.recentImgIv.setImageURI(uri)
                        binding.recentImgLayout.visibility = View.VISIBLE
                        binding.recentImgLayout.setOnClickListener { startCrop(uri, 0, false) }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.error("recent image: $e")
        }
    }

    private fun startCrop(uri: Uri, degree: Int, isOrientationPhoto: Boolean) {
        val intent = Intent(this, cropActivity)
        intent.putExtra(CropParams.pickUriKey, uri)
        intent.putExtra(CropParams.degreeKey, degree)
        intent.putExtra("isOrientationPhoto", isOrientationPhoto)
        startActivityForResult(intent, CropParams.REQUEST_CROP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            // Back from the album or the crop page: stay on the camera.
            return
        }
        if (requestCode == CropParams.REQUEST_GALLERY) {
            data?.data?.let { startCrop(it, 0, false) }
        } else if (requestCode == CropParams.REQUEST_CROP) {
            val words = data?.getStringExtra(wordsKey) ?: ""
            LogUtil.info("take photo words: $words")
            methodChannel?.invokeMethod("pathImage", words)
            finish()
        }
    }

    companion object {
        private var methodChannel: MethodChannel? = null
        private val current = HashMap<Class<*>, WeakReference<TakePhoteActivity>>()

        /** The channel to Flutter that receives the result; MainActivity sets it when it opens this page. */
        fun setMethodChannel(channel: MethodChannel) {
            methodChannel = channel
        }
    }
}
