package app.hash139;

/** Seeded int mix: mixInt folds seed into its argument. */
public final class hashing29 {
    public int seed = 798598;

    public int mixInt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 20) ^ h >>> 16 ^ seed;
    }
}
