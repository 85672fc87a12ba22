// Stand-in for PictureSelector's ImageEngine (com.luck.picture.lib.engine.ImageEngine), the image
// loader the album uses, written from its implementation app.GlideImageLoader (set with
// PictureSelectionModel.imageEngine): loadImage (plain, with a long-image view, and with a
// long-image view and a loading callback), loadFolderImage, loadAsGifImage and loadGridImage.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

public interface ImageEngine {

    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
