package app.hash141;

/** Seeded int mix: mix folds seed into its argument. */
public final class HashMixer8 {
    public int seed = 721812;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 8) ^ h >>> 16 ^ seed;
    }
}
