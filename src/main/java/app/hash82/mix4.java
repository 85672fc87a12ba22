package app.hash82;

/**
 * Seeded int mixing for app.hash132.HashMixer10: mix folds {@link #seed} into its argument.
 */
public final class mix4 {
    public int seed = 607850;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
