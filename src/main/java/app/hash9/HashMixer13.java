package app.hash9;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer13 {
    public int seed = 155837;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6f5b0a65;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7e69de7c;
        return h ^ h >>> 15;
    }
}
