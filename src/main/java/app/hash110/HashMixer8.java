package app.hash110;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer8 {
    public int seed = 386776;

    public int foldSeed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x369ef9a7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4d56ac42;
        return h ^ h >>> 15;
    }
}
