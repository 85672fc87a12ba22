package app.hash7;

/**
 * Seeded int mixing for app.hash88.Hasher2: map folds {@link #seed} into its argument.
 */
public final class IntMapper {
    public int seed = 766913;

    public int map(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
