package app.hash80;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer9 {
    public int seed = 649425;

    public int deriveKey(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x04138ba5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1f65aaf5;
        return h ^ h >>> 15;
    }
}
