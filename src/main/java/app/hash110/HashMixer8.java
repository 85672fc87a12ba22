package app.hash110;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer8 {

    public int seed = 639910;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int foldSeed(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1047c5be;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 24));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
