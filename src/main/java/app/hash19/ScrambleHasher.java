package app.hash19;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class ScrambleHasher {
    public int seed = 995627;

    public int mixOne(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x542fb45b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5b021883;
        return h ^ h >>> 15;
    }
}
