package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntHasher {
    public int seed = 328399;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5e420f5b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x516a6d39;
        return h ^ h >>> 15;
    }
}
