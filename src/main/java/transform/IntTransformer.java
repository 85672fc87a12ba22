package transform;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class IntTransformer {

    public int seed = 888763;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int transform(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x52a84ea;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 20));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
