package app.hash19;

/**
 * Seeded int mixing for app.hash143.IntMixer2, app.hash62.HashMixer7: mixOne folds {@link #seed} into its argument.
 */
public final class ScrambleHasher {
    public int seed = 939857;

    public int mixOne(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
