package app.hash37;

/**
 * Seeded int mixing for app.hash5.MixHasher6 and app.hash61.Mixer: mix folds {@link #seed} into its
 * argument.
 */
public final class scramble2 {
    public int seed = 256005;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
