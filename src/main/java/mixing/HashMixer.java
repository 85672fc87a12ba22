package mixing;

/** Seeded int mixes: rotate and transformInt fold seed into their argument. */
public final class HashMixer {
    public int seed = 698166;

    public int rotate(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 6) ^ h >>> 16 ^ seed;
    }

    public int transformInt(int value) {
        int h = (seed + value) * 0x85EBCA6B;
        return Integer.rotateRight(h, 15) ^ h >>> 13 ^ seed;
    }
}
