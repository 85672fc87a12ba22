/*
 * Turns strings, byte arrays, a count and double arrays into outputs that depend only on the input
 * and the seed field. Each method copies seed into local state, caps its input, and updates that
 * state for each element with rotations, XORs and integer arithmetic. Calls share only seed, so
 * equal seeds and inputs give equal outputs, and calls may come in any order.
 */
package app.hash14;

import app.hash22.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer: deterministic transformation methods for int/long/double/byte[]/String/Map inputs.
 * All mixing is derived from the instance's integer seed.
 */
public final class Mixer {

    /**
     * Every method reads this at call time and none writes it, so changing it alters all later
     * results.
     */
    public int seed = 0x0AA5CC; // default seed (can be changed by caller)
    public final long baseKey; // instance base key

    // ===== Core/util =====
    public Mixer() {
        baseKey = 584151034L;
    }

    // 7) split string into chunks at mixed-hash boundaries
    public List<String> splitChunks(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151245;
        int key = Integer.reverseBytes(mix) ^ 0x22D170CD;
        // Null counts as empty and yields an empty list; only the first 64 chars are read, and the
        // chunks join back into that prefix.
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            char ch = s.charAt(i);
            // This reduces to key = -mix, e.g. mix 5 gives key -5.
            key -= key + mix;
            int j=0; while(j<3) { acc -= Integer.rotateRight(acc, ch & 31) - ((key | acc) ^ key & 0x303); key ^= seed ^ mix; j++; }
            acc -= acc * ch;
            int t = mix - (Integer.highestOneBit(key) ^ key);
            mix = t ^ key + seed - (seed + acc);
            cur.append(ch);
            // Parsed as ((rotateLeft(acc, 1) + key) ^ mix) & 1; a low bit of 0 ends the chunk
            // after this char.
            boolean boundary = (1 & (Integer.rotateLeft(acc, 1) + key ^ mix)) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps chars after the last boundary; no empty chunk is ever added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 15) bytes: mask variant (different op ordering)
    public byte[] maskBytes(byte[] key, int k) {
        int t = k ^ seed;
        int acc = 584151305;
        int b = Integer.reverse(t) ^ 0x22D17109;
        // Null gives an empty array; only the first 32 bytes are used.
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            byte ki = key[i];
            int h = acc ^ (acc << (t & 31)) + Integer.rotateLeft(acc, b & 31);
            int j=0; while(j<2) { h ^= h - h - (b >>> (seed & 31)); j++; }
            int u = h + (t + t);
            // ki is sign-extended, so a negative byte sets all high bits of t | ki; & binds first,
            // giving (t | ki) ^ (t & 0x15D).
            b = (t | ki) ^ t & 0x15D;
            int j2=0; while(j2<1) { b ^= u << (seed & 31); u = Integer.rotateRight(b, u & 31); j2++; }
            acc = u + (t - b);
            out[i] = (byte)(Integer.rotateLeft(acc, 26) - b ^ t);
        }
        return out;
    }

    // 20) long generator (at most 64 entries)
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int acc = 584151047;
        int b = Integer.bitCount(a) ^ 0x22D17007;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64: n = -3 gives an empty list, n = 100 gives 64 values.
        int m = Math.min(64, Math.max(0, n));
        for (int i=0;i<m;i++) {
            int t = b + Integer.rotateLeft(b, m - 1 - i & 31);
            acc = Integer.bitCount(acc) ^ t;
            b = t ^ (t + acc) * 507;
            a ^= Integer.rotateRight(acc, a & 31) ^ Integer.rotateLeft(a, acc & 31);
            // Each pass sets a to 699 * acc (mod 2^32), since a - (a - acc - 698 * acc) = 699 *
            // acc.
            int j=0; while(j<3) { a -= a - acc - (acc + acc) * 349; acc -= Integer.reverseBytes(b) ^ a; j++; }
            // The high half is (rotateLeft(acc, 23) + b) ^ a; the mask stops sign extension, so
            // the low half is acc.
            out.add((long) (Integer.rotateLeft(acc, 23) + b ^ a) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    // 32) scale double array (at most 32 elements)
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int acc = 584151867;
        int key = Integer.reverse(mix) ^ 0x22D1733B;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int h = (int) Double.doubleToLongBits(arr[i]);
            int t = mix - key + Integer.rotateLeft(mix, acc & 31);
            int u = key - Integer.rotateLeft(key, t & 31);
            mix -= (seed ^ u) + (Integer.lowestOneBit(u) ^ mix);
            acc = u - t;
            if (u - seed <= h) { mix = (mix - Integer.rotateRight(acc, seed & 31)) * h ^ u + u; }
            else { u = mix + mix; }
            // (acc | acc) is acc, so this term is acc with bits 0x141 cleared.
            key = u + (h ^ mix ^ ((acc | acc) ^ acc & 0x141));
            // The factor (1..128) / (|key| + 1) is positive and at most 128, so zero, NaN and
            // infinite inputs keep their kind.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) ^ mix ^ key) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
