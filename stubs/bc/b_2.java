// Stand-in for PictureSelector's ImageEngine (obfuscated bc.b_2), the image loader the album uses,
// written from its implementation app.GlideImageLoader (set with PictureSelectionModel.B).
// a = loadAsGifImage, b = loadImage with a long-image view and a loading callback,
// c = loadFolderImage, d = loadImage, e = loadImage with a long-image view, f = loadGridImage.
package bc;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

public interface b_2 {

    void a(Context context, String url, ImageView imageView);

    void b(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    void c(Context context, String url, ImageView imageView);

    void d(Context context, String url, ImageView imageView);

    void e(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);

    void f(Context context, String url, ImageView imageView);
}
