package app.hash30;

/**
 * Seeded int mixing for app.hash10.codec: transform folds {@link #seed} into its argument.
 */
public final class util4 {
    public int seed = 597801;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
