package app.hash129;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class support18 {

    public int seed = 748297;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mix(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x27855822;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 18));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
