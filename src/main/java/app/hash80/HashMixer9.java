package app.hash80;

/** Seeded int mix: deriveKey folds seed into its argument. */
public final class HashMixer9 {
    public int seed = 608324;

    public int deriveKey(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 25) ^ h >>> 16 ^ seed;
    }
}
