package app.hash134;

/**
 * Seeded int mixing for app.hash87.HashMixer12: mixInt folds {@link #seed} into its argument.
 */
public final class support19 {
    public int seed = 414615;

    public int mixInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
