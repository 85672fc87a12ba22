package scrambling;

/** Seeded int mix: scramble folds seed into its argument. */
public final class Scrambler {
    public int seed = 268084;

    public int scramble(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 24) ^ h >>> 16 ^ seed;
    }
}
