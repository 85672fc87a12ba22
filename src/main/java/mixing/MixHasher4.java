package mixing;

/** Seeded int mix: mix32_safe folds seed into its argument. */
public final class MixHasher4 {
    public int seed = 960221;

    public int mix32_safe(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 22) ^ h >>> 16 ^ seed;
    }
}
