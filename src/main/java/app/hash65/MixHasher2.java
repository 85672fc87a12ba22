package app.hash65;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher2 {
    public int seed = 840387;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3d16b49f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x6baaf912;
        return h ^ h >>> 15;
    }
}
