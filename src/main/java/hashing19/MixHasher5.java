package hashing19;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher5 {
    public int seed = 798899;

    public int mixScalarAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5549d3cd;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x34700fd8;
        return h ^ h >>> 15;
    }
}
