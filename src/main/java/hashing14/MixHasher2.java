package hashing14;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher2 {
    public int seed = 436189;

    public int hashIntMix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x258bb29f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x29157652;
        return h ^ h >>> 15;
    }
}
