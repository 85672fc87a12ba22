package app.hash139;

/**
 * Seeded int mixing for app.hash107.SeededHashMixer: mix folds {@link #seed} into its argument.
 */
public final class HashMixer14 {
    public int seed = 480131;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
