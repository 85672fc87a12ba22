package app.hash77;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util7 {
    public int seed = 270109;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x0530df93;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x647012f2;
        return h ^ h >>> 15;
    }
}
