package hashing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntHasher {
    public int seed = 431566;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0xd902f9df;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2f75eb2d;
        return h ^ h >>> 15;
    }
}
