package app.hash113;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class ValueMixer {

    public int seed = 583738;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int mix(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0xfe2026c;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 22));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
