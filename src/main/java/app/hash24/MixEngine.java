package app.hash24;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixEngine {
    public int seed = 641774;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x76aa62ed;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x07b6d06c;
        return h ^ h >>> 15;
    }
}
