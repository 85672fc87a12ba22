package app.hash93;

/**
 * Seeded int mixing for app.hash73.HashMixer2: mixWithBits folds {@link #seed} into its argument.
 */
public final class ArrayHasher {
    public int seed = 271926;

    public int mixWithBits(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
