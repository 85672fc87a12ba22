/*
 * Fetches an image URL through Glide's download-only path and returns the file Glide holds for it.
 * Each method blocks the calling thread until the load ends and returns null on any failure.
 */
package app;

import android.content.Context;

import java.io.File;

public class ImageFileFetcher {

    /**
     * 同步下载图片文件到本地
     *
     * @param imageUrl 图片 URL
     * @return 下载到本地的 File，失败则返回 null
     */
    public static File downloadFileSync(Context context, String imageUrl) {
        try {
            // Integer.MIN_VALUE for both sides is Glide's original-size marker, so the file is not
            // fitted to a target size. Any exception, including interruption, is logged and yields
            // null.
            return com.bumptech.glide.Glide.with(context)
                    .downloadOnly().load(imageUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取图片的本地缓存文件
     *
     * @param imageUrl 图片 URL
     * @return File 对象，失败则返回 null
     */
    public static File getCachedFileSync(Context context, String imageUrl) {
        try {
            // submit() with no sizes uses Glide's default target size. get() blocks here too, and
            // errors return null in the same way.
            return com.bumptech.glide.Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .submit()
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
