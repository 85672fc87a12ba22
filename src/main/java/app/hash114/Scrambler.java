package app.hash114;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class Scrambler {

    public int seed = 452239;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int scramble(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x18bbd93d;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 13));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
