package app.hash99;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashHelper {
    public int seed = 248845;

    public int hashInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x79d0b039;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5f2832b3;
        return h ^ h >>> 15;
    }

    public int mixValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x6b43a9b5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3c6ef372;
        return h ^ h >>> 15;
    }

    public int hashValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x297a2d39;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x61c88647;
        return h ^ h >>> 15;
    }
}
