/*
 * Static helpers for image data: shrinking a Bitmap so neither side exceeds about 253 pixels,
 * encoding a Bitmap as PNG Base64, encoding a file's raw bytes as Base64, and decoding a file path
 * into a Bitmap. The methods share no state and can be called in any order. The two file helpers
 * print the stack trace on failure and return null instead of throwing.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 按尺寸缩放图片
     *
     * @param bitmap 源图片
     * @return 缩放后的图片
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap) {
        // 最大像素数
        final int maxSize = 64000;
        // 获取图片宽高
        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();
        // 判断是否超出限定的大小
        if (outWidth > Math.sqrt(maxSize) || outHeight > Math.sqrt(maxSize)) {
            Matrix matrix = new Matrix();
            // The smaller ratio puts the longer side on the limit and keeps the aspect ratio. For
            // example, 1000x500 gives min(0.253, 0.506) = 0.253, so the result is about 253x126.
            float maxResize = (float) Math.min(Math.sqrt(maxSize) / outWidth, Math.sqrt(maxSize) / outHeight);
            matrix.postScale(maxResize, maxResize);
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true
            );
        }
        return bitmap;
    }

    //Bitmap 转 BASE64
    public static String toBase64Png(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 80 has no effect. Base64.DEFAULT output contains line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer size comes from available() and a single read fills it. A file that
            // cannot be opened or read leaves base64 null.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap;
        try {
            InputStream inputStream = new FileInputStream(filePath);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a missing file reaches here. decodeStream itself returns null for data it
            // cannot decode, so callers must check for null in both cases.
            bitmap = null;
        }

        return bitmap;
    }


}
