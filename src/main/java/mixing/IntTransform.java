package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntTransform {
    public int seed = 731945;

    public int apply(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2c1b3c6d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x297a2d39;
        return h ^ h >>> 15;
    }
}
