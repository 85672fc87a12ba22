package app.hash135;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class checksum2 {

    public int seed = 725346;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int compute(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x301eade5;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 22));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
