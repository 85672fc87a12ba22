package hashing20;

/**
 * Seeded int mixing for app.hash105.SeededHasher and app.hash49.BitMixer: mixPair folds {@link
 * #seed} into its argument.
 */
public final class HashMixer10 {
    public int seed = 182644;

    public int mixPair(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
