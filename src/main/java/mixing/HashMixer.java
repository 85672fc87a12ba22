package mixing;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class HashMixer {
    public int seed = 926094;

    public int transformInt(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x0b0018a5;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x2c8412a9;
        return h ^ h >>> 15;
    }

    public int spreadBits(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x45d9f3b1;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x5851f42d;
        return h ^ h >>> 15;
    }

    public int rotate(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x1b56c4e9;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x7f4a7c15;
        return h ^ h >>> 15;
    }

    public int mixHighBits(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x3c6ef35f;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x165667b1;
        return h ^ h >>> 15;
    }
}
