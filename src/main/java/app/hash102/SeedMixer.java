package app.hash102;

/**
 * Seeded int mixing for app.hash23.HashMixer6: mix folds {@link #seed} into its argument.
 */
public final class SeedMixer {
    public int seed = 837022;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
