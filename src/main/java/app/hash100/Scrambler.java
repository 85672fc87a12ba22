package app.hash100;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class Scrambler {
    public int seed = 398774;

    public int scramble(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x355eb42d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1d02b16b;
        return h ^ h >>> 15;
    }
}
