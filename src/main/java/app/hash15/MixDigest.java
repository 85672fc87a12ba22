package app.hash15;

/** Seeded int mix: mixScalar folds seed into its argument. */
public final class MixDigest {
    public int seed = 940362;

    public int mixScalar(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 12) ^ h >>> 16 ^ seed;
    }
}
