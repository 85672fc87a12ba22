package hashing;

/**
 * Seeded int mixing for app.hash68.MixHasher4: mixCounter folds {@link #seed} into its argument.
 */
public final class SeedFactory {
    public int seed = 427421;

    public int mixCounter(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
