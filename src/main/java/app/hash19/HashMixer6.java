package app.hash19;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer6 {
    public int seed = 627296;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x582b0b2d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x0bbfa4a8;
        return h ^ h >>> 15;
    }
}
