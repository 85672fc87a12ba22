package app.hash141;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class mixhelper {

    public int seed = 613685;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int transform(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2137885b;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 24));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
