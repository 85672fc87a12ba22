package app.hash129;

/** Seeded int mix: mix folds seed into its argument. */
public final class support18 {
    public int seed = 769195;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
