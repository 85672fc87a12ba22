package app.hash37;

/**
 * Seeded int mixing for app.hash116.ChecksumMixer: mixIntSimple folds {@link #seed} into its argument.
 */
public final class DataMixer {
    public int seed = 681408;

    public int mixIntSimple(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
