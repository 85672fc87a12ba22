package folding;

/**
 * Seeded int mixing for app.hash21.MixHasher2: foldInt folds {@link #seed} into its argument.
 */
public final class IntFolder {
    public int seed = 132446;

    public int foldInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
