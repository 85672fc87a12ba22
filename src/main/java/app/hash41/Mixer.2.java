/*
 * Integer and string mixing routines whose results depend only on their arguments and the public,
 * mutable seed field; salt is set by the constructor but no method here reads it. The array and
 * string methods treat null input as empty and look only at the first 32 elements or 64
 * characters. They carry running state (acc, h, mix) from one element to the next, so each output
 * depends on the earlier elements and their order. The scalar methods keep no state between calls.
 * Changing seed changes every later result.
 */
package app.hash41;

import app.hash35.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads seed on each call, and many shift or rotate by seed & 0x1F; with the
     * default 274172 that amount is 28 (274172 = 8567 * 32 + 28).
     */
    public int seed = 274172;
    public final long salt;

    public Mixer() {
        salt = 643676160L;
    }

    /**
     * Returns a hash derived from each element, not the element itself, sorted by a selection
     * sort. The output length is min(values.length, 32), and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x265DB989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (643676553 - acc) ^ v;
            // With the default shift of 28, four arithmetic right shifts leave h as 0 when it was
            // non-negative and -1 when it was negative.
            for (int k = 0; k < 4; k++) {
                h >>= seed & 0x1F;
            }
            int u = h - (t ^ seed * h) ^ Integer.highestOneBit(643676553);
            acc -= ((acc | 0x265DB989) ^ acc & 0x191) - ((acc | u) ^ acc & 0x139);
            h = u + ((acc | u) ^ acc & 0x372);
            out[i] = Integer.rotateLeft(643676553, 4) - h ^ acc;
        }
        // Selection sort is quadratic, which is cheap because n is at most 32. The comparison is
        // strict, so among equal values the first one found stays best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is the running total after elements 0..i, so each entry depends on the whole prefix
     * up to and including arr[i]. Null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int acc = seed;
        int h = 643676296;
        int mix = Integer.reverse(acc) ^ 0x265DB888;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h ^= (acc ^ seed) + (acc ^ mix);
            int p = mix + (seed * mix + ((acc | h) ^ acc & 0x2F2));
            int q = acc - ((acc + h) * 815 + (Integer.bitCount(h) ^ h));
            int t = h + x;
            switch (t & 3) {
                case 0:
                    p += p * q;
                    break;
                case 1:
                    q ^= Integer.rotateLeft(h, x & 0x1F);
                    break;
                case 2:
                    h = h + q ^ t * 107;
                    break;
                case 3:
                    q = (p >> (h & 0x1F)) + (h >> (p & 0x1F));
                    break;
                default:
                    p += Integer.rotateLeft(q, p & 0x1F);
                    break;
            }
            mix = p ^ seed;
            for (int k = 0; k < 3; k++) {
                h -= Integer.highestOneBit(mix) ^ q;
                q ^= q * h - (q << (q & 0x1F));
            }
            acc = q - Integer.rotateRight(q, h & 0x1F);
            // << binds before ^ and & binds before ^, so each step subtracts (word << 32) ^ (h &
            // 0xFFFFFFFFL). The long cast comes before the shift so the high word survives, and
            // the mask zero-extends h into the low word.
            total -= (long) (Integer.rotateLeft(h, 2) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    public int mixInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x265DBAF6;
        int p = r ^ r - r + x * 643676918;
        int q = k - (k - p - (k << (seed & 0x1F)));
        int h = 643676918 + ((q ^ q) + (p + q));
        for (int j = 3; j > 0; j--) {
            // In int arithmetic, p + p < p holds exactly when bit 30 of p is set. For example,
            // 0x40000000 doubles to a negative value, and -1 doubles to -2; 0x20000000 doubles
            // without wrapping, so the test is false.
            if (p + p < p) {
                p += (Integer.reverseBytes(seed) ^ h) + (q ^ p);
            } else {
                q <<= j & 0x1F;
            }
        }
        return q ^ Integer.rotateLeft(h, 3) + p;
    }

    /**
     * k is symmetric in a and b, but the shift amount and the switch selector use a alone, so
     * mixPair(a, b) generally differs from mixPair(b, a).
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.reverseBytes(k) ^ 0x265DB8E7;
        int h = 643676391 - (Integer.rotateRight(k, seed & 0x1F) ^ 643676391 * r);
        int shift = a & 0x1F;
        int p = k - (r + seed - (seed + h)) - Integer.rotateRight(r, shift);
        switch ((a ^ h) & 3) {
            case 0:
                h ^= p + p - r * h;
                break;
            case 1:
                p ^= p << (seed & 0x1F) ^ (r ^ seed);
                break;
            case 2:
                p -= Integer.rotateRight(r, r & 0x1F) - (p + r) * 565;
                break;
            default:
                h = (p >>> (seed & 0x1F)) - Integer.rotateLeft(r, shift);
                break;
        }
        int q = p + seed * p;
        // This reads as ((q | r) ^ (q & 0x348)) <= 0, so the branch runs when that value is zero
        // or has its sign bit set.
        if (((q | r) ^ q & 0x348) <= 0) {
            r ^= (Integer.reverse(h) ^ r) - ((seed | h) ^ h & 0x28F);
        } else {
            q = Integer.rotateLeft(q, 0);
        }
        return Integer.rotateLeft(h, 20) - r ^ q;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix taken
     * from the running state. A null element counts as "" with hash 0. LinkedHashMap keeps the
     * keys in first-seen order, and the same string at two positions may be counted under
     * different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int h = 643676871;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBAC7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h + mix * mix;
            int u = acc >> (hash & 0x1F);
            for (int k = 0; k < 4; k++) {
                if ((u + seed) * 655 != t) {
                    acc += (u + u) * 227;
                } else {
                    u += acc;
                }
            }
            h = t ^ ((t | seed) ^ t & 0x29D);
            acc -= (Integer.lowestOneBit(u) ^ h) - (u + h);
            mix = h - acc;
            StringBuilder sk = new StringBuilder();
            sk.append(arr[i] == null ? "" : arr[i].trim());
            // Masking with 0x1F limits the suffix to 0–31, which gives one or two hex digits, for
            // example 26 becomes "1a".
            sk.append(Integer.toHexString((Integer.rotateLeft(h, 22) ^ acc ^ mix) & 0x1F));
            String key = sk.toString();
            Integer prev = map.get(key);
            map.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return map;
    }

    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        for (int i = 0; i < 3; i++) {
            h -= 643676334 << (h & 0x1F);
        }
        int p = (seed + h) * 543 ^ 0x265DB88C;
        int q = h - (Integer.rotateLeft(h, a & 0x1F) ^ 0x265DB884);
        int t = Integer.highestOneBit(643676334) ^ q;
        int mix = t - (q + seed) * 657;
        int w = p - mix * mix;
        if (q + a > a) {
            int u = a * w ^ q;
            q = Integer.highestOneBit(mix) ^ u ^ u;
        } else {
            mix += Integer.reverse(seed) ^ w;
        }
        return Integer.rotateLeft(mix, 9) + w ^ q;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever bits 1 and 2 of the test value are both zero. Every piece holds at least one
     * character, and joining the pieces gives back the truncated input. Null or empty input gives
     * an empty array.
     */
    public String[] splitByMask(String input) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x265DBBB8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = Integer.highestOneBit(acc - (643677112 - h - (643677112 - seed))) ^ h;
            if ((t ^ seed) == c) {
                t = t * seed + (h << (seed & 0x1F));
                h -= h ^ 0x265DBBB8;
            } else {
                h ^= 643677112 * t ^ ((h | t) ^ h & 0x390);
            }
            acc = t ^ t;
            cur.append(c);
            if (((Integer.rotateLeft(643677112, 5) - h ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not meet a cut, so no input character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives three intermediates, muA, muB and muC, from v and seed, then folds each of the three
     * parts into h in turn before the final combination.
     */
    public int mixSingle(int v) {
        int[] parts = new int[3];
        int h = seed ^ v;
        int r = 0x265DBB9A ^ Integer.reverse(h);
        int muA = h + v + ((h | v) ^ h & 0x20C) + (h >> (h & 0x1F));
        int muB = h * v - r * muA;
        int muC = muA + muB * muA;
        parts[0] = v + muC;
        parts[1] = Integer.highestOneBit(muC) ^ muB;
        parts[2] = h + muB;
        for (int i = 0; i < 3; i++) {
            h += Integer.rotateRight(muC, h & 0x1F) + (muB - parts[i]);
        }
        return Integer.rotateLeft(muC, 8) ^ h ^ muB;
    }
}
