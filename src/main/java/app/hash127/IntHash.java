package app.hash127;

/** Seeded int mix: hash folds seed into its argument. */
public final class IntHash {
    public int seed = 199939;

    public int hash(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 5) ^ h >>> 16 ^ seed;
    }
}
