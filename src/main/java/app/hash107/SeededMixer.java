package app.hash107;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class SeededMixer {

    public int seed = 321409;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mixSingle(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x18dabfe7;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 10));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
