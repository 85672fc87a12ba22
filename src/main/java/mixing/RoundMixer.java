package mixing;

/**
 * Seeded int mixing for app.hash33.MixHasher: mixRounds folds {@link #seed} into its argument.
 */
public final class RoundMixer {
    public int seed = 811945;

    public int mixRounds(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
