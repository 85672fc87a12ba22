package digest;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class digestMixer {

    public int seed = 608608;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixIntC(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x394be1a6;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 8));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
