package app.hash20;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class MixHasher4 {

    public int seed = 948996;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mix(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0xe1c0ae2;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 16));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
