// Stand-in for the jeanboy cropview library's crop view (com.jeanboy.cropview.CropImageView, a
// SimpleCropView variant), written from CropActivity and CropFlutterActivity and the crop layouts.
// Its members carry SimpleCropView's names (startLoad, startCrop, rotateImage, CropMode, RotateDegrees,
// ShowMode). The view loads the
// Uri's bitmap, shows it fitted in the view with a crop frame the user can move and resize, turns it
// by 90 or -90 degrees, crops the frame and saves it as a JPEG, and reports through the app's own
// callback interfaces (callback.SuccessCallback, BitmapCallback, UriCallback).
package com.jeanboy.cropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import callback.BitmapCallback;
import callback.SuccessCallback;
import callback.UriCallback;

public class CropImageView extends ImageView {

    /** Crop mode: FREE lets the user give the frame any shape. */
    public enum CropMode {
        FREE
    }

    /** A rotation step, in degrees clockwise. */
    public enum RotateDegrees {
        ROTATE_90D(90),
        ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }

        public int getValue() {
            return degrees;
        }
    }

    /** When the frame's guide lines show: NOT_SHOW keeps them hidden. */
    public enum ShowMode {
        NOT_SHOW
    }

    /** Longest side a loaded bitmap is decoded to. */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;
    private static final int OVERLAY_COLOR = 0xAA000000;
    private static final int HANDLE_COLOR = Color.WHITE;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix displayMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final float density;

    private Bitmap bitmap;
    private float displayScale = 1f;
    private float initialFrameScale = 1f;
    private boolean isPort = true;
    private boolean frameReady;
    private OnClickListener onClick;

    private int touchArea = TOUCH_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.MATRIX);
        overlayPaint.setColor(OVERLAY_COLOR);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * density);
        handlePaint.setColor(HANDLE_COLOR);
    }

    /** Size of the first frame as a share (0..1] of the image. 1 (the default) frames it all. */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
        layoutFrame();
    }

    /** FREE, the only mode, is how the frame always behaves. */
    public void setCropMode(CropMode mode) {
    }

    /** Colour of the frame's border line. */
    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    /** NOT_SHOW, the only mode: the frame never draws guide lines. */
    public void setGuideShowMode(ShowMode mode) {
    }

    /**
     * Portrait (the default) starts with a square frame, centred, whose side is the initial
     * frame scale of the image's shorter side; landscape starts with the image's whole shape
     * scaled by it.
     */
    public void setIsPort(boolean port) {
        isPort = port;
        layoutFrame();
    }

    /** Called when the user touches the view, before the frame is dragged. */
    public void setOnClick(OnClickListener listener) {
        onClick = listener;
    }

    /**
     * Decodes the Uri's image off the main thread (turned upright by its EXIF
     * orientation, at most 2048 px on its longer side), shows it and frames it, then reports
     * onSuccess on the main thread; onError when it cannot be read.
     */
    public void startLoad(final Uri uri, final SuccessCallback callback) {
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            final Bitmap loaded = uri == null ? null : decode(context.getContentResolver(), uri);
            mainHandler.post(() -> {
                if (loaded == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                setBitmap(loaded);
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        }, "CropImageView-load").start();
    }

    /** With an animation length; the turn is applied at once. */
    public void rotateImage(RotateDegrees degrees, long durationMillis) {
        rotateImage(degrees);
    }

    /** Turns the loaded image by the step and frames it again. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null || degrees == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.getValue());
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /**
     * Cuts the frame out of the image, hands the cropped bitmap to cropCallback, saves
     * it as a JPEG to saveUri and reports that Uri to saveCallback, all callbacks on the main
     * thread. {@code isLand} tells that the photo was taken in landscape; the crop is saved the way
     * it is shown (the caller turns the image upright with rotateImage before cropping).
     */
    public void startCrop(final Uri saveUri, final BitmapCallback cropCallback, final UriCallback saveCallback, boolean isLand) {
        final Bitmap cropped = cropFrame();
        if (cropped == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            if (saveCallback != null) {
                saveCallback.onError();
            }
            return;
        }
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(() -> {
            final boolean saved = save(resolver, cropped, saveUri);
            mainHandler.post(() -> {
                if (saveCallback == null) {
                    return;
                }
                if (saved) {
                    saveCallback.onSuccess(saveUri);
                } else {
                    saveCallback.onError();
                }
            });
        }, "CropImageView-save").start();
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        setImageBitmap(newBitmap);
        frameReady = false;
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameReady = false;
        layoutFrame();
    }

    /** Fits the image in the view (centred) and places the first frame. */
    private void layoutFrame() {
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        displayScale = Math.min((float) viewW / bitmap.getWidth(), (float) viewH / bitmap.getHeight());
        float shownW = bitmap.getWidth() * displayScale;
        float shownH = bitmap.getHeight() * displayScale;
        float left = getPaddingLeft() + (viewW - shownW) / 2f;
        float top = getPaddingTop() + (viewH - shownH) / 2f;
        imageRect.set(left, top, left + shownW, top + shownH);
        displayMatrix.reset();
        displayMatrix.postScale(displayScale, displayScale);
        displayMatrix.postTranslate(left, top);
        setImageMatrix(displayMatrix);

        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        float halfW;
        float halfH;
        if (isPort) {
            halfW = halfH = initialFrameScale * Math.min(shownW, shownH) / 2f;
        } else {
            halfW = initialFrameScale * shownW / 2f;
            halfH = initialFrameScale * shownH / 2f;
        }
        frameRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        frameReady = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frameReady) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frameRect.top, overlayPaint);
        canvas.drawRect(0, frameRect.bottom, w, h, overlayPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
        float arm = 16 * density;
        drawCorner(canvas, frameRect.left, frameRect.top, arm, arm);
        drawCorner(canvas, frameRect.right, frameRect.top, -arm, arm);
        drawCorner(canvas, frameRect.left, frameRect.bottom, arm, -arm);
        drawCorner(canvas, frameRect.right, frameRect.bottom, -arm, -arm);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, handlePaint);
        canvas.drawLine(x, y, x, y + dy, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!frameReady) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onClick != null) {
                    onClick.onClick(this);
                }
                touchArea = areaAt(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    private int areaAt(float x, float y) {
        float reach = 24 * density;
        boolean nearLeft = Math.abs(x - frameRect.left) <= reach;
        boolean nearRight = Math.abs(x - frameRect.right) <= reach;
        boolean nearTop = Math.abs(y - frameRect.top) <= reach;
        boolean nearBottom = Math.abs(y - frameRect.bottom) <= reach;
        if (nearLeft && nearTop) {
            return TOUCH_LEFT_TOP;
        }
        if (nearRight && nearTop) {
            return TOUCH_RIGHT_TOP;
        }
        if (nearLeft && nearBottom) {
            return TOUCH_LEFT_BOTTOM;
        }
        if (nearRight && nearBottom) {
            return TOUCH_RIGHT_BOTTOM;
        }
        return frameRect.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    /** Moves or resizes the frame, keeping it inside the image and at least 48 dp wide and high. */
    private void dragFrame(float dx, float dy) {
        float min = Math.min(48 * density, Math.min(imageRect.width(), imageRect.height()));
        switch (touchArea) {
            case TOUCH_MOVE: {
                float moveX = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
                float moveY = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
                frameRect.offset(moveX, moveY);
                break;
            }
            case TOUCH_LEFT_TOP:
                frameRect.left = clamp(frameRect.left + dx, imageRect.left, frameRect.right - min);
                frameRect.top = clamp(frameRect.top + dy, imageRect.top, frameRect.bottom - min);
                break;
            case TOUCH_RIGHT_TOP:
                frameRect.right = clamp(frameRect.right + dx, frameRect.left + min, imageRect.right);
                frameRect.top = clamp(frameRect.top + dy, imageRect.top, frameRect.bottom - min);
                break;
            case TOUCH_LEFT_BOTTOM:
                frameRect.left = clamp(frameRect.left + dx, imageRect.left, frameRect.right - min);
                frameRect.bottom = clamp(frameRect.bottom + dy, frameRect.top + min, imageRect.bottom);
                break;
            case TOUCH_RIGHT_BOTTOM:
                frameRect.right = clamp(frameRect.right + dx, frameRect.left + min, imageRect.right);
                frameRect.bottom = clamp(frameRect.bottom + dy, frameRect.top + min, imageRect.bottom);
                break;
            default:
                break;
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /** The frame cut out of the full-size bitmap; the whole image when the view is not laid out. */
    private Bitmap cropFrame() {
        if (bitmap == null) {
            return null;
        }
        if (!frameReady) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int left = Math.round((frameRect.left - imageRect.left) / displayScale);
        int top = Math.round((frameRect.top - imageRect.top) / displayScale);
        int right = Math.round((frameRect.right - imageRect.left) / displayScale);
        int bottom = Math.round((frameRect.bottom - imageRect.top) / displayScale);
        left = Math.max(0, Math.min(bitmap.getWidth() - 1, left));
        top = Math.max(0, Math.min(bitmap.getHeight() - 1, top));
        right = Math.max(left + 1, Math.min(bitmap.getWidth(), right));
        bottom = Math.max(top + 1, Math.min(bitmap.getHeight(), bottom));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(resolver, uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded;
            try (InputStream in = open(resolver, uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            int degrees = 0;
            try (InputStream in = open(resolver, uri)) {
                int orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            } catch (IOException | RuntimeException e) {
                degrees = 0;
            }
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
            }
            return decoded;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean save(ContentResolver resolver, Bitmap cropped, Uri saveUri) {
        if (saveUri == null) {
            return false;
        }
        try (OutputStream out = openOutput(resolver, saveUri)) {
            return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return resolver.openInputStream(uri);
    }

    private static OutputStream openOutput(ContentResolver resolver, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return resolver.openOutputStream(uri);
    }
}
