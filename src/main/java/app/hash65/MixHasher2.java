package app.hash65;

/**
 * Seeded int mixing for app.hash69.MixHasher: mix folds {@link #seed} into its argument.
 */
public final class MixHasher2 {
    public int seed = 792343;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
