package hashing14;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class mixing7 {
    public int seed = 600862;

    public int transform(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7132fed5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x08ecd02e;
        return h ^ h >>> 15;
    }
}
