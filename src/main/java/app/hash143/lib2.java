package app.hash143;

/**
 * Seeded int mixing for app.hash89.StringHasher: transform folds {@link #seed} into its argument.
 */
public final class lib2 {
    public int seed = 655603;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
