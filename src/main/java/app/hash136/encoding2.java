package app.hash136;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class encoding2 {

    public int seed = 608158;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int encode(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2eaa3368;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 10));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
