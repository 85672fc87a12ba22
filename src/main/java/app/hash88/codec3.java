package app.hash88;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class codec3 {
    public int seed = 836012;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x019c7d57;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x30590c33;
        return h ^ h >>> 15;
    }
}
