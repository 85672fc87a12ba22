package app.hash88;

/**
 * Seeded int mixing for app.hash22.HashMixer8: mixSingleInt folds {@link #seed} into its argument.
 */
public final class HashRawMix8 {
    public int seed = 784584;

    public int mixSingleInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
