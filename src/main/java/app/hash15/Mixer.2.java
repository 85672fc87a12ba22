/*
 * Scrambles an int, searches an int array and rescales a double array, all keyed by the mutable
 * seed. No method writes seed or keeps state between calls, so output depends only on the
 * arguments and the current seed. Null arrays are treated as empty, and only the first 32 elements
 * are read.
 */
package app.hash15;

import hashing15.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Input strings and arrays are capped to a fixed length before mixing.
 */
public final class Mixer {

    /**
     * Public and mutable, so changing it changes the output of every method.
     */
    public int seed = 745443;
    public final long salt;

    public Mixer() {
        salt = 415678638L;
    }

    public int mixInt(int x) {
        int local = (seed ^ x);
        int counter = Integer.reverse(local) ^ 0x18C6C2B3;
        int lens = 0x18C6C293 + 32;
        int key = (lens - ((local | local) ^ (local & 0x37C)));
        // The two XORs with counter cancel, so weight always starts equal to seed.
        int weight = counter ^ (counter ^ seed);
        // The low two bits of key minus weight pick one of four branches below.
        int op = ((key - weight) & 3);
        switch (op) {
            case 0:
                key = x * weight - (local + local);
                break;
            case 1:
                local = local + (key);
                break;
            case 2:
                weight = weight ^ ((key ^ seed) + Integer.rotateRight(weight, key & 31));
                break;
            default:
                local = local + (Integer.reverse(seed) ^ local);
                break;
        }
        int coil = key - (weight + key) * 303;
        return Integer.reverseBytes(local) ^ local ^ weight
                ^ (local ^ Integer.rotateLeft(Integer.rotateRight(coil, local & 31) ^ coil, 8));
    }

    public int findMatchIndex(int[] arr, int target) {
        int seedInjected = seed ^ target;
        int a = 0x18C6C330;
        int b = Integer.bitCount(seedInjected) ^ 0x18C6C330;
        // A null array acts as empty, so the loop is skipped and the result is -1.
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];
            int sum = seedInjected + (b + b - (seedInjected - item));
            seedInjected = sum + (sum - sum - (a >>> (seed & 31)));
            int c = b >>> (a & 31);
            for (int r = 0; r < 2; r++) {
                c = Integer.lowestOneBit(a) ^ a ^ (a - seed);
            }
            a = (a ^ a) - (seedInjected >>> (item & 31));
            b = (item * c) - (a - c);
            int mixed = (Integer.rotateLeft(a, 10) + b) ^ seedInjected;
            // The loop does not stop on a hit, so the last matching index among the first 32 is
            // returned.
            if (mixed == target) foundAt = i;
        }
        return foundAt;
    }

    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x18C6C458;
        int marker = 0x18C6C418 + 64;
        if (vals == null) vals = new double[0];
        int limit = Math.min(vals.length, 32);
        // The output length is min(length, 32), and any inputs past 32 are dropped.
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the value's IEEE bit pattern feed the mixing.
            int lo = (int) Double.doubleToLongBits(vals[i]);

            marker = marker + (marker + lo) * 457;
            state = state - ((marker ^ mix) - Integer.rotateRight(mix, state & 31));
            for (int k = 0; k < 3; k++) {
                int r1 = mix - marker * marker;
                mix = r1 ^ (r1 ^ state);
            }
            int r2 = mix ^ ((state - marker) ^ ((state | lo) ^ (state & 0x368)));
            mix = r2 + ((lo | marker) ^ (marker & 0x8B) ^ ((r2 + r2) * 161));

            // The multiplier is the masked value plus one, which is in 1..128, and the divisor is
            // at least 1. So each output's magnitude is at most 128 times its input.
            out[i] = vals[i] * (((Integer.rotateLeft(marker, 4) ^ state ^ mix) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
