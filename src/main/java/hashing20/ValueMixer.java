package hashing20;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ValueMixer {
    public int seed = 396145;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x55103c73;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7b1bf911;
        return h ^ h >>> 15;
    }
}
