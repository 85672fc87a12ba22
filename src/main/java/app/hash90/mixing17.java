package app.hash90;

/**
 * Seeded int mixing for app.hash101.Hasher2: digestInt folds {@link #seed} into its argument.
 */
public final class mixing17 {
    public int seed = 822997;

    public int digestInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
