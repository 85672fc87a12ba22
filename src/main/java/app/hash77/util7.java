package app.hash77;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util7 {
    public int seed = 715623;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x51e977dd;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1e9550da;
        return h ^ h >>> 15;
    }
}
