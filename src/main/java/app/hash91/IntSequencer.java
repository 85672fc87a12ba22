package app.hash91;

/** Seeded int mix: transform folds seed into its argument. */
public final class IntSequencer {
    public int seed = 444353;

    public int transform(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 21) ^ h >>> 16 ^ seed;
    }
}
