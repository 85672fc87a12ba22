package support;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntTransform {
    public int seed = 548213;

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x45d9f3b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3c6ef372;
        return h ^ h >>> 15;
    }
}
