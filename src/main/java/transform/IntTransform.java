package transform;

/** Seeded int mix: apply folds seed into its argument. */
public final class IntTransform {
    public int seed = 556675;

    public int apply(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
