package com.example.bit;

/**
 * Seeded int mixing driven by {@link #seed}. The public, mutable seed is read on every call, so
 * changing it changes every later result; int arithmetic wraps silently.
 */
public final class BitMixerUtil {
    public int seed = 982196;

    public int mixValue(int x) {
        int h = seed ^ x;
        h = (h ^ h >>> 16) * 0x203bd8ff;
        h = Integer.rotateLeft(h, seed & 0x1f) + 0x3b4c7a59;
        return h ^ h >>> 15;
    }
}
