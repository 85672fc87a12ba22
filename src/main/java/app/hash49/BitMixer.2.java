/*
 * Scales up to 32 doubles, each by a factor drawn from an integer hash state that starts from seed
 * and is updated by every element in turn, so each result depends on all earlier inputs.
 */
package app.hash49;

import app.hash21.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Distinct bit-mixer sketch. */
public final class BitMixer {
    public final long baseKey;
    /**
     * Read on every call, so changing it changes later results.
     */
    public int seed = 567500;

    public BitMixer() {
        baseKey = 407641966L;
    }

    public double[] scaleDoubles(double[] values) {
        // A null input gives an empty array, and elements past index 31 are dropped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int h = 0x184c201a ^ Integer.reverseBytes(key);
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = key >>> (h & 0x1f);
            // Runs twice, with j = 1 and then j = 0.
            for (int j = 1; j >= 0; j--) {
                h += key + j > h ? h << (bits & 0x1f) : h - key;
            }
            h ^= Integer.rotateLeft(h, bits & 0x1f) - (shifted + h) * 33;
            int spread = shifted + Integer.rotateRight(shifted, h & 0x1f);
            if ((bits ^ spread) >= spread) {
                int mixed = key ^ (h + seed) * 415;
                key = mixed + ((seed | mixed) ^ mixed & 0x3ac ^ (h + h) * 445);
            } else {
                spread -= key - seed ^ ((key | spread) ^ key & 0x2eb);
            }
            int tail = spread + ((seed | key) ^ key & 0x13d);
            // The low 7 bits give a factor from 1 to 128. Casting h to double before Math.abs
            // avoids overflow at Integer.MIN_VALUE, so the sign of each input is kept.
            out[i] = values[i] * (((Integer.rotateLeft(tail, 18) ^ key ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
