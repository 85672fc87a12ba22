package app.hash102;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class SeedMixer {
    public int seed = 587303;

    public int mix(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3a780a3f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x4ca1cad3;
        return h ^ h >>> 15;
    }
}
