package app.hash78;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class core3 {
    public int seed = 516193;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7ec54873;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x52981c5d;
        return h ^ h >>> 15;
    }
}
