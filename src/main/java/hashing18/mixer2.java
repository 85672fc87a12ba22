package hashing18;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class mixer2 {
    public int seed = 345564;

    public int mixSeed(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x435f35c7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x644211c6;
        return h ^ h >>> 15;
    }
}
