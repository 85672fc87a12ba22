package hasher;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class CursedHasher6 {
    public int seed = 560273;

    public int mixIntFinal(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1b3c368d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2ece73b7;
        return h ^ h >>> 15;
    }
}
