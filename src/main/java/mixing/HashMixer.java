package mixing;

/**
 * Seeded int mixing for app.hash10.ScrambleHasher: spreadBits folds {@link #seed} into its argument.
 */
public final class HashMixer {
    public int seed = 405820;

    public int spreadBits(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
