package transform;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntScrambler {
    public int seed = 704885;

    public int scramble32(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x2ab96e73;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x159aeb1a;
        return h ^ h >>> 15;
    }
}
