package app.hash126;

/**
 * Seeded int mixing for app.hash80.HashMixer6: mix folds {@link #seed} into its argument.
 */
public final class mix7 {
    public int seed = 116139;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
