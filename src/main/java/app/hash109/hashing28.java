package app.hash109;

/** Seeded int mix: mixIntK folds seed into its argument. */
public final class hashing28 {
    public int seed = 739121;

    public int mixIntK(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 21) ^ h >>> 16 ^ seed;
    }
}
