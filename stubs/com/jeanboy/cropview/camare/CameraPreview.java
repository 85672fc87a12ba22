// Stand-in for the jeanboy cropview library's camera preview (com.jeanboy.cropview.camare.CameraPreview),
// written from the app's take-photo layouts. The camera is a device: this preview has no camera
// behind it. It shows a dark surface, keeps the flash state, and "takes" a plain
// picture: a JPEG of the preview's size in one neutral colour, written to the file it is given.
package com.jeanboy.cropview.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import callback.SuccessCallback;
import callback.UriCallback;

public class CameraPreview extends View {

    /** Size of the picture when the preview has not been laid out yet (portrait 3:4). */
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1440;
    /** The one colour of a plain picture. */
    private static final int PICTURE_COLOR = 0xFF808080;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean flashOn;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Takes a picture into {@code file} and reports its file Uri on the main thread, or onError
     * when the file cannot be written. The picture has the preview's size (1080 x 1440 before
     * layout) and is upright, so its rotation is 0 degrees.
     */
    public void takePicture(final File file, final UriCallback callback) {
        final int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        final int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        new Thread(() -> {
            boolean written = writePlainPicture(file, width, height);
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (written) {
                    callback.onSuccess(Uri.fromFile(file));
                } else {
                    callback.onError();
                }
            });
        }, "CameraPreview-picture").start();
    }

    /** Turns the flash on or off and returns the new state (true = on). */
    public boolean switchFlashLight() {
        flashOn = !flashOn;
        return flashOn;
    }

    /**
     * Focuses the preview. With no lens to move, focusing always succeeds; the result comes on
     * the main thread like a camera's auto-focus callback.
     */
    public void focus(final SuccessCallback callback) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    private static boolean writePlainPicture(File file, int width, int height) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(PICTURE_COLOR);
        try (OutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            picture.recycle();
        }
    }
}
