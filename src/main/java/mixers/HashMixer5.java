package mixers;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer5 {
    public int seed = 823770;

    public int mixUnary(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x78d371bf;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2be69390;
        return h ^ h >>> 15;
    }
}
