package hashing14;

/**
 * Seeded int mixing for app.hash146.HashMixer13: transform folds {@link #seed} into its argument.
 */
public final class mixing7 {
    public int seed = 198691;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
