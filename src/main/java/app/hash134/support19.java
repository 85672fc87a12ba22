package app.hash134;

/** Seeded int mix: mix folds seed into its argument. */
public final class support19 {
    public int seed = 176397;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 15) ^ h >>> 16 ^ seed;
    }
}
