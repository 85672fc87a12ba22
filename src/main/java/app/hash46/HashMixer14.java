package app.hash46;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer14 {
    public int seed = 327302;

    public int hashIntTwo(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x67a5a68f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7419bdf0;
        return h ^ h >>> 15;
    }
}
