package app.hash80;

/**
 * Seeded int mixing for app.hash76.IntMixer2: deriveKey folds {@link #seed} into its argument.
 */
public final class HashMixer9 {
    public int seed = 717368;

    public int deriveKey(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
