/*
 * Glide helpers that load URLs, drawable resources and local files into ImageViews with
 * placeholder, error, rounded-corner or circle-crop options, plus helpers that save a Bitmap or a
 * frame of a video as a JPEG under saveDir. Most loaders build a RequestOptions, then chain
 * Glide.with(context).load(...).apply(...).into(target). Several skip Glide's disk cache, so each
 * load reads the source again. The class holds no per-instance fields, so the lazily created
 * instance only gives callers an object for the instance methods. saveVideoFrame feeds its frame
 * into saveBitmap, which returns the saved path or an empty string.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyvadex.question.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String testTag = "inmageceshi";

    /**
     * Folder at the root of external storage where saveBitmap writes. The path is computed once,
     * when the class loads.
     */
    public static final String saveDir = Environment.getExternalStorageDirectory().getPath() + "/JYP/";

    public static ImageUtils instance;

    public static void clearImage(ImageView imageView) {
        // Uses the application-wide Glide manager to cancel any request bound to the view and
        // release what the view shows.
        Glide.with(App.instance).clear(imageView);
    }

    public static ImageUtils getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    //图片保存本地
    public static String saveBitmap(Bitmap bm, Context context) {
        // Files are named by the current time in milliseconds: a clock value of 1234 gives
        // 1234.jpg. Two saves in the same millisecond share a name, and the later one overwrites
        // the earlier.
        String picName = System.currentTimeMillis() + ".jpg";
        // Storage is checked before the bitmap. Unmounted storage shows a failure toast, a null
        // bitmap returns "" with no toast, and an IOException is logged and also ends with "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (bm == null) {
                return "";
            }
            String fileName = saveDir + picName;
            File file = new File(fileName);

            try {
                if (!file.exists()) {
                    //通过父文件夹把目录创建
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Writes JPEG at quality 100. The finally block closes the stream even if
                    // compress or flush throws.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                return file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "保存失败！", Toast.LENGTH_SHORT).show();
        }
        return "";
    }


    public void loadImageWithSize(Context context, ImageView imageView, String url, int corner) {
        // A null or empty URL returns early and leaves whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The corner radius is in pixels, and the decode size is the view's width and height at
        // the moment of the call.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(corner)).override(imageView.getWidth(), imageView.getHeight());
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * 加载图片资源
     *
     * @param context   上下文
     * @param imageView 需要加载的imageview
     * @param id        图片资源的id
     */
    public void loadResourceImage(Context context, ImageView imageView, @DrawableRes int id) {
        //加载图像
        Glide.with(context)
                .load(id)
                .into(imageView);
    }

    /**
     * 加载图片资源
     *
     * @param context   context
     * @param imageView imageView
     * @param file      file
     */
    public void loadFileImage(Context context, ImageView imageView, File file) {
        //加载图像
        Glide.with(context)
                .load(Uri.fromFile(file))
                .into(imageView);
    }

    public void loadFileImageWithPlaceholder(Context context, ImageView imageView, File file, @DrawableRes int placeholderRes) {
        // The same drawable covers loading and failure. DiskCacheStrategy.NONE keeps results out
        // of Glide's disk cache, so a file rewritten at the same path is read from disk again on
        // the next load.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(Uri.fromFile(file))
                .apply(options)
                .into(imageView);
    }

    public void loadUrlImage(Context context, ImageView imageView, String url) {
        // No options: Glide's default caching and sizing, and no placeholder.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }


    public void loadImageWithPlaceholders(Context context, ImageView imageView, String imageUrl, @DrawableRes int placeholderRes, @DrawableRes int fallbackRes) {

        // placeholderRes shows while loading, and fallbackRes shows if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .error(fallbackRes)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }


    public void loadDrawableImage(Context context, ImageView imageView, String url, Drawable place) {
        // Drawable variant of the placeholder loaders: place is shown both while loading and on
        // failure.
        RequestOptions options = new RequestOptions()
                .placeholder(place)
                .error(place)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public interface SizeCallback {
        void onSize(int width, int height);
    }

    public void loadImageSize(Context context, final ImageView imageView, String picUrl, final SizeCallback callback) {
        // Reports the decoded bitmap's pixel width and height. A CustomTarget built with no
        // arguments requests the original size. On failure no override runs, so onSize is never
        // called.
        Glide.with(context)
                .asBitmap()
                .load(picUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();

                        callback.onSize(width, height);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, int placeholderResId) {

        // With no error drawable set, Glide shows the placeholder again when the load fails, so
        // placeholderResId covers both cases.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    public void loadErrorPlaceholderImage(Context context, ImageView imageView, String imageUrl) {

        // The error_picture mipmap serves as both the placeholder and the error image.
        RequestOptions options = new RequestOptions()
                .placeholder(com.cyvadex.question.R.mipmap.error_picture)
                .error(com.cyvadex.question.R.mipmap.error_picture)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }


    public void loadImageWithErrorImage(Context context, ImageView imageView, String imageUrl, int imageErrorResId, int errorResId) {

        // The first int is used as the placeholder and the second as the error image.
        RequestOptions options = new RequestOptions()
                .placeholder(imageErrorResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }


    public void loadImageIfNotEmpty(Context context, ImageView imageView, String imageUrl, int imageErrorResId, int errorResId) {

        // An empty URL returns early without touching the view; otherwise this behaves like
        // loadImageWithErrorImage.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(imageErrorResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    public void loadImageWithSizeIfNotEmpty(Context context, ImageView imageView, String imageUrl, int corner) {
        // Same rules as loadImageWithSize: an empty URL returns early, the radius is in pixels,
        // and the size is read from the view at call time.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(corner)).override(imageView.getWidth(), imageView.getHeight());
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }


    public interface SuccessCallback {
        void onSuccess(Bitmap result);
    }

    public void loadBitmapCallback(Context context, String url, SuccessCallback callback) {
        // An empty URL is logged and returns without calling back.
        if (TextUtils.isEmpty(url)) {
            LogUtil.debug("url is null or empty");
            return;
        }
        // The target is bound to no view, so the request lasts as long as the lifecycle Glide ties
        // to context. Failures are not reported to callback.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LogUtil.debug("adInfo=" + resource);
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public String saveVideoFrame(String videoUri, Context context) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // setDataSource takes a path. An IllegalArgumentException leaves bitmap null, so
            // saveBitmap returns "" (or shows its toast if storage is unmounted).
            media.setDataSource(videoUri);
            // getFrameAtTime() with no time lets the retriever choose which frame to return.
            bitmap = media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release runs in finally whether or not extraction succeeded. Its own failures are
            // only logged, so they cannot replace the result.
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saveBitmap(bitmap, context);
    }


    /**
     * 加载圆形图片
     */
    public void loadCircleImage(Context context, int resId, ImageView image) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions requestCircleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // The CircleCrop bitmap transform clips the resource to a circle, and the cross-fade
        // animates it in when it is ready.
        Glide.with(context)
                .load(resId)
                .apply(requestCircleOptions)
                .transition(DrawableTransitionOptions.withCrossFade()).into(image);
    }


    public void loadCircleImageUrl(Context context, String path, ImageView image) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions requestCircleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // The ic_punch_rank_space mipmap is shown if the URL fails to load.
        Glide.with(context).load(path)
                .error(com.cyvadex.question.R.mipmap.ic_punch_rank_space)
                .apply(requestCircleOptions)
                .transition(DrawableTransitionOptions.withCrossFade()).into(image);
    }

    public void loadCircleImageRes(Context context, String path, ImageView image, @DrawableRes int failResId) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions requestCircleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // failResId is shown if loading fails; otherwise this matches loadCircleImageUrl.
        Glide.with(context).load(path)
                .error(failResId)
                .apply(requestCircleOptions)
                .transition(DrawableTransitionOptions.withCrossFade()).into(image);
    }

    public void loadCircleDrawable(Context context, String path, ImageView image) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions requestCircleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // Loads into a CustomTarget rather than the view, so the circle crop is applied at the
        // image's original size, not the view's. The result is set on the view by hand in
        // onResourceReady.
        Glide.with(context).load(path)
                .apply(requestCircleOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

}
