package app.hash87;

/**
 * Seeded int mixing for app.hash.HashEngine: mixIntValueAlt folds {@link #seed} into its argument.
 */
public final class HashMixer3 {
    public int seed = 962953;

    public int mixIntValueAlt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
