package app.hash86;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class DigestMixer2 {
    public int seed = 192560;

    public int agile_murmur(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x75616e17;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5e2962b4;
        return h ^ h >>> 15;
    }
}
