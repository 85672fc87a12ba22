package app.hash73;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer7 {
    public int seed = 580883;

    public int computeMixed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x4a2ca6c5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x705df9bd;
        return h ^ h >>> 15;
    }
}
