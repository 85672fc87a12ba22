package app.hash68;

/** Seeded int mix: mixCount folds seed into its argument. */
public final class IntMixer {
    public int seed = 422167;

    public int mixCount(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 7) ^ h >>> 16 ^ seed;
    }
}
