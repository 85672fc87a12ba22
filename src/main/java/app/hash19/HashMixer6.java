package app.hash19;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer6 {
    public int seed = 517917;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0xefd9ac01;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x08d9fc2a;
        return h ^ h >>> 15;
    }
}
