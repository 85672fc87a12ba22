package app.hash57;

/** Seeded int mix: hash folds seed into its argument. */
public final class KeyHasher {
    public int seed = 381351;

    public int hash(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 16) ^ h >>> 16 ^ seed;
    }
}
