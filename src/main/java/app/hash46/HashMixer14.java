package app.hash46;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer14 {
    public int seed = 578156;

    public int hashIntTwo(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3fab8f83;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2302ff61;
        return h ^ h >>> 15;
    }
}
