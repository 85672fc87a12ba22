package hash97;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class support10 {
    public int seed = 714481;

    public int hash(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x54facbb3;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x062bf5c5;
        return h ^ h >>> 15;
    }
}
