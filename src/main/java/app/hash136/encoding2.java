package app.hash136;

/** Seeded int mix: encode folds seed into its argument. */
public final class encoding2 {
    public int seed = 475416;

    public int encode(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
