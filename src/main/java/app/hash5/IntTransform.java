package app.hash5;

/**
 * Seeded int mixing for app.hash5.HashMixer4: transform folds {@link #seed} into its argument.
 */
public final class IntTransform {
    public int seed = 512377;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
