package app.hash147;

/** Seeded int mix: mixIntSingle folds seed into its argument. */
public final class MixHasher7 {
    public int seed = 945217;

    public int mixIntSingle(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 14) ^ h >>> 16 ^ seed;
    }
}
