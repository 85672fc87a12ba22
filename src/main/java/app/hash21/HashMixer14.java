package app.hash21;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer14 {
    public int seed = 377680;

    public int scrambleValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x78636f47;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x69b309e7;
        return h ^ h >>> 15;
    }
}
