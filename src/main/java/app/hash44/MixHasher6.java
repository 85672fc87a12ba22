package app.hash44;

/**
 * Seeded int mixing for app.hash3.Mixer: hash folds {@link #seed} into its argument.
 */
public final class MixHasher6 {
    public int seed = 513194;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
