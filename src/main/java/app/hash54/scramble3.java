package app.hash54;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class scramble3 {
    public int seed = 172859;

    public int mixValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1177886d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x37ce7988;
        return h ^ h >>> 15;
    }
}
