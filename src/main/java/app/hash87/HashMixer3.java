package app.hash87;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer3 {
    public int seed = 210513;

    public int mixIntValueAlt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x51257ba1;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x15adcb22;
        return h ^ h >>> 15;
    }
}
