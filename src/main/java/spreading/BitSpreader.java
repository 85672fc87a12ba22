package spreading;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class BitSpreader {
    public int seed = 265753;

    public int spreadBits(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x5394e71b;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x706dfe1d;
        return h ^ h >>> 15;
    }
}
