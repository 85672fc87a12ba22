package app.hash5;

/**
 * Seeded int mixing for app.hash139.ChecksumEngine: mix folds {@link #seed} into its argument.
 */
public final class MixDigest {
    public int seed = 462263;

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
