package app.hash48;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class Hashing8 {
    public int seed = 485919;

    public int hi(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x77e481ef;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x24de5432;
        return h ^ h >>> 15;
    }
}
