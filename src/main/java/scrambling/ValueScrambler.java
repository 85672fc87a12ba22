package scrambling;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ValueScrambler {
    public int seed = 479356;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x210dd891;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x35cbc6bf;
        return h ^ h >>> 15;
    }
}
