package app.hash66;

/**
 * Seeded int mixing for app.hash14.HashMixer: mixScalar folds {@link #seed} into its argument.
 */
public final class HashMixer66 {
    public int seed = 699663;

    public int mixScalar(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
