package app.hash47;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher9 {
    public int seed = 289050;

    public int mixSeed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x721a31ef;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2bc184e9;
        return h ^ h >>> 15;
    }

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x4a73bd29;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x403e28c4;
        return h ^ h >>> 15;
    }
}
