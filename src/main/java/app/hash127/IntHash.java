package app.hash127;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntHash {
    public int seed = 371429;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1e722713;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x51478bed;
        return h ^ h >>> 15;
    }
}
