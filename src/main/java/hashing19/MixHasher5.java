package hashing19;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher5 {
    public int seed = 943031;

    public int mixScalarAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x58b9b0ed;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x038c60d2;
        return h ^ h >>> 15;
    }
}
