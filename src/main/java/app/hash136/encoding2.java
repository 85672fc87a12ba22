package app.hash136;

/**
 * Seeded int mixing for app.hash80.HashMixer4: encode folds {@link #seed} into its argument.
 */
public final class encoding2 {
    public int seed = 608158;

    public int encode(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
