package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntTransformer {
    public int seed = 757193;

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5a0dab35;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x25eab8d9;
        return h ^ h >>> 15;
    }
}
