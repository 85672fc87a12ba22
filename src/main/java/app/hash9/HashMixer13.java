package app.hash9;

/**
 * Seeded int mixing for app.hash105.HashMixer7, app.hash14.MixHasher3 and app.hash71.HashMixer8:
 * combineKey and mix fold {@link #seed} into their argument.
 */
public final class HashMixer13 {
    public int seed = 463922;

    public int combineKey(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int mix(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
