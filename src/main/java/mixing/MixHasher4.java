package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher4 {
    public int seed = 165900;

    public int mix32_safe(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5c888587;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2460668c;
        return h ^ h >>> 15;
    }
}
