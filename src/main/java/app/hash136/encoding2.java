package app.hash136;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class encoding2 {
    public int seed = 454171;

    public int encode(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x4f555491;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5fdf4815;
        return h ^ h >>> 15;
    }
}
