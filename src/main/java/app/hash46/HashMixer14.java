package app.hash46;

/** Seeded int mix: hashIntTwo folds seed into its argument. */
public final class HashMixer14 {
    public int seed = 452205;

    public int hashIntTwo(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 7) ^ h >>> 16 ^ seed;
    }
}
