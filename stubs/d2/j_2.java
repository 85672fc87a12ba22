// Stand-in for Glide's DiskCacheStrategy (obfuscated d2.j_2), written from ImageUtils. It decides
// whether data downloaded for a request is kept in the app's disk cache: a = ALL (kept),
// b = NONE (read once and dropped).
package d2;

public final class j_2 {

    public static final j_2 a = new j_2(true);
    public static final j_2 b = new j_2(false);

    /** True when downloaded data is kept on disk for later loads. */
    public final boolean keepsData;

    private j_2(boolean keepsData) {
        this.keepsData = keepsData;
    }
}
