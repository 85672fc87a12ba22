package app.hash31;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher6 {
    public int seed = 839826;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1cfea689;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x34ea4d79;
        return h ^ h >>> 15;
    }
}
