package folding;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntFolder {
    public int seed = 905117;

    public int mixIntFold(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5bd1e995;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x6a09e667;
        return h ^ h >>> 15;
    }

    public int foldInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7feb352d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1b873593;
        return h ^ h >>> 15;
    }
}
