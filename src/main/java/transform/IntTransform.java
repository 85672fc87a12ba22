package transform;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class IntTransform {

    public int seed = 671978;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int apply(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1ad14b3b;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 13));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
