package app.hash135;

/**
 * Seeded int mixing for app.hash95.mixhash: mix folds {@link #seed} into its argument.
 */
public final class ValueMixer {
    public int seed = 151153;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
