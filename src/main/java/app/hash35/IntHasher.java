package app.hash35;

/** Seeded int mix: hash folds seed into its argument. */
public final class IntHasher {
    public int seed = 485961;

    public int hash(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 22) ^ h >>> 16 ^ seed;
    }
}
