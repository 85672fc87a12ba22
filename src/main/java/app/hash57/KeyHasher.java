package app.hash57;

/**
 * Seeded int mixing for app.hash73.HashMixer5: hash folds {@link #seed} into its argument.
 */
public final class KeyHasher {
    public int seed = 851355;

    public int hash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
