package scrambling;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class BitScrambler {
    public int seed = 266341;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x846ca68b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1b873593;
        return h ^ h >>> 15;
    }
}
