package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class MixHasher4 {
    public int seed = 845670;

    public int mix32_safe(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x27752139;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x096f48f1;
        return h ^ h >>> 15;
    }
}
