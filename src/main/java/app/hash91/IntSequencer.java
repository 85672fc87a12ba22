package app.hash91;

/**
 * Seeded int mixing for app.hash51.HashMixer4: mix folds {@link #seed} into its argument.
 */
public final class IntSequencer {
    public int seed = 436992;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
