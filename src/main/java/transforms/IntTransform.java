package transforms;

/**
 * Seeded int mixing for app.hash21.IntMixer: apply folds {@link #seed} into its argument.
 */
public final class IntTransform {
    public int seed = 199769;

    public int apply(int value) {
        int h = seed ^ value;
        h = Integer.rotateLeft(h * 0x9E3779B1, 13) ^ h;
        return h ^ h >>> 16;
    }
}
