package app.hash110;

/**
 * Seeded int mixing for app.hash13.IntMixer4: foldSeed folds {@link #seed} into its argument.
 */
public final class HashMixer8 {
    public int seed = 639910;

    public int foldSeed(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
