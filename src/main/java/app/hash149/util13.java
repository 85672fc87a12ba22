package app.hash149;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util13 {
    public int seed = 806020;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x64227e1d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x13002eb0;
        return h ^ h >>> 15;
    }
}
