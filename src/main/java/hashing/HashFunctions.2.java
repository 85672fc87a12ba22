package hashing;

import mixer.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing and hashing routines over ints, arrays, strings and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashFunctions {

    /**
     * The seed is public and mutable, and both methods read it on every call, so changing it
     * changes every later result.
     */
    public int seed = 392371;

    private long salt;

    public HashFunctions() {
        salt = 890990786L;
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x351b743b;
        int t = 890991675 - Integer.rotateRight(h, 27) + (bits + bits + (seed + bits) * 157);
        int u = h - (t + t ^ bits - h);
        if (t * t == bits) {
            Integer.rotateRight(t, u & 0x1f);
            u = u & 0x11 ^ (seed | u) ^ t - u;
        } else {
            Integer.lowestOneBit(bits);
        }
        int w = u ^ t ^ u * x;
        // Masking the shift count with 0x1f keeps it within 0 to 31, matching how Java shifts an
        // int.
        return (Integer.reverseBytes(w) ^ t) + (w >> (w & 0x1f)) ^ Integer.rotateLeft(t, 28) + w;
    }

    public long hashLongs(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991057;
        int g = reversedBytes ^ 0x351b71d1;
        // A null array hashes the same as an empty one, and only the first 32 elements count.
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int r = Integer.rotateRight(state, seed & 0x1f);
            int t = h - seed ^ r;
            int u = t - (Integer.bitCount(t) ^ g);
            // Each long is folded to an int by XORing its halves; for example, 0x0000000100000001L
            // folds to 0.
            h = u - (u * state + (((int) (v ^ v >>> 32) | g) ^ g & 0x178));
            // Four extra rounds per element spread the new bits through h.
            for (int k = 0; k < 4; k++) {
                int w = h ^ (Integer.bitCount(g) ^ g);
                h = w - (w * state ^ (Integer.bitCount(g) ^ g));
            }
        }
        // The high half holds the rotated and mixed h, and the low half holds h masked so that
        // sign extension cannot reach the high bits.
        return (long) (Integer.rotateLeft(h, 22) + g ^ state) << 32 ^ h & 0xffffffffL;
    }
}
