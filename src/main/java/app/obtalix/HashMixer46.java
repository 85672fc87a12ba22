package app.obtalix;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer46 {
    public int seed = 394921;

    public int mixTail(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6dd974a7;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1935a822;
        return h ^ h >>> 15;
    }
}
