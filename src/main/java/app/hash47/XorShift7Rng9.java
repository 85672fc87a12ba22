package app.hash47;

/**
 * Seeded int mixing for app.hash80.MixHasher7: hash folds {@link #seed} into its argument.
 */
public final class XorShift7Rng9 {
    public int seed = 580322;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
