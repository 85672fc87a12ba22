package app.hash73;

/**
 * Seeded int mixing for app.hash137.HashMixer9: computeMixed folds {@link #seed} into its argument.
 */
public final class HashMixer7 {
    public int seed = 854138;

    public int computeMixed(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
