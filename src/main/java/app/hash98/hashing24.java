package app.hash98;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class hashing24 {
    public int seed = 672860;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3d5696e9;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x65c9663f;
        return h ^ h >>> 15;
    }
}
