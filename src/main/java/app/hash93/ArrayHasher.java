package app.hash93;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ArrayHasher {
    public int seed = 689975;

    public int mixWithBits(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2581bea9;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4a14a91f;
        return h ^ h >>> 15;
    }
}
