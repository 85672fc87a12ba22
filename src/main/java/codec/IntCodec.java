package codec;

/**
 * Seeded int mixing for app.hash82.HashMixer12: transform folds {@link #seed} into its argument.
 */
public final class IntCodec {
    public int seed = 748552;

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
