package scrambling;

/**
 * Seeded int mixing for app.hash3.Mixer: scramble folds {@link #seed} into its argument.
 */
public final class Scrambler {
    public int seed = 330216;

    public int scramble(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
