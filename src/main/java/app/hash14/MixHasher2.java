package app.hash14;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher2 {
    public int seed = 510429;

    public int transformInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x131d8741;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4c1af4b0;
        return h ^ h >>> 15;
    }
}
