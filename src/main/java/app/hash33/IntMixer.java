package app.hash33;

/**
 * Seeded int mixing for app.hash72.Mixer3: mixCheck folds {@link #seed} into its argument.
 */
public final class IntMixer {
    public int seed = 834644;

    public int mixCheck(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
