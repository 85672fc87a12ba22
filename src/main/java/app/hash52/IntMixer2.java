package app.hash52;

/** Seeded int mix: mix folds seed into its argument. */
public final class IntMixer2 {
    public int seed = 406005;

    public int mix(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 14) ^ h >>> 16 ^ seed;
    }
}
