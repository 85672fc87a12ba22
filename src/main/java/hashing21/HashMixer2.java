package hashing21;

/**
 * Seeded int mixing for app.hash77.IntMixer: foldHash folds {@link #seed} into its argument.
 */
public final class HashMixer2 {
    public int seed = 483620;

    public int foldHash(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
