package helpers;

/**
 * Seeded int mixing for app.hash77.HashMixer5: step folds {@link #seed} into its argument.
 */
public final class Helper {
    public int seed = 724671;

    public int step(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
