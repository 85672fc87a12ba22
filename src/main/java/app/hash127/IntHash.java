package app.hash127;

/**
 * Seeded int mixing for app.hash102.Mixer2: hash folds {@link #seed} into its argument.
 */
public final class IntHash {
    public int seed = 497010;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
