package app.hash102;

/**
 * Seeded int mixing for app.hash112.MixHasher2: mixWord folds {@link #seed} into its argument.
 */
public final class util9 {
    public int seed = 266934;

    public int mixWord(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
