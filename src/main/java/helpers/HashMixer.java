package helpers;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer {

    public int seed = 140057;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixAgain(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x26fe6352;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 17));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
