package app.hash73;

/** Seeded int mix: computeMixed folds seed into its argument. */
public final class HashMixer7 {
    public int seed = 280915;

    public int computeMixed(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 21) ^ h >>> 16 ^ seed;
    }
}
