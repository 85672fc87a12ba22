package app.hash48;

/**
 * Seeded int mixing for app.hash98.Mixer4: mixSignal folds {@link #seed} into its argument.
 */
public final class HashMixer4 {
    public int seed = 356032;

    public int mixSignal(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
