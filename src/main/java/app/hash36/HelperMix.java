package app.hash36;

/**
 * Seeded int mixing for app.hash90.HashMixer5: mix folds {@link #seed} into its argument.
 */
public final class HelperMix {
    public int seed = 481771;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
