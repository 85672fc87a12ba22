package app.hash48;

/** Seeded int mix: mixSignal folds seed into its argument. */
public final class HashMixer4 {
    public int seed = 635805;

    public int mixSignal(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 21) ^ h >>> 16 ^ seed;
    }
}
