package app.hash21;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ScalarMixer {
    public int seed = 479084;

    public int mixScalarB(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3c0f7c37;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3d8063fb;
        return h ^ h >>> 15;
    }
}
