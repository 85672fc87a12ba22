package app.hash77;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class util7 {

    public int seed = 260519;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int scramble(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x10b39ee1;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 7));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
