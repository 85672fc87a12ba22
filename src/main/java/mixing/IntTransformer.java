package mixing;

/**
 * Seeded int mixing for app.hash15.MixHasher: transform folds {@link #seed} into its argument.
 */
public final class IntTransformer {
    public int seed = 870549;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
