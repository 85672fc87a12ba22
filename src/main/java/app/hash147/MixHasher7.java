package app.hash147;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class MixHasher7 {

    public int seed = 921804;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixIntSingle(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x27735d60;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 10));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
