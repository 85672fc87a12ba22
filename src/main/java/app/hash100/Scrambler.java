package app.hash100;

/**
 * Seeded int mixing for app.hash23.MixHasher5: scramble folds {@link #seed} into its argument.
 */
public final class Scrambler {
    public int seed = 337346;

    public int scramble(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
