package hashing20;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer10 {
    public int seed = 241160;

    public int mixPair(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1ae37b9f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x39ee1575;
        return h ^ h >>> 15;
    }
}
