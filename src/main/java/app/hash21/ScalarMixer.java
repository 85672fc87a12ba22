package app.hash21;

/** Seeded int mix: mixScalarB folds seed into its argument. */
public final class ScalarMixer {
    public int seed = 859101;

    public int mixScalarB(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 10) ^ h >>> 16 ^ seed;
    }
}
