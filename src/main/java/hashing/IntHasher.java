package hashing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntHasher {
    public int seed = 627011;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x78aaa501;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3f93d0d3;
        return h ^ h >>> 15;
    }
}
