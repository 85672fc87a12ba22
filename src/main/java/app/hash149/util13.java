package app.hash149;

/** Seeded int mix: mixInt folds seed into its argument. */
public final class util13 {
    public int seed = 783388;

    public int mixInt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 13) ^ h >>> 16 ^ seed;
    }
}
