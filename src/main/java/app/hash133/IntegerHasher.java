package app.hash133;

/**
 * Seeded int mixing for app.hash117.HashMixer3 and app.hash23.MixHasher2: hashInt and mixIntOne
 * fold {@link #seed} into their argument.
 */
public final class IntegerHasher {
    public int seed = 841687;

    public int hashInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int mixIntOne(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
