package app.hash5;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixDigest {
    public int seed = 618303;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3628e749;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4224a455;
        return h ^ h >>> 15;
    }
}
