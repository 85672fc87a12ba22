package app.mixing;

/**
 * Seeded int mixing for app.hash12.MixHasher: mixIntFold folds {@link #seed} into its argument.
 */
public final class MixHasher2 {
    public int seed = 330675;

    public int mixIntFold(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
