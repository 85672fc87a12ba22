package app.hash93;

/** Seeded int mix: mixWithBits folds seed into its argument. */
public final class ArrayHasher {
    public int seed = 269428;

    public int mixWithBits(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
