package app.hash65;

/** Seeded int mix: mix folds seed into its argument. */
public final class MixHasher2 {
    public int seed = 721975;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 10) ^ h >>> 16 ^ seed;
    }
}
