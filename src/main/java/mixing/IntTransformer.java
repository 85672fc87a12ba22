package mixing;

/** Seeded int mix: transform folds seed into its argument. */
public final class IntTransformer {
    public int seed = 767580;

    public int transform(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 6) ^ h >>> 16 ^ seed;
    }
}
