package app.hash85;

/**
 * Seeded int mixing for app.hash71.MixHasher8 and app.hash91.Mixer: mix folds {@link #seed} into
 * its argument.
 */
public final class BitMixer2 {
    public int seed = 771718;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
