package app.hash88;

/**
 * Seeded int mixing for app.hash104.Mixer4: hash folds {@link #seed} into its argument.
 */
public final class codec3 {
    public int seed = 760985;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
