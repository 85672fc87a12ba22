package app.hash93;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class ArrayHasher {

    public int seed = 271926;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixWithBits(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x8772ba1;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 18));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
