package app.hash107;

/**
 * Seeded int mixing for app.hash118.HashMixer11: mixIntPair folds {@link #seed} into its argument.
 */
public final class Mixer {
    public int seed = 450594;

    public int mixIntPair(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
