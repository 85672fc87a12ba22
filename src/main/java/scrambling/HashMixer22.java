package scrambling;

/**
 * Seeded int mixing for app.hash12.IntMixer: scrambleIntAlt folds {@link #seed} into its argument.
 */
public final class HashMixer22 {
    public int seed = 894566;

    public int scrambleIntAlt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
