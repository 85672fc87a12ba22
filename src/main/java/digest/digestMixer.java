package digest;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class digestMixer {
    public int seed = 935208;

    public int mixIntC(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6238cca3;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3f095717;
        return h ^ h >>> 15;
    }
}
