package app.hash77;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util7 {
    public int seed = 810260;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0xede05457;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2e0965b8;
        return h ^ h >>> 15;
    }
}
