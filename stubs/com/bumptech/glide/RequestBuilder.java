// Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder), written from the app's
// callers (ImageUtils, GlideImageLoader, ImageFileFetcher). The shared options (override,
// placeholder, error, centerCrop, ...) come from BaseRequestOptions.
//
// A load runs on a worker thread: the model (URL or path, Uri or resource id) is read (http(s) through HttpURLConnection, kept in <cacheDir>/glide unless the disk
// cache strategy says NONE), decoded with BitmapFactory at about the target's size, scaled and
// transformed with android.graphics, and delivered to the target on the main thread. A new load
// into an ImageView, or RequestManager.clear(view), cancels the view's previous one.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {

    /** submit() without a size: the image keeps its own size. */
    private static final int SIZE_ORIGINAL = Integer.MIN_VALUE;
    private static final int TIMEOUT_MS = 15_000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The running load of each ImageView (touched on the main thread only). */
    private static final Map<ImageView, Request> VIEW_REQUESTS = new WeakHashMap<>();

    private final Context context;
    private final Class<T> resourceClass;
    private Object model;
    private DrawableTransitionOptions transitionOptions;

    public RequestBuilder(Context context, Class<T> resourceClass) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resourceClass = resourceClass;
    }

    /** load(model). */
    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /** apply(options). */
    public RequestBuilder<T> apply(RequestOptions options) {
        return applyOptions(options);
    }

    /** transition(options). */
    public RequestBuilder<T> transition(DrawableTransitionOptions options) {
        transitionOptions = options;
        return this;
    }

    /** into(imageView): shows the result in the view. */
    public ImageViewTarget<T> into(ImageView view) {
        ImageViewTarget<T> target = new ImageViewTarget<T>(view) {
            @Override
            public void setResource(T resource) {
                setOnView(view, resource);
            }
        };
        return into(target);
    }

    /** into(target). */
    public <Y extends CustomTarget<T>> Y into(Y target) {
        int width = SIZE_ORIGINAL;
        int height = SIZE_ORIGINAL;
        ImageView view = target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView() : null;
        if (view != null) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
            height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        }
        final Request request = new Request();
        if (view != null) {
            Request previous = VIEW_REQUESTS.put(view, request);
            if (previous != null) {
                previous.cancelled = true;
            }
        }
        target.onLoadStarted(placeholder(context));
        final int loadWidth = width;
        final int loadHeight = height;
        final ImageView boundView = view;
        EXECUTOR.execute(() -> {
            T resource = null;
            if (!request.cancelled) {
                Process.setThreadPriority((priority != null ? priority : Priority.NORMAL).threadPriority);
                resource = loadQuietly(loadWidth, loadHeight);
            }
            final T result = resource;
            MAIN.post(() -> {
                if (request.cancelled) {
                    return;
                }
                if (boundView != null && VIEW_REQUESTS.get(boundView) == request) {
                    VIEW_REQUESTS.remove(boundView);
                }
                if (result != null) {
                    target.onResourceReady(result, transition());
                } else {
                    target.onLoadFailed(error(context));
                }
            });
        });
        return target;
    }

    /** submit(width, height): loads off the calling thread; get() waits for the result. */
    public Future<T> submit(int width, int height) {
        FutureTask<T> task = new FutureTask<>(() -> {
            T resource = load(width, height);
            if (resource == null) {
                throw new IOException("Failed to load " + model);
            }
            return resource;
        });
        EXECUTOR.execute(task);
        return task;
    }

    /** submit(): like submit(width, height) at the image's own size. */
    public Future<T> submit() {
        return submit(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    /** clear(view): cancels the view's running load and empties the view. */
    public static void clear(ImageView view) {
        Request previous = VIEW_REQUESTS.remove(view);
        if (previous != null) {
            previous.cancelled = true;
        }
        view.setImageDrawable(null);
    }

    private static final class Request {
        volatile boolean cancelled;
    }

    @SuppressWarnings("unchecked")
    private Transition<? super T> transition() {
        if (transitionOptions == null || dontAnimate) {
            return null;
        }
        return (Transition<? super T>) (Transition<?>) transitionOptions.build();
    }

    /** Every into(ImageView) of the app loads a Drawable. */
    private void setOnView(ImageView view, T resource) {
        view.setImageDrawable((Drawable) resource);
    }

    private T loadQuietly(int width, int height) {
        try {
            return load(width, height);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Reads and decodes the model for a target of width x height; null when there is nothing to load. */
    private T load(int width, int height) throws IOException {
        if (model == null) {
            return null;
        }
        if (resourceClass == File.class) {
            return resourceClass.cast(fileFor(model));
        }
        int targetW = requestedSize(overrideWidth, width);
        int targetH = requestedSize(overrideHeight, height);
        Bitmap bitmap = decode(targetW, targetH);
        if (bitmap == null) {
            return null;
        }
        if (scaling == SCALE_CENTER_CROP) {
            bitmap = BitmapTransformation.centerCrop(bitmap, targetW, targetH);
        } else if (scaling == SCALE_FIT_CENTER) {
            bitmap = BitmapTransformation.fitCenter(bitmap, targetW, targetH);
        }
        for (BitmapTransformation transformation : transformations) {
            bitmap = transformation.transform(bitmap, targetW, targetH);
        }
        if (resourceClass == Bitmap.class) {
            return resourceClass.cast(bitmap);
        }
        return resourceClass.cast(new BitmapDrawable(context.getResources(), bitmap));
    }

    /** The size to load at: the override if set, else the target's; times sizeMultiplier; -1 = own size. */
    private int requestedSize(int override, int targetSize) {
        int size = override != -1 ? override : targetSize;
        if (size == SIZE_ORIGINAL || size <= 0) {
            return -1;
        }
        return Math.max(1, Math.round(size * sizeMultiplier));
    }

    /** Decodes the model, sampled down to no less than the target size. */
    private Bitmap decode(int targetW, int targetH) throws IOException {
        if (model instanceof Integer) {
            int resourceId = (Integer) model;
            BitmapFactory.Options options = sampled(targetW, targetH, null, resourceId);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable drawable = context.getDrawable(resourceId);
            return drawable == null ? null : drawableToBitmap(drawable, targetW, targetH);
        }
        Source source = sourceFor(model);
        if (source == null) {
            return null;
        }
        BitmapFactory.Options options = sampled(targetW, targetH, source, 0);
        try (InputStream in = source.open()) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Options whose inSampleSize shrinks the image by powers of two while it stays at least the target size. */
    private BitmapFactory.Options sampled(int targetW, int targetH, Source source, int resourceId) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetW <= 0 || targetH <= 0) {
            return options;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (resourceId != 0) {
            BitmapFactory.decodeResource(context.getResources(), resourceId, bounds);
        } else {
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= targetW && bounds.outHeight / (sample * 2) >= targetH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return options;
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int targetW, int targetH) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, targetW);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, targetH);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Something that can be read more than once (bounds first, then pixels). */
    private interface Source {
        InputStream open() throws IOException;
    }

    private Source sourceFor(Object value) throws IOException {
        Uri uri = toUri(value);
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            boolean keep = diskCacheStrategy == null || diskCacheStrategy.keepsData;
            if (keep) {
                File cached = download(uri.toString());
                return () -> new FileInputStream(cached);
            }
            byte[] bytes = fetch(uri.toString());
            return () -> new ByteArrayInputStream(bytes);
        }
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            return () -> new FileInputStream(file);
        }
        ContentResolver resolver = context.getContentResolver();
        return () -> {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            return in;
        };
    }

    /** downloadOnly: the local file that holds the model's data. */
    private File fileFor(Object value) throws IOException {
        Uri uri = toUri(value);
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return download(uri.toString());
        }
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        File cached = cacheFile(uri.toString());
        if (!cached.exists()) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                writeAtomically(in, cached);
            }
        }
        return cached;
    }

    private static Uri toUri(Object value) {
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (text.isEmpty()) {
                return null;
            }
            return text.contains("://") ? Uri.parse(text) : Uri.fromFile(new File(text));
        }
        return null;
    }

    /** The disk-cache file of a URL, downloaded first when it is not there yet. */
    private File download(String url) throws IOException {
        File cached = cacheFile(url);
        if (cached.exists() && cached.length() > 0) {
            return cached;
        }
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            writeAtomically(in, cached);
        } finally {
            connection.disconnect();
        }
        return cached;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private File cacheFile(String key) {
        File dir = new File(context.getCacheDir(), "glide");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, sha256(key));
    }

    private static void writeAtomically(InputStream in, File file) throws IOException {
        File partial = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            copy(in, out);
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("Cannot write " + file);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
