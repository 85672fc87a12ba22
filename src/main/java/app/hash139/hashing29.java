package app.hash139;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class hashing29 {
    public int seed = 653848;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x55d92aa5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x75fddb19;
        return h ^ h >>> 15;
    }
}
