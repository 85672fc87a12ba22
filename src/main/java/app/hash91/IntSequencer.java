package app.hash91;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntSequencer {
    public int seed = 954496;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2ae35b15;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5556eb5d;
        return h ^ h >>> 15;
    }

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2c1b3c6d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4f1bbcdd;
        return h ^ h >>> 15;
    }
}
