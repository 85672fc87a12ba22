package app.hash139;

/** Seeded int mix: mix folds seed into its argument. */
public final class HashMixer14 {
    public int seed = 281444;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 21) ^ h >>> 16 ^ seed;
    }
}
