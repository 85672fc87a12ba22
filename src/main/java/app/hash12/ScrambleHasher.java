package app.hash12;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ScrambleHasher {
    public int seed = 568461;

    public int mixP(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x00bfcf73;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x346b02eb;
        return h ^ h >>> 15;
    }
}
