package app.hash142;

/**
 * Seeded int mixing for app.hash82.Scrambler: scrambleIntA folds {@link #seed} into its argument.
 */
public final class HashMixer7 {
    public int seed = 160379;

    public int scrambleIntA(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
