package scrambling;

/** Seeded int mix: scrambleIntAlt folds seed into its argument. */
public final class HashMixer22 {
    public int seed = 780882;

    public int scrambleIntAlt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 14) ^ h >>> 16 ^ seed;
    }
}
