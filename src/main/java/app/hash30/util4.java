package app.hash30;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util4 {
    public int seed = 732072;

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2072e28f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x029b977b;
        return h ^ h >>> 15;
    }
}
