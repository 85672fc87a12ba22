package app.hash36;

/**
 * Seeded int mixing for app.hash22.MixHasher6 and app.hash86.Hasher2: mix folds {@link #seed} into
 * its argument.
 */
public final class ChecksumMixer2 {
    public int seed = 229157;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
