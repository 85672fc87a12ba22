package app.hash135;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class checksum2 {
    public int seed = 804152;

    public int mixInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x38545733;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x64bd353c;
        return h ^ h >>> 15;
    }

    public int compute(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5bd1e995;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x27d4eb2f;
        return h ^ h >>> 15;
    }
}
