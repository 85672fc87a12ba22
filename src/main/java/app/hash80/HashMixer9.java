package app.hash80;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer9 {

    public int seed = 717368;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int deriveKey(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x13efbddd;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 20));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
