package app.hash118;

/**
 * Seeded int mixing for app.hash15.HashUtils and app.hash72.HashMixer10: hashInt and scramble fold
 * {@link #seed} into their argument.
 */
public final class mixing21 {
    public int seed = 964242;

    public int hashInt(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int scramble(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
