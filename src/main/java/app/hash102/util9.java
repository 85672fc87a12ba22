package app.hash102;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class util9 {
    public int seed = 659156;

    public int mixWord(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5db82653;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3258a37a;
        return h ^ h >>> 15;
    }
}
