package helpers;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class Helper {

    public int seed = 724671;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int step(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x147ea328;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 11));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
