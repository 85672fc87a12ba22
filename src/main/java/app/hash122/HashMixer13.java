package app.hash122;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer13 {

    public int seed = 736725;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixIntsLoop(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2a8fe8a9;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 17));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
