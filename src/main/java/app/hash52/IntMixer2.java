package app.hash52;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntMixer2 {
    public int seed = 639458;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x21f0aaad;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x735a2d97;
        return h ^ h >>> 15;
    }
}
