package app.hash147;

/**
 * Seeded int mixing for app.hash74.HashMixer: mixIntSingle folds {@link #seed} into its argument.
 */
public final class MixHasher7 {
    public int seed = 921804;

    public int mixIntSingle(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
