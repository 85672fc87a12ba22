package app.hash119;

/** Seeded int mix: mix folds seed into its argument. */
public final class mixing22 {
    public int seed = 995034;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 13) ^ h >>> 16 ^ seed;
    }
}
