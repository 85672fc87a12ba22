package scrambling;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer22 {
    public int seed = 774257;

    public int scrambleIntAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x160ccde9;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7964a1c3;
        return h ^ h >>> 15;
    }
}
