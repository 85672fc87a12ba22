package hashing;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class SeedFactory {

    public int seed = 427421;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixCounter(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x100b71ee;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 11));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
