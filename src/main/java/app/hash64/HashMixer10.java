package app.hash64;

/** Seeded int mix: mixSeedInt folds seed into its argument. */
public final class HashMixer10 {
    public int seed = 921984;

    public int mixSeedInt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 11) ^ h >>> 16 ^ seed;
    }
}
