package app.hash93;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class hashing23 {
    public int seed = 168287;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x33e76ce9;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3b0c8d9c;
        return h ^ h >>> 15;
    }
}
