package app.hash108;

/** Seeded int mix: mix folds seed into its argument. */
public final class support14 {
    public int seed = 975551;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
