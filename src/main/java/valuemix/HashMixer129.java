package valuemix;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer129 {
    public int seed = 419572;

    public int finalizeInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0xd08a0745;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x1552e2cb;
        return h ^ h >>> 15;
    }
}
