package app.hash52;

/**
 * Seeded int mixing for app.hash41.MixHasher3, hashing15.Hasher2: mix folds {@link #seed} into its argument.
 */
public final class IntMixer2 {
    public int seed = 483823;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
