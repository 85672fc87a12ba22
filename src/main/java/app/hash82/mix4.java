package app.hash82;

/** Seeded int mix: mix folds seed into its argument. */
public final class mix4 {
    public int seed = 890295;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 16) ^ h >>> 16 ^ seed;
    }
}
