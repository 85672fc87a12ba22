package app.hash21;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class ScalarMixer {

    public int seed = 759621;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixScalarB(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x13a5fd26;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 7));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
