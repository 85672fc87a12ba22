package hashing14;

/** Seeded int mix: hashIntMix folds seed into its argument. */
public final class MixHasher2 {
    public int seed = 136041;

    public int hashIntMix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 24) ^ h >>> 16 ^ seed;
    }
}
