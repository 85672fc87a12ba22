package app.hash99;

/** Seeded int mix: hashValue folds seed into its argument. */
public final class HashHelper {
    public int seed = 684513;

    public int hashValue(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 15) ^ h >>> 16 ^ seed;
    }
}
