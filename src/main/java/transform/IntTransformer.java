package transform;

/** Seeded int mixes: apply and transform fold seed into their argument. */
public final class IntTransformer {
    public int seed = 683741;

    public int apply(int value) {
        int h = (seed ^ value) * 0x9E3779B1;
        return Integer.rotateLeft(h, 25) ^ h >>> 16 ^ seed;
    }

    public int transform(int value) {
        int h = (seed + value) * 0x85EBCA6B;
        return Integer.rotateRight(h, 15) ^ h >>> 13 ^ seed;
    }
}
