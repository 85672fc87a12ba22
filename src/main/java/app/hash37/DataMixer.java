package app.hash37;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class DataMixer {

    public int seed = 681408;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixIntSimple(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x39537cfb;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 14));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
