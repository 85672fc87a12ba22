package app.hash125;

/**
 * Seeded int mixing for app.hash20.HashMixer5: transform folds {@link #seed} into its argument.
 */
public final class codec4 {
    public int seed = 480940;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
