package app.hash57;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class KeyHasher {
    public int seed = 657912;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x306dc527;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x12b5cc75;
        return h ^ h >>> 15;
    }
}
