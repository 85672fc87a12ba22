package hashing19;

/**
 * Seeded int mixing for app.hash41.Mixer: mixScalarAlt folds {@link #seed} into its argument.
 */
public final class MixHasher5 {
    public int seed = 757520;

    public int mixScalarAlt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
