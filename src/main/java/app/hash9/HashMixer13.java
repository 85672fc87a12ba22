package app.hash9;

/** Seeded int mix: combineKey folds seed into its argument. */
public final class HashMixer13 {
    public int seed = 945291;

    public int combineKey(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 19) ^ h >>> 16 ^ seed;
    }
}
