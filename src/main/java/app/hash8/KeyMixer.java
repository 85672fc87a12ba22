package app.hash8;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class KeyMixer {
    public int seed = 896946;

    public int finalizeMix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x557dfb1b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3865f62c;
        return h ^ h >>> 15;
    }
}
