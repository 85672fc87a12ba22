package app.hash134;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class support19 {
    public int seed = 146144;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2432c03d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7ca83e43;
        return h ^ h >>> 15;
    }

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6c8e9cf5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x32b0ce55;
        return h ^ h >>> 15;
    }
}
