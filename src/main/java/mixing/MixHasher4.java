package mixing;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class MixHasher4 {

    public int seed = 531568;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mix32_safe(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1d47ada3;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 8));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
