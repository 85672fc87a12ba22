package app.hash84;

/**
 * Seeded int mixing for app.hash132.HashMixer12 and app.hash24.HashMixer3: mixSeed folds {@link
 * #seed} into its argument.
 */
public final class BitHasher {
    public int seed = 862624;

    public int mixSeed(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
