package app.hash99;

/**
 * Seeded int mixing for app.hash107.HashMixer4, app.hash113.HashMixer9: mixValue, hashInt folds {@link #seed} into its argument.
 */
public final class HashHelper {
    public int seed = 332867;

    public int mixValue(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int hashInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
