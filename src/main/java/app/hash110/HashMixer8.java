package app.hash110;

/** Seeded int mix: foldSeed folds seed into its argument. */
public final class HashMixer8 {
    public int seed = 173188;

    public int foldSeed(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 26) ^ h >>> 16 ^ seed;
    }
}
