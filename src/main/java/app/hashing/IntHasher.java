package app.hashing;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class IntHasher {

    public int seed = 799222;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int hash(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1418baec;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 9));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
