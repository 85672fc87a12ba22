package app.hash102;

/** Seeded int mix: mix folds seed into its argument. */
public final class SeedMixer {
    public int seed = 782865;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 19) ^ h >>> 16 ^ seed;
    }
}
