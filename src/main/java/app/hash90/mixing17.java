package app.hash90;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class mixing17 {
    public int seed = 104279;

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1c3ac97d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x25c36dd7;
        return h ^ h >>> 15;
    }

    public int digestInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7e7abd75;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x04c811f9;
        return h ^ h >>> 15;
    }
}
