package app.hash137;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class support20 {
    public int seed = 104853;

    public int mixSingleAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5d889c01;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x43b3a69d;
        return h ^ h >>> 15;
    }

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2730d20d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3666d9cf;
        return h ^ h >>> 15;
    }
}
