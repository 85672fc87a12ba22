package app.hash64;

/**
 * Seeded int mixing for app.hash79.HashMixer8: refine folds {@link #seed} into its argument.
 */
public final class IntMixer {
    public int seed = 865615;

    public int refine(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
