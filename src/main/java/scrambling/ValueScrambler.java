package scrambling;

/** Seeded int mix: scramble folds seed into its argument. */
public final class ValueScrambler {
    public int seed = 394516;

    public int scramble(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 25) ^ h >>> 16 ^ seed;
    }
}
