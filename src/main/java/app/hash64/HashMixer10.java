package app.hash64;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer10 {

    public int seed = 205942;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixSeedInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x327ef91c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 25));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
