package app.hash84;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class BitHasher {
    public int seed = 877836;

    public int mixSeed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3105c4d7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x684a6534;
        return h ^ h >>> 15;
    }
}
