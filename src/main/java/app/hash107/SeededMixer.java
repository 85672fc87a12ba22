package app.hash107;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class SeededMixer {
    public int seed = 731355;

    public int mixSingle(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x27b1a093;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x02d6d9ff;
        return h ^ h >>> 15;
    }
}
