package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class TailMixer {
    public int seed = 412087;

    public int mixTail(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x7feb352d;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x68e31da4;
        return h ^ h >>> 15;
    }
}
