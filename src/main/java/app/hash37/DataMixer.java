package app.hash37;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class DataMixer {
    public int seed = 820563;

    public int mixIntSimple(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x9e3779b1;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x61c88647;
        return h ^ h >>> 15;
    }
}
