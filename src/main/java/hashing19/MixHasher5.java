package hashing19;

/** Seeded int mix: mixScalarAlt folds seed into its argument. */
public final class MixHasher5 {
    public int seed = 539181;

    public int mixScalarAlt(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 20) ^ h >>> 16 ^ seed;
    }
}
