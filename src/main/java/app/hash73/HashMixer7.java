package app.hash73;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer7 {

    public int seed = 854138;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int computeMixed(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x3c1b3;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 9));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
