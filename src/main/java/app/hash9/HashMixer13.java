package app.hash9;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer13 {

    public int seed = 463922;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int combineKey(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x21098c2c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 7));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
