package app.hash140;

/**
 * Seeded mixing driven by {@link #seed}; the public, mutable seed is read on every call.
 */
public final class mixing25 {
    public int seed = 416715;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x0d1cdaeb;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x27f24974;
        return h ^ h >>> 15;
    }
}
