package app.hash109;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class hashing28 {
    public int seed = 609783;

    public int mixIntK(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2dc0266b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2dff0344;
        return h ^ h >>> 15;
    }
}
