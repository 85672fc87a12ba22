package mixing;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashMixer {

    public int seed = 405820;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int transformInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1c626682;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 7));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixHighBits(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2ff7516c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 13));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
