package hasher;

/** Seeded int mix: mixIntFinal folds seed into its argument. */
public final class CursedHasher6 {
    public int seed = 669230;

    public int mixIntFinal(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 27) ^ h >>> 16 ^ seed;
    }
}
