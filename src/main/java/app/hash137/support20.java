package app.hash137;

/**
 * Seeded int mixing for app.hash144.HashMixer6, app.hash147.BitMixer2 and app.hash18.IntMixer:
 * mixInt, mixSingleAlt and transform fold {@link #seed} into their argument.
 */
public final class support20 {
    public int seed = 413809;

    public int mixInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int mixSingleAlt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int transform(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
