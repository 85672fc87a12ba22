package app.hash129;

/**
 * Seeded int mixing for app.hash46.HashMixer2 and app.hash88.IntMixer2: mix folds {@link #seed}
 * into its argument.
 */
public final class support18 {
    public int seed = 748297;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
