package app.hash66;

/**
 * Seeded int mixing for app.hash86.Digester: mix86 folds {@link #seed} into its argument.
 */
public final class IntMixer {
    public int seed = 274898;

    public int mix86(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
