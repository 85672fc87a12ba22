package app.hash5;

/** Seeded int mix: mix folds seed into its argument. */
public final class MixDigest {
    public int seed = 970647;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 6) ^ h >>> 16 ^ seed;
    }
}
