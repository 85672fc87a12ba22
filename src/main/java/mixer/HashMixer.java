package mixer;

/** Seeded int mix: mixTwoInt folds seed into its argument. */
public final class HashMixer {
    public int seed = 704006;

    public int mixTwoInt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 27) ^ h >>> 16 ^ seed;
    }
}
