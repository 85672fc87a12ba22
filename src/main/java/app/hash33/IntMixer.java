package app.hash33;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class IntMixer {
    public int seed = 799839;

    public int mixCheck(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x50c32a83;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x0380d6c1;
        return h ^ h >>> 15;
    }
}
