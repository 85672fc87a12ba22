package hashing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class Hasher18 {
    public int seed = 283174;

    public int mixSeed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x77305ef3;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1836477a;
        return h ^ h >>> 15;
    }
}
