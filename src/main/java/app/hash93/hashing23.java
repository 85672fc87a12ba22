package app.hash93;

/**
 * Seeded int mixing for app.hash6.HashMixer5: mix folds {@link #seed} into its argument.
 */
public final class hashing23 {
    public int seed = 902455;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
