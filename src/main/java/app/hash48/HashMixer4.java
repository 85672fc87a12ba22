package app.hash48;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer4 {
    public int seed = 607250;

    public int mixSignal(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x63a46b25;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x0fcac6cd;
        return h ^ h >>> 15;
    }
}
