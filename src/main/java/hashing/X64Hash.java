package hashing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class X64Hash {
    public int seed = 897654;

    public int mixIntAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x633d9e53;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x65f677a2;
        return h ^ h >>> 15;
    }
}
