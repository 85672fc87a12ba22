package transform;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntTransformer {
    public int seed = 111595;

    public int apply(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x45f7b40b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3ec637e4;
        return h ^ h >>> 15;
    }
}
