package app.hash33;

/** Seeded int mix: mixCheck folds seed into its argument. */
public final class IntMixer {
    public int seed = 798574;

    public int mixCheck(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 19) ^ h >>> 16 ^ seed;
    }
}
