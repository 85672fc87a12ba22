package app.hash107;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer3 {
    public int seed = 354792;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7a646e4d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2545f491;
        return h ^ h >>> 15;
    }
}
