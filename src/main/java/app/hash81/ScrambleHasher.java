package app.hash81;

/**
 * Seeded int mixing for app.hash89.HashMixer7: scramble folds {@link #seed} into its argument.
 */
public final class ScrambleHasher {
    public int seed = 124803;

    public int scramble(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
