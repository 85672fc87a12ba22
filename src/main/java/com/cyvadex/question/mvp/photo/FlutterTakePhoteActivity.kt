package com.cyvadex.question.mvp.photo

import android.app.Activity

import app.binding.ActivityFlutterTakePhotoBinding
import app.binding.TakePhotoBinding

import crop.CropParams

import io.flutter.plugin.common.MethodChannel

/**
 * Flutter 的拍照页：拍下的照片（或相册里选的图）交给 CropFlutterActivity 裁剪并上传，
 * 上传后的图片地址（pick_flutter_words）经 MainActivity 设进来的通道交给 Flutter 的 "pathImage"。
 * The camera page of TakePhoteActivity on its own layout (same ids and views).
 */
class FlutterTakePhoteActivity : TakePhoteActivity() {

    override fun inflateBinding(): TakePhotoBinding =
        TakePhotoBinding.bind(ActivityFlutterTakePhotoBinding.inflate(layoutInflater).root)
    override val cropActivity: Class<out Activity> = CropFlutterActivity::class.java
    override val wordsKey: String = CropParams.pickFlutterWordsKey
    override val photoPrefix = "flutter_take_photo_"

    companion object {
        /** The channel to Flutter that receives the result; MainActivity sets it when it opens this page. */
        fun setMethodChannel(channel: MethodChannel) {
            TakePhoteActivity.setMethodChannel(channel)
        }
    }
}
