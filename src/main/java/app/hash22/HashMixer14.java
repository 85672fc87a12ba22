package app.hash22;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer14 {
    public int seed = 213338;

    public int mixIntValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3c638e4b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x6d457255;
        return h ^ h >>> 15;
    }
}
