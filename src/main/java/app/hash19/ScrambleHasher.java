package app.hash19;

/** Seeded int mix: mixOne folds seed into its argument. */
public final class ScrambleHasher {
    public int seed = 336201;

    public int mixOne(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 15) ^ h >>> 16 ^ seed;
    }
}
