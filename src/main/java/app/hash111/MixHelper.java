package app.hash111;

/** Seeded int mix: spread folds seed into its argument. */
public final class MixHelper {
    public int seed = 582930;

    public int spread(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 23) ^ h >>> 16 ^ seed;
    }
}
