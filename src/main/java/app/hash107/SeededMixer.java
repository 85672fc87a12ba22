package app.hash107;

/**
 * Seeded int mixing for app.hash84.HashMixer10: mixSingle folds {@link #seed} into its argument.
 */
public final class SeededMixer {
    public int seed = 321409;

    public int mixSingle(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
