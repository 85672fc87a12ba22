package app.hash132;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class codec5 {
    public int seed = 343602;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1482a9e7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x6a461320;
        return h ^ h >>> 15;
    }
}
