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
import app.binding.ActivityFlutterTakePhotoBinding

import callback.SuccessCallback
import callback.UriCallback

import crop.CropParams

import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.lang.ref.WeakReference

/**
 * Flutter 的拍照页：拍下的照片（或相册里选的图）交给 CropFlutterActivity 裁剪并上传，
 * 上传后的图片地址（pick_flutter_words）经 MainActivity 设进来的通道交给 Flutter 的 "pathImage"。
 */
class FlutterTakePhoteActivity : BaseActivity() {

    private lateinit var binding: ActivityFlutterTakePhotoBinding
    private var orientationListener: OrientationEventListener? = null

    // The picture is taken upright; held sideways it needs a 90° turn and the landscape crop page.
    private var isLandscape = false
    private var taking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening the camera again replaces a page still waiting below the new one.
        current?.get()?.let { if (it !== this) it.finish() }
        current = WeakReference(this)

        binding = ActivityFlutterTakePhotoBinding.inflate(layoutInflater)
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
                focusAt(v.left + event.x - binding.focusView.left, v.top + event.y - binding.focusView.top)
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
        if (current?.get() === this) {
            current = null
        }
    }

    private fun focusAt(x: Float, y: Float) {
        binding.focusView.startFocus(x, y)
        binding.cameraPreview.focus(object : SuccessCallback {
            override fun onSuccess() {
                binding.focusView.focusSuccess()
            }

            override fun onError() {
                binding.focusView.focusFailed()
            }
        })
    }

    private fun takePhoto() {
        if (taking) return
        taking = true
        val dir = externalCacheDir ?: cacheDir
        val file = File(dir, "flutter_take_photo_" + System.currentTimeMillis() + ".jpg")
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
        val intent = Intent(this, CropFlutterActivity::class.java)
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
            val words = data?.getStringExtra(CropParams.pickFlutterWordsKey) ?: ""
            LogUtil.info("flutter take photo: $words")
            methodChannel?.invokeMethod("pathImage", words)
            finish()
        }
    }

    companion object {
        private var methodChannel: MethodChannel? = null
        private var current: WeakReference<FlutterTakePhoteActivity>? = null

        /** The channel to Flutter that receives the result; MainActivity sets it when it opens this page. */
        fun setMethodChannel(channel: MethodChannel) {
            methodChannel = channel
        }
    }
}
