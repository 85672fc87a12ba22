package app.hash99;

/**
 * Seeded int mixing: every method folds {@link #seed} into its argument with wrapping int
 * arithmetic, so equal seeds and inputs give equal results.
 */
public final class HashHelper {

    public int seed = 332867;

    /**
     * A pure int-to-int mix keyed by seed. The same seed and value always give the same result.
     */
    public int hashInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0xcc1daea;
        int mixed = keyed + (bits * keyed ^ Integer.rotateLeft(keyed, 24));
        return Integer.rotateLeft(mixed, 7) ^ (seed + bits);
    }
}
