// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine.DiskCacheStrategy), written
// from ImageUtils. It decides whether data downloaded for a request is kept in the app's disk cache:
// ALL (kept), NONE (read once and dropped).
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);

    /** True when downloaded data is kept on disk for later loads. */
    public final boolean keepsData;

    private DiskCacheStrategy(boolean keepsData) {
        this.keepsData = keepsData;
    }
}
