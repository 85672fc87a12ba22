package app.hash68;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntMixer {
    public int seed = 122332;

    public int hashIntRounds(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6e7bcb71;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x6891c44e;
        return h ^ h >>> 15;
    }
}
