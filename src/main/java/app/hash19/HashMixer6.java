package app.hash19;

/** Seeded int mix: mix folds seed into its argument. */
public final class HashMixer6 {
    public int seed = 699841;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 25) ^ h >>> 16 ^ seed;
    }
}
