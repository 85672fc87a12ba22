package app.hash36;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HelperMix {
    public int seed = 396922;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x4d017631;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2c3d2967;
        return h ^ h >>> 15;
    }

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2f6c3a1b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5a1e9d37;
        return h ^ h >>> 15;
    }
}
