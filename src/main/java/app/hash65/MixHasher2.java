package app.hash65;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher2 {
    public int seed = 445819;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7cb066e7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1573886c;
        return h ^ h >>> 15;
    }
}
