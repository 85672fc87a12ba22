package app.hash111;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHelper {
    public int seed = 927580;

    public int spread(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1c34736d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7a64ed33;
        return h ^ h >>> 15;
    }
}
