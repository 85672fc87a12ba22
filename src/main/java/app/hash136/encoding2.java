package app.hash136;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class encoding2 {
    public int seed = 450910;

    public int encode(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x50debabb;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x00cf1887;
        return h ^ h >>> 15;
    }
}
