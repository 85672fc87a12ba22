package mixing;

/** Seeded int mix: mixRounds folds seed into its argument. */
public final class RoundMixer {
    public int seed = 946148;

    public int mixRounds(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 25) ^ h >>> 16 ^ seed;
    }
}
