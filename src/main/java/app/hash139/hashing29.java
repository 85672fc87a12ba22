package app.hash139;

/**
 * Seeded int mixing for app.hash14.MixHasher5: mixInt folds {@link #seed} into its argument.
 */
public final class hashing29 {
    public int seed = 884971;

    public int mixInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
