package app.hash122;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer13 {
    public int seed = 618507;

    public int mixIntsLoop(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x17421d97;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4741acb0;
        return h ^ h >>> 15;
    }
}
