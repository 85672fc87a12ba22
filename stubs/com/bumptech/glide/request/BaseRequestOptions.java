// Stand-in for Glide's BaseRequestOptions, the options shared by RequestOptions and
// RequestBuilder, written from the app's callers. One member keeps the callers' obfuscated name:
// l, a no-argument option taken here as fitCenter; its only caller (GlideImageLoader.h, itself
// uncalled) does not show which option it is. The class itself is never named by the app, so it
// keeps the readable name.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {

    /** The size to load at, or -1 for the target's own size. */
    protected int overrideWidth = -1;
    protected int overrideHeight = -1;
    protected int placeholderId;
    protected Drawable placeholderDrawable;
    protected int errorId;
    protected Drawable errorDrawable;
    protected DiskCacheStrategy diskCacheStrategy;
    protected Priority priority;
    protected boolean dontAnimate;
    protected float sizeMultiplier = 1f;
    /** Scaling to the requested size: none, centre-crop or fit-centre. */
    protected int scaling = SCALE_NONE;
    protected final List<BitmapTransformation> transformations = new ArrayList<>();

    protected static final int SCALE_NONE = 0;
    protected static final int SCALE_CENTER_CROP = 1;
    protected static final int SCALE_FIT_CENTER = 2;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** override(width, height): load at this size instead of the target's. */
    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    /** placeholder(resourceId): shown while loading. */
    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return self();
    }

    /** placeholder(drawable). */
    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return self();
    }

    /** error(resourceId): shown when the load fails. */
    public T error(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return self();
    }

    /** error(drawable). */
    public T error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return self();
    }

    /** diskCacheStrategy: whether downloaded data is kept on disk. */
    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return self();
    }

    /** priority: the load thread's priority. */
    public T priority(Priority value) {
        priority = value;
        return self();
    }

    /** dontAnimate: the resource is set without a transition. */
    public T dontAnimate() {
        dontAnimate = true;
        return self();
    }

    /** centerCrop: scale to fill the requested size and crop the overflow. */
    public T centerCrop() {
        scaling = SCALE_CENTER_CROP;
        return self();
    }

    /** fitCenter: scale to fit inside the requested size. */
    public T l() {
        scaling = SCALE_FIT_CENTER;
        return self();
    }

    /** sizeMultiplier: load at this share of the requested size. */
    public T sizeMultiplier(float multiplier) {
        sizeMultiplier = multiplier;
        return self();
    }

    /** Adds a bitmap transformation, applied after the scaling. */
    protected T transform(BitmapTransformation transformation) {
        transformations.add(transformation);
        return self();
    }

    /** apply(options): takes over every option the other set has given. */
    protected T applyOptions(BaseRequestOptions<?> o) {
        if (o.overrideWidth != -1 || o.overrideHeight != -1) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0 || o.errorDrawable != null) {
            errorId = o.errorId;
            errorDrawable = o.errorDrawable;
        }
        if (o.diskCacheStrategy != null) {
            diskCacheStrategy = o.diskCacheStrategy;
        }
        if (o.priority != null) {
            priority = o.priority;
        }
        if (o.dontAnimate) {
            dontAnimate = true;
        }
        if (o.sizeMultiplier != 1f) {
            sizeMultiplier = o.sizeMultiplier;
        }
        if (o.scaling != SCALE_NONE) {
            scaling = o.scaling;
        }
        transformations.addAll(o.transformations);
        return self();
    }

    protected Drawable placeholder(Context context) {
        return placeholderDrawable != null ? placeholderDrawable
                : placeholderId != 0 ? context.getDrawable(placeholderId) : null;
    }

    protected Drawable error(Context context) {
        return errorDrawable != null ? errorDrawable
                : errorId != 0 ? context.getDrawable(errorId) : placeholder(context);
    }
}
