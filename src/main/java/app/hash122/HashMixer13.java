package app.hash122;

/**
 * Seeded int mixing for app.hash130.MixHasher5: mixIntsLoop folds {@link #seed} into its argument.
 */
public final class HashMixer13 {
    public int seed = 736725;

    public int mixIntsLoop(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
