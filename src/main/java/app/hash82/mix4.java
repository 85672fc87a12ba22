package app.hash82;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class mix4 {
    public int seed = 333234;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x014be2f3;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x25f6e701;
        return h ^ h >>> 15;
    }
}
