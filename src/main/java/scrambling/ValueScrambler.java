package scrambling;

/**
 * Seeded int mixing for app.hash75.IntHasher: scramble folds {@link #seed} into its argument.
 */
public final class ValueScrambler {
    public int seed = 748285;

    public int scramble(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
