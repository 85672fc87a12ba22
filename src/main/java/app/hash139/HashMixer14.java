package app.hash139;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer14 {
    public int seed = 335232;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x642debc7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x27a73473;
        return h ^ h >>> 15;
    }
}
