package hashing20;

/** Seeded int mix: mixPair folds seed into its argument. */
public final class HashMixer10 {
    public int seed = 645428;

    public int mixPair(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 7) ^ h >>> 16 ^ seed;
    }
}
