package app.hash9;

/**
 * Seeded int mixing for app.hash14.MixHasher3: combineKey folds {@link #seed} into its argument.
 */
public final class HashMixer13 {
    public int seed = 463922;

    public int combineKey(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
