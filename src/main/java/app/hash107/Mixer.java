package app.hash107;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class Mixer {
    public int seed = 786922;

    public int mixIntPair(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x631467bf;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x751bf68d;
        return h ^ h >>> 15;
    }
}
