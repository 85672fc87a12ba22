package app.hash90;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class mixing17 {
    public int seed = 427726;

    public int digestInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x444c51e5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x48e4774d;
        return h ^ h >>> 15;
    }

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1cc5b5ef;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x167a3383;
        return h ^ h >>> 15;
    }
}
