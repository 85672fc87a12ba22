package seeds;

/**
 * Seeded int mixing for app.hash98.HashMixer10: transform folds {@link #seed} into its argument.
 */
public final class SeedSource {
    public int seed = 225888;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
