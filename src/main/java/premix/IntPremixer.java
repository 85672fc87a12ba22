package premix;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntPremixer {
    public int seed = 187629;

    public int premix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x119de1f3;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4cf5ad43;
        return h ^ h >>> 15;
    }
}
