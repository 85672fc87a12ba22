package mapping;

/**
 * Seeded int mixing for app.hash.MixHasher2 and app.hash88.Hasher2: map folds {@link #seed} into
 * its argument.
 */
public final class IntMapper {
    public int seed = 723738;

    public int map(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
