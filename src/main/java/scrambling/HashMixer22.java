package scrambling;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer22 {

    public int seed = 894566;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int scrambleIntAlt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x3a6fb7a2;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 13));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
