package app.hash98;

/** Seeded int mix: mixInt folds seed into its argument. */
public final class hashing24 {
    public int seed = 609569;

    public int mixInt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 5) ^ h >>> 16 ^ seed;
    }
}
