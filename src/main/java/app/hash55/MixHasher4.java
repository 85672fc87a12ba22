package app.hash55;

/**
 * Seeded int mixing for app.hash82.BitMixer: mix folds {@link #seed} into its argument.
 */
public final class MixHasher4 {
    public int seed = 349388;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
