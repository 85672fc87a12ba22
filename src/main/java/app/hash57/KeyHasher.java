package app.hash57;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class KeyHasher {

    public int seed = 851355;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int hash(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x29de13d0;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 25));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
