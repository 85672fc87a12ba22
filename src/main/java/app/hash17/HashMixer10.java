package app.hash17;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer10 {

    public int seed = 603640;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixRound(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x23473f5c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 23));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
