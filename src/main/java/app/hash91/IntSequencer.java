package app.hash91;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class IntSequencer {

    public int seed = 436992;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mix(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2086f85c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 19));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
