package app.hashing;

/**
 * Seeded int mixing for app.hash56.MixDigest: hash folds {@link #seed} into its argument.
 */
public final class IntHasher {
    public int seed = 799222;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
