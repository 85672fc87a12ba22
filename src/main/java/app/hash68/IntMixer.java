package app.hash68;

/**
 * Seeded int mixing for app.hash2.HashMixer5 and app.hash43.IntMixer2: hashIntRounds and mixCount
 * fold {@link #seed} into their argument.
 */
public final class IntMixer {
    public int seed = 954753;

    public int hashIntRounds(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }

    public int mixCount(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
