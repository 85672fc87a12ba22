package app.hash147;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher7 {
    public int seed = 261438;

    public int mixIntSingle(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6760a4b7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4d92fc0f;
        return h ^ h >>> 15;
    }
}
