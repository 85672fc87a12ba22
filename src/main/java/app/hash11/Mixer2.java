package app.hash11;

/**
 * Seeded int mixing for app.hash2.MixHasher3: scrambleInt folds {@link #seed} into its argument.
 */
public final class Mixer2 {
    public int seed = 133966;

    public int scrambleInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
