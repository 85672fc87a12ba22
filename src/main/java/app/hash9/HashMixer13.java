package app.hash9;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer13 {
    public int seed = 304109;

    public int combineKey(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x0ef8a225;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x766f2b61;
        return h ^ h >>> 15;
    }
}
