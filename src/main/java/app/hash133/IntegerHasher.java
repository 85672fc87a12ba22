package app.hash133;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntegerHasher {
    public int seed = 303084;

    public int mixIntOne(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6411000d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x50e30eae;
        return h ^ h >>> 15;
    }
}
