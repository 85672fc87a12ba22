package app.hash64;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer10 {
    public int seed = 187666;

    public int mixSeedInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6a91ac1d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7ffe1a1b;
        return h ^ h >>> 15;
    }
}
