/*
 * Deterministic mixers turn ints, longs, doubles, bytes, int arrays and matrices, strings, string
 * arrays and string maps into scrambled numbers, arrays, chunk lists or tag-count maps. Each
 * method draws its starting registers from the public field state and fixed constants, and reads
 * state but never writes it, so equal inputs give equal results only while state stays unchanged
 * between calls. Within a call the registers carry from one element to the next, so an element's
 * output is not a function of that element alone. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 rows by 16 columns, and null arrays, strings and maps are treated
 * as empty.
 */
package app.hash109;

import app.hash30.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixers keyed by {@link #state}.
 * Array inputs are truncated to 32 items, strings to 64 chars.
 */
public final class HashMixer11 {
    /**
     * Read by every method and written by none of them; because it is public and not final, any
     * caller can reassign it, and that changes all later results.
     */
    public int state = 167210;
    public final long salt;

    public HashMixer11() {
        salt = 254412220L;
    }

    /** counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countTagged(String[] values) {
        // h, p and q are the running registers: h starts at state, p at a constant and q from the
        // bit count of state, and all three carry across iterations so later tags depend on
        // earlier elements.
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254413139;
        int q = bitCount ^ 0xf2a0953;
        // At most the first 32 elements are read; a null array yields an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            // A null element contributes hash 0 here and becomes the empty string before tagging
            // below.
            int hash = value == null ? 0 : value.hashCode();
            // Because & binds tighter than ^ and ^ tighter than |, this is (p | q) ^ (p & 0x30a).
            int t = (p | q) ^ p & 0x30a;
            int cur = state;
            int step = h + (t + p * cur);
            int acc = (q + step) * 95 + (p << (q & 0x1f));
            h = step + cur;
            for (int round = 3; round-- > 0; ) {
                acc ^= acc;
                h ^= Integer.reverseBytes(round);
            }
            int pass = 2;
            do {
                h ^= state * h;
                acc += acc ^ h;
            } while (--pass > 0);
            // Parsed as (acc + h) ^ acc, since + binds tighter than ^.
            int folded = acc + h ^ acc;
            p = folded + ((hash | q) ^ q & 0x1d6 ^ Integer.rotateRight(folded, folded & 0x1f));
            String raw = values[idx];
            // The tag is toHexString of a value masked to 0..31, so it is one or two hex digits: 9
            // gives "9", 26 gives "1a". Different inputs can therefore produce the same key, for
            // example "ab" tagged "1a" and "ab1" tagged "a" both give "ab1a", and their counts
            // merge.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 10) - q ^ h) & 0x1f);
            // LinkedHashMap keeps a key at its first-insertion position, so putting an existing
            // key again only updates its count and the map's order follows first appearance.
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /** mixes a single int with the state. */
    public int mixInt(int v) {
        // The argument is folded into state before any mixing; state is read again for the final
        // combination.
        int s = state ^ v;
        int bitCount = Integer.bitCount(s);
        int a = 254412783;
        int b = bitCount ^ 0xf2a07ef;
        int k = 3;
        // Runs three rounds with k = 3, 2, 1, so a becomes the updated s shifted right
        // arithmetically by 3, then 2, then 1 bits.
        do {
            s += ((a | v) ^ a & 0x3cb) - (s - a);
            a = s >> (k & 0x1f);
        } while (--k > 0);
        int c = b + a;
        int t = s ^ c * 147;
        // Parsed as (b + t) & 3, selecting one of four updates from the low two bits of the sum.
        switch (b + t & 3) {
            case 0: b += v; break;
            case 1: a -= c * 785 + (t - v); break;
            case 2: t ^= v ^ t; break;
            default: t -= (a - state) + (t + a) * 269; break;
        }
        int high = (b >> (a & 0x1f)) - (Integer.reverse(state) ^ t);
        int low = b ^ Integer.rotateLeft(b, b & 0x1f);
        // Parsed as (rotateLeft(high, 12) + low) ^ t.
        return Integer.rotateLeft(high, 12) + low ^ t;
    }

    /** copies the map, prefixing each key and appending a mixed hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254413133;
        int q = reverseBytes ^ 0xf2a094d;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields a new empty LinkedHashMap rather than null, so callers can always
        // iterate or modify the result.
        if (map == null) {
            return result;
        }
        // Without this, string concatenation would insert the text "null" in front of every key.
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // A fresh tap array for each entry; its four slots are folded into h in index order
            // below.
            int[] taps = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", so a null key is tagged exactly like
            // the literal string "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int cur = state;
            int r = p ^ (h + p) * 671 + (p + cur);
            // h carries across entries, so an entry's generated key depends on the entries
            // iterated before it and therefore on the map's iteration order.
            h += q + cur;
            taps[0] = r * h;
            taps[1] = Integer.reverse(cur) ^ q;
            taps[2] = (q + h) * 421;
            taps[3] = h - hashCode;
            for (int t = 0; t < 4; t++) {
                int tap = taps[t];
                h = (h & 0x191 ^ (tap | h)) + (r ^ tap);
            }
            int shift = h & 0x1f;
            // A signed comparison: when rotating h right by its own low five bits gives a smaller
            // int, h is stirred further; otherwise h is replaced by q shifted right logically by
            // that amount.
            if (Integer.rotateRight(h, shift) < h) {
                h += h >> (q & 0x1f) ^ Integer.rotateLeft(h, r & 0x1f);
            } else {
                h = q >>> shift;
            }
            p = r ^ (r ^ h);
            // The tag is the full 32-bit value in lowercase hex without leading zeros, one to
            // eight digits. If two generated keys coincide, the later entry's value replaces the
            // earlier one. Values pass through String.valueOf, so a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 25) ^ h ^ q), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** hash an int array element-wise. */
    public int[] scrambleInts(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412829;
        int q = reverseBytes ^ 0xf2a081d;
        // Output length is min(length, 32); longer arrays are truncated and a null array gives an
        // empty one.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int cur = state;
            // Parsed as (h - cur) & 3. On the first element h still equals state, so the
            // difference is 0 and case 0 is taken; later elements follow the evolved h.
            switch (h - cur & 3) {
                case 0: p ^= cur * h - p * v; break;
                case 1: p ^= Integer.rotateLeft(q, h & 0x1f); break;
                case 2: q -= q * h + (p - v); break;
                default: h = ((p | q) ^ p & 0x349) + cur * q; break;
            }
            int t = h - (q - p);
            h = t - (q ^ v);
            // The inner term groups as (p & 0x9e) ^ (p | cur).
            p = (p + cur - (p & 0x9e ^ (p | cur))) * cur - (h ^ q);
            // Parsed as (rotateLeft(p, 31) - q) ^ h.
            out[idx] = Integer.rotateLeft(p, 31) - q ^ h;
        }
        return out;
    }

    /** folds longs into one long, walking them back to front. */
    public long foldLongsReverse(long[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254412505;
        int q = bitCount ^ 0xf2a06d9;
        // n is capped before the reverse walk, so a 40-element array is read at indices 31 down to
        // 0 and elements 32 to 39 are ignored, not the first eight.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // XORs the high and low 32-bit halves into one int; for v = 1L << 32 this gives 1.
            int folded = (int) (v ^ v >>> 32);
            int t = (q + h) * 573 + Integer.rotateRight(h, p & 0x1f);
            // Parsed as (state + p) & 3; remainders 2 and 3 share the default branch.
            switch (state + p & 3) {
                case 0: h += (p + h) * 419; break;
                case 1: h -= p * h; break;
                default: t += t >> (t & 0x1f); break;
            }
            // Clears the highest set bit of t; t = 0 stays 0 because highestOneBit(0) is 0.
            p = Integer.highestOneBit(t) ^ t;
            q = t ^ h - folded + (p + h);
        }
        // Packs two ints as ((long) mix << 32) ^ (p & 0xffffffffL). The mask stops p from
        // sign-extending, so p = -1 fills only the low 32 bits. A null or empty array returns this
        // packing of the initial registers.
        return (long) (Integer.rotateLeft(p, 15) ^ h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** running value per element, built by subtraction. */
    public long[] accumulateDown(int[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254412769;
        int q = bitCount ^ 0xf2a07e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = h & 0x1f;
            // Parsed as p ^ (q >> shift), an arithmetic shift, so a negative q shifts in ones.
            int t = p ^ q >> shift;
            int next;
            // Since 389 leaves remainder 1 when divided by 4, the selected case equals (t + h) &
            // 3.
            switch ((t + h) * 389 & 3) {
                case 0: next = h + (t - state); break;
                case 1: next = Integer.reverse(h) ^ t ^ ((h | v) ^ h & 0x3d6); break;
                case 2: next = h ^ (t + t) * 459; break;
                default: next = h + Integer.rotateLeft(q, shift); break;
            }
            // Parsed as t ^ ((reverse(state) ^ q) - (next ^ q)).
            p = t ^ (Integer.reverse(state) ^ q) - (next ^ q);
            int r = p + q;
            // r * 321 + r * 333 equals r * 654 under int wraparound.
            h = next + (r * 321 + r * 333);
            q = (Integer.highestOneBit(q) ^ p) - (v ^ p);
            // acc starts at 0 and each packed value is subtracted in long arithmetic, so out[i] is
            // the negated sum of packed values 0..i, wrapping silently on overflow.
            acc -= (long) (Integer.rotateLeft(p, 24) ^ h ^ q) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** scales each double by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254413114;
        int q = reverse ^ 0xf2a093a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the raw IEEE bit pattern; sign, exponent
            // and the top mantissa bits do not feed the mixer.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int r = 0; r < 4; r++) {
                // The whole conditional is the right operand of ^=, so each of the four rounds
                // XORs p with either q shifted logically by its low five bits or 2 * q, chosen by
                // a signed comparison.
                p ^= Integer.rotateLeft(q, h & 0x1f) < p ? q >>> (q & 0x1f) : q + q;
            }
            // The shift amount h & 0x1f uses h's low bits from before this update.
            h -= (h << (h & 0x1f)) + (q ^ p);
            int rot = Integer.rotateRight(h, p & 0x1f);
            int cur = state;
            p += rot ^ (p + cur) * 737;
            int t = q - (bits + q) + h * cur;
            // Parsed as (p * cur) & 3.
            switch (p * cur & 3) {
                case 0: t ^= (Integer.reverse(cur) ^ h) - (t << (p & 0x1f)); break;
                case 1: p ^= t << (t & 0x1f) ^ t * t; break;
                case 2: p -= h - p; break;
                default: h += Integer.reverse(p) ^ t; break;
            }
            q = t + ((p | t) ^ p & 0x1d7);
            // The factor is (m + 1) / (|q| + 1) with m in 0..127, so it is positive and at most
            // 128; abs runs on a double, so q = Integer.MIN_VALUE gives 2147483649.0. Sign, zero,
            // infinity and NaN of the input are preserved. The product is formed before the
            // division, so a finite input above about Double.MAX_VALUE / 128 can become infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(p, 27) ^ h ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /** mixes a single int with the state (rotating variant). */
    public int twistInt(int v) {
        // The argument and state meet by XOR before mixing.
        int s = v ^ state;
        Integer.reverseBytes(s);
        // Shifting the positive constant left by up to 31 bits can make t negative.
        int t = (254412409 << (s & 0x1f)) + (254412409 - state);
        int k = 3;
        // Three rounds, k = 3, 2, 1, each branching on a signed comparison against t.
        do {
            if (((s | s) ^ s & 0x34) >= t) {
                t = Integer.rotateLeft(s, t & 0x1f) ^ (t + t) * 637;
            } else {
                s -= s + k;
            }
        } while (--k > 0);
        for (int r = 0; r < 2; r++) {
            s ^= Integer.rotateLeft(t, 25);
        }
        // Computed with int wraparound: t + (state + 254412409) * 247.
        int u = t + (state + 254412409) * 247;
        return s ^ Integer.rotateLeft(254412409, 1) ^ u;
    }

    /** copies the map, prefixing each key and appending a mixed hex tag. */
    public Map<String, String> prefixKeysLowBit(Map<String, String> map, String prefix) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254413142;
        int q = bitCount ^ 0xf2a0956;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix is treated as empty, so no "null" text
        // is prepended.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the map's own order, and p, q and h carry across them, so each
        // tag depends on the entries before it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int r = (p + h) * 485 + (p - state);
            int t = r - (h + r) * 915;
            // lowestOneBit isolates the lowest set bit: 12 gives 4 and 0 gives 0.
            p = t - (Integer.rotateLeft(q, hashCode & 0x1f) - (Integer.lowestOneBit(hashCode) ^ t));
            h = Integer.lowestOneBit(p) ^ q ^ (Integer.lowestOneBit(q) ^ q);
            // Four additions leave q + 4 * h, wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                q += h;
            }
            // Tag is (rotateLeft(p, 12) + q) ^ h in one to eight lowercase hex digits; a later
            // entry with the same generated key overwrites the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 12) + q ^ h), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** hash 2d int matrix (rows and row length truncate to 16). */
    public long hash2DMatrix(int[][] m) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412506;
        int q = reverseBytes ^ 0xf2a06da;
        // At most 16 rows are visited; a null matrix returns the packing of the initial registers.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the registers but still count toward the
            // 16-row cap.
            if (row != null) {
                // Each row is capped on its own, so ragged rows are allowed; a row of 20
                // contributes its first 16 elements.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    h ^= p & 0x18a ^ (state | p) ^ h - q;
                    Integer.rotateLeft(h, v & 0x1f);
                    q = q >> (h & 0x1f) ^ q;
                    int k = 3;
                    // Three rounds with k = 3, 2, 1; p is recomputed from q and h each round, so
                    // only the last round's p survives.
                    do {
                        p = (q + h) * 69;
                        q += q - state - (h >> (q & 0x1f));
                    } while (--k > 0);
                }
            }
        }
        // High word holds the rotated mix, low word holds p unsigned, as in the fold methods.
        return (long) (Integer.rotateLeft(p, 8) ^ h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** folds longs into one long. */
    public long foldLongs(long[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254412996;
        int q = reverse ^ 0xf2a08c4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Unlike foldLongsReverse, elements are read front to back from index 0.
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            // p >> (folded & 0x1f) is an arithmetic shift by the folded element's low five bits.
            int t = q ^ (Integer.bitCount(p) ^ p ^ p >> (folded & 0x1f));
            int cur = state;
            int u = t - (h - cur ^ (h + cur) * 973);
            for (int r = 0; r < 3; r++) {
                h ^= (u ^ cur) - (cur + u);
            }
            int w = (h - (h - p + (Integer.highestOneBit(u) ^ h))) * u ^ (folded + p) * 99;
            // A signed comparison decides whether p also absorbs w + q; in the else branch p keeps
            // its value for the next element.
            if (Integer.rotateRight(w, p & 0x1f) >= p) {
                q = u ^ (state + u) * 763;
                p -= w + q;
            } else {
                q = u ^ (u - state ^ p - p);
            }
            // h is rebuilt each element, so its previous value reaches later elements only through
            // u, w and q.
            h = (w + q) * 577;
        }
        return (long) (Integer.rotateLeft(p, 17) ^ h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** uses primitive Hasher (hash42) to derive a seed. */
    public int scrambleWithNumber(int k) {
        // A new Hasher is created on every call and its mixTriple result seeds the mix, so k
        // influences the output only through that result.
        int seed = new Hasher().mixTriple(k);
        int s = state ^ seed;
        int b = Integer.bitCount(s) ^ 0xf2a08b8;
        int c = b - (b - s);
        int d = 254412984 - (254412984 * c ^ ((0xf2a08b8 | s) ^ 0xa0));
        int e = c ^ (s + c) * 35 + (d + seed) * 79;
        // Runs twice, with r = 1 then 0; each round either grows s or adds a shifted s into d,
        // chosen by a signed comparison against e.
        for (int r = 2; r-- > 0; ) {
            if ((state + s) * 587 >= e) {
                s = s + e + (s + seed) * 861;
            } else {
                d += s >> (d & 0x1f);
            }
        }
        // Parsed as (rotateLeft(d, 19) + e) ^ (s - (e + d) * 281).
        return Integer.rotateLeft(d, 19) + e ^ s - (e + d) * 281;
    }

    /** hash bytes with a seed. */
    public byte[] mixBytes(byte[] data, int seed) {
        // The caller's seed is XORed with state, so the same seed gives different bytes once state
        // changes.
        int s = seed ^ state;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 254412571;
        int q = reverseBytes ^ 0xf2a071b;
        // The output has exactly min(length, 32) bytes; null data gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // b is a signed byte widened with sign extension, so the byte 0xff contributes -1
            // here.
            int t = p - (s ^ b);
            switch (q - q & 3) {
                case 0: s += q + q; break;
                case 1: q += s; break;
                case 2: t ^= (q + s) * 997; break;
                default: q -= ((s | state) ^ s & 0x52) + Integer.rotateRight(t, state & 0x1f); break;
            }
            // Two rounds; the signed test rotateLeft(q, ...) > r decides each time whether s
            // absorbs t ^ q or t is re-masked.
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(q, state & 0x1f) > r) {
                    s += t ^ q;
                } else {
                    t = (t | s) ^ s & 0x2fd;
                }
            }
            // Groups as s ^ ((t + t) * 577 - ((s | b) ^ (s & 0x347))).
            int u = s ^ (t + t) * 577 - ((s | b) ^ s & 0x347);
            q ^= Integer.rotateRight(q, t & 0x1f) - (u + u) * 91;
            s = u ^ (b * u ^ t - u);
            p = t ^ (t << (q & 0x1f)) - Integer.rotateRight(t, s & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(p, 2) - q) ^ s.
            out[idx] = (byte) (Integer.rotateLeft(p, 2) - q ^ s);
        }
        return out;
    }

    /** hash an int array, then sort the result. */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254413043;
        int q = bitCount ^ 0xf2a08f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h + (q - p);
            // The element's own low five bits set the shift, so v = 32 shifts by 0 and v = 33 by
            // 1.
            int shift = v & 0x1f;
            int u = t << shift;
            for (int r = 0; r < 2; r++) {
                int w = t - (Integer.lowestOneBit(q) ^ u);
                t = w - (w >>> (u & 0x1f));
            }
            // Parsed as q ^= (q * q) ^ (q >>> (q & 0x1f)).
            q ^= q * q ^ q >>> (q & 0x1f);
            h = t + v;
            p = u + (h + u - (u - v));
            // Parsed as (q ^ p) & 3; remainders 2 and 3 share the default branch.
            switch ((q ^ p) & 3) {
                case 0: p += h ^ p; break;
                case 1: h -= Integer.rotateLeft(q, shift) ^ ((q | p) ^ q & 0x24f); break;
                default: q += p + p + Integer.rotateRight(h, q & 0x1f); break;
            }
            out[idx] = Integer.rotateLeft(p, 30) + q ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort over at most 32 values; equal values stop the shift, and empty or
            // one-element arrays pass through unchanged. After sorting, output positions no longer
            // match input positions; ascending [5, 1, 3] becomes [1, 3, 5].
            int cur = out[i];
            int j;
            // The comparison flips with descending: ascending moves larger values right,
            // descending moves smaller ones right, so [5, 1, 3] becomes [5, 3, 1].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /** scales each double by a mixed factor. */
    public double[] scaleDoublesShifted(double[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254413216;
        int q = reverse ^ 0xf2a09a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // As in scaleDoubles, only the low 32 bits of the raw bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // p is rotated each element by state's low five bits, a fixed amount for the whole
            // call.
            p = Integer.rotateLeft(p, state & 0x1f) + (h ^ bits);
            int t = h ^ (q ^ q) + (q + bits) ^ state + q;
            for (int r = 0; r < 2; r++) {
                // Parsed as t ^ bits ^ (q >> (state & 0x1f)).
                t = t ^ bits ^ q >> (state & 0x1f);
                q ^= (p + p) * 831 - (t + q);
            }
            h = t ^ (p ^ t) - (q >> (bits & 0x1f));
            // The factor (m + 1) / (|q| + 1) with m in 0..127 is positive and at most 128, so
            // sign, zero, NaN and infinity of each input survive; the product is formed before
            // dividing.
            out[idx] = values[idx] * (((Integer.rotateLeft(p, 19) + q ^ h) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public String[] splitChunks(String s) {
        int h = state;
        // key starts from state's bit count and changes per character; h also carries across
        // characters.
        int key = 0xf2a07e6 ^ Integer.bitCount(h);
        if (s == null) {
            s = "";
        }
        // n counts from the start and the loop reads index n - 1 - i, so a long string yields its
        // first 64 characters reversed, not its last 64; "abc" is visited as c, b, a.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = key >> (h & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds rotate h by state's low five bits, the same amount every time.
                h = (h ^ Integer.rotateRight(h, state & 0x1f)) + (key ^ t);
            }
            int u = t & 0x150 ^ (t | state);
            h += key + c - (h ^ h);
            key = (key ^ state) - (u + u) * 121;
            // The character is appended before the boundary test, so no chunk is empty and the
            // chunks concatenate to the reversed prefix.
            chunk.append(c);
            // A boundary falls after this character when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(u, 8) - key ^ h) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; a null or empty string yields a zero-length array.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public String[] splitChunksQuad(String s) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254412589;
        int q = bitCount ^ 0xf2a072d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // t is rederived from p and h for each character, while p and q carry over.
            int t = p - (h ^ p);
            // Parsed as (q - t) & 3.
            switch (q - t & 3) {
                case 0: q = t + q + (h >> (q & 0x1f)); break;
                case 1: t -= t << (h & 0x1f); break;
                case 2: q ^= q + q; break;
                default: q -= Integer.rotateRight(q, t & 0x1f) - (q ^ q); break;
            }
            int u = t - (q + t - (t + t) * 665);
            // u is shifted left by its own low five bits, so high bits can be lost and p can
            // become 0.
            p = u << (u & 0x1f);
            chunk.append(c);
            // Boundary when bit 2 of (rotateLeft(p, 8) - q) ^ h is zero; chunks still concatenate
            // to the reversed first 64 characters.
            if (((Integer.rotateLeft(p, 8) - q ^ h) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** combine two ints into a long via the gcd of derived values. */
    public long pairGcdMix(int x, int y) {
        // x, y and state meet by XOR, so swapping x and y gives the same s, though x is used on
        // its own later.
        int s = x ^ y ^ state;
        int t = (Integer.reverse(s) ^ 0xf2a078b) + ((s << (s & 0x1f)) - 254412683 * x);
        int u = Integer.rotateRight(t, t & 0x1f) ^ t * t;
        int w = t + 254412683;
        int m = u + w;
        int z = t + ((Integer.bitCount(state) ^ t) + w);
        Integer.bitCount(m);
        Integer.highestOneBit(state);
        for (int r = 0; r < 3; r++) {
            m = z << (state & 0x1f) ^ 254412683 + state;
        }
        int f;
        // Taken only when rotating m right by its own low five bits gives exactly 30; otherwise f
        // comes from z alone.
        if (Integer.rotateRight(m, m & 0x1f) == 30) {
            m = (Integer.highestOneBit(state) ^ z) - (m + x);
            f = z ^ Integer.lowestOneBit(z) ^ 254412683 + m;
        } else {
            f = z - (z + 254412683);
        }
        // Math.abs runs on the widened long, so x = Integer.MIN_VALUE becomes 2147483648; a is at
        // least 1 and b at least 140.
        long a = Math.abs((long) x) + (m & 0xff) + 1L;
        long b = Math.abs((long) y) + 139 + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Each step turns (a, b) into (b, a % b) until b is 0, leaving the gcd in a. For a =
            // 14 and b = 145 the pairs are (145, 14), (14, 5), (5, 4), (4, 1), (1, 0), so the gcd
            // is 1; when a < b the first step only swaps them.
            long r = a % b;
            a = b;
            b = r;
        }
        // + binds before ^, and the int on the right is sign-extended to long, so a negative mix
        // sets all upper 32 bits of the result.
        return a ^ (m ^ Integer.rotateLeft(254412683, 22) + f);
    }

    /** hash a string (per-char) into printable chars. */
    public String mixString(String s) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254412461;
        int q = reverse ^ 0xf2a06ad;
        if (s == null) {
            s = "";
        }
        // One output character per input character, up to 64; null or empty input gives an empty
        // string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = 2;
            // Two rounds, k = 2 then 1, with a signed comparison choosing whether h or p changes.
            do {
                if ((h + p) * 259 >= k) {
                    h ^= h - p - (q ^ q);
                } else {
                    p = (q + q) * 681;
                }
            } while (--k > 0);
            int t = h ^ h + p;
            int u = t * t - (p - p);
            // Parsed as (u | c) ^ (u & 0x9f), which brings the character into p.
            p = (u | c) ^ u & 0x9f;
            h = t ^ (state + t) * 971 - (t + t) * 777;
            q += (q | p) ^ q & 0x317;
            // Masking to 0..63 and adding 32 keeps every output character between space (32) and
            // underscore (95); a masked 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(p, 23) + q ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** combine two ints into one int. */
    public int combine(int x, int y) {
        // x, y and state are first combined by XOR; x also enters on its own below.
        int s = y ^ x ^ state;
        int t = 0xf2a060d ^ Integer.bitCount(s);
        int u = s ^ t;
        int w = t - (t + s);
        // A signed comparison of u rotated by state's low five bits against s decides whether w
        // and s or u are adjusted.
        if (Integer.rotateRight(u, state & 0x1f) < s) {
            w ^= state ^ s;
            s -= Integer.bitCount(x) ^ u;
        } else {
            u -= (Integer.bitCount(s) ^ u) + (Integer.reverseBytes(w) ^ s);
        }
        int m = w ^ u + u;
        int z = u ^ u + s;
        switch (s * s & 3) {
            case 0: m -= (s >>> (m & 0x1f)) - (m >> (state & 0x1f)); break;
            case 1: s ^= z - state; break;
            case 2: s += (s >> (x & 0x1f)) + x * s; break;
            default: m ^= s - s; break;
        }
        // The result combines the rotated z with s and m by XOR.
        return Integer.rotateLeft(z, 5) ^ s ^ m;
    }

    /** combine two ints into a long via the gcd of derived values. */
    public long pairGcdMixReversed(int x, int y) {
        int s = x ^ y ^ state;
        int reverse = Integer.reverse(s);
        int p = 254412757;
        int q = reverse ^ 0xf2a07d5;
        int k = 4;
        // Four rounds with k = 4, 3, 2, 1.
        do {
            int v = q + 254412757;
            if (v * 903 == 21) {
                q ^= v * 855 + (Integer.highestOneBit(q) ^ 0xf2a07d5);
            } else {
                s ^= (s + q) * 587;
            }
        } while (--k > 0);
        // Groups as q ^ ((s - state) ^ ((254412757 + x) * 243)).
        int t = q ^ (s - state ^ (254412757 + x) * 243);
        int u;
        // A signed comparison of the wrapped product; in the else branch p keeps its starting
        // constant.
        if (t * 254412757 <= 21) {
            p = 254412757 + ((state | s) ^ s & 0x2a0 ^ 254412757 * state);
            u = Integer.reverse(p) ^ p;
        } else {
            u = t - 254412757;
        }
        int d = p - u;
        int e = t ^ s - state + (d + t);
        int f = d ^ d - d + (state + s);
        int g = f + (Integer.rotateLeft(e, f & 0x1f) ^ f - f) ^ (Integer.highestOneBit(s) ^ e);
        // Both operands are at least 1, so the gcd loop runs and ends with a positive result;
        // their offsets come from the low bytes of s and g.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Parsed as a ^ (s ^ (rotateLeft(g, 24) - e)), with the int sign-extended to long.
        return a ^ (s ^ Integer.rotateLeft(g, 24) - e);
    }

    /** index of the last element whose mixed value equals target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // target is folded into the starting s and also compared with each mixed value, so the
        // same array can match at different indices for different targets.
        int s = state ^ target;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 254412835;
        int q = reverseBytes ^ 0xf2a0823;
        // Only the first 32 elements are examined; a match further along is never reported.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            q += p >>> (s & 0x1f);
            int t = s - (q ^ s);
            s = t ^ Integer.rotateRight(q, t & 0x1f);
            Integer.rotateLeft(p, v & 0x1f);
            Integer.rotateLeft(s, p & 0x1f);
            // Four rounds; the shift amount is fixed by q's low five bits for all of them.
            for (int r = 0; r < 4; r++) {
                p -= s >> (q & 0x1f) ^ (s + s) * 821;
            }
            // q does not change in this loop, so p gets the same value both rounds and s grows by
            // 2 * p.
            for (int r = 0; r < 2; r++) {
                p = q << (q & 0x1f);
                s += p;
            }
            // found is overwritten on every match and the scan continues, so the last matching
            // index wins; -1 remains when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(p, 28) ^ s ^ q) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** combine two ints into a long via the gcd of derived values. */
    public long pairGcdMixRotated(int x, int y) {
        int s = x ^ y ^ state;
        int t = 0xf2a07d8 ^ Integer.reverse(s);
        int u = (t + s) * 895;
        // Three rounds; t and u stay fixed while s is re-mixed each round.
        for (int r = 0; r < 3; r++) {
            int w = s + ((t + t) * 815 - (u ^ state));
            s = w + ((w | state) ^ w & 0x108 ^ Integer.rotateRight(u, state & 0x1f));
        }
        int m = u + (s + t);
        // Low bytes of s and m raise each operand to at least 1 before the gcd loop.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Parsed as a ^ (s ^ (rotateLeft(m, 17) + t)), the int sign-extended to long.
        return a ^ (s ^ Integer.rotateLeft(m, 17) + t);
    }

    /** hash an int array element-wise. */
    public int[] scrambleIntsRotated(int[] values) {
        int h = state;
        int q = Integer.reverseBytes(h) ^ 0xf2a06ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // A signed comparison with wraparound decides whether h absorbs the element or q
            // absorbs h.
            if (254412526 - q < q) {
                h = h + (state + h) * 7 - ((q | v) ^ q & 0x17a);
            } else {
                q += 254412526 - h;
            }
            // Groups as (h ^ ((254412526 - state) ^ (h << (h & 0x1f)))) + (v ^ q ^ (q << (state &
            // 0x1f))).
            h = (h ^ (254412526 - state ^ h << (h & 0x1f))) + (v ^ q ^ q << (state & 0x1f));
            int t = q - (q + h + Integer.rotateLeft(q, q & 0x1f));
            q = t - (t - 254412526);
            // Parsed as (rotateLeft(254412526, 22) - q) ^ h.
            out[idx] = Integer.rotateLeft(254412526, 22) - q ^ h;
        }
        return out;
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public List<String> splitToList(String s) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254412710;
        int q = reverse ^ 0xf2a07a6;
        if (s == null) {
            s = "";
        }
        // Characters are read from index n - 1 down to 0, so the chunks concatenate to the first
        // 64 characters reversed.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = q + ((p + h) * 657 ^ (h ^ c));
            // A signed comparison of p + state with t, both wrapping on overflow.
            if (p + state >= t) {
                q = t + (t ^ state ^ p * c);
                h += p + state;
            } else {
                q = t ^ (p << (c & 0x1f)) + (t + state) * 27;
            }
            h += p * h;
            p = q ^ state;
            chunk.append(c);
            // Boundary whenever bit 0 of the mixed value is zero; this variant returns the
            // ArrayList itself, so callers may modify it.
            if (((Integer.rotateLeft(p, 5) ^ h ^ q) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public String[] splitChunksOdd(String s) {
        int h = state;
        // h is never reassigned in the loop, so it stays equal to state for the whole call.
        int p = 0xf2a094c ^ Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateRight(p, h & 0x1f);
            // Three rounds leave rot - 3 * h * h under int wraparound.
            for (int k = 0; k < 3; k++) {
                rot -= h * h;
            }
            int t = rot - (h * c + Integer.rotateLeft(p, c & 0x1f));
            p ^= t + h + Integer.rotateRight(t, t & 0x1f);
            chunk.append(c);
            // Boundary when bit 0 of rotateLeft(t, 10) ^ h ^ p is zero.
            if (((Integer.rotateLeft(t, 10) ^ h ^ p) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** split the string into chunks at mixed boundaries. */
    public List<String> splitForwardToList(String s) {
        int reverseBytes = Integer.reverseBytes(state);
        int p = 254412264;
        int q = reverseBytes ^ 0xf2a05e8;
        if (s == null) {
            s = "";
        }
        // Characters are read front to back, so the chunks concatenate to the first 64 characters
        // in their original order.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateLeft(q, q & 0x1f);
            switch (rot + rot & 3) {
                case 0: q += (q | c) ^ q & 0xa5; break;
                case 1: q += rot >> (c & 0x1f); break;
                case 2: q -= q ^ c; break;
                default: q = (state + p) * 243; break;
            }
            p -= rot;
            int t = rot + ((q + c) * 243 ^ (state ^ rot));
            // Two rounds; each builds u from t, c and p, then folds q into the new t.
            for (int k = 0; k < 2; k++) {
                int u = t + (((t | c) ^ t & 0x14) + (p + t));
                t = u + (q + u) * 511;
            }
            chunk.append(c);
            // Boundary when bits 1 and 2 of (rotateLeft(p, 27) + q) ^ t are both zero.
            if (((Integer.rotateLeft(p, 27) + q ^ t) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countTaggedTrimmed(String[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412457;
        int q = reverseBytes ^ 0xf2a06a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            if (value != null) {
                value.hashCode();
            }
            int t = p - ((q ^ state) - (p ^ q));
            h -= Integer.rotateRight(t, state & 0x1f) - h * q;
            q -= t - t + (h - h);
            for (int k = 0; k < 3; k++) {
                t ^= q >> (h & 0x1f) ^ (t ^ q);
            }
            // Parsed as t ^ (h * h + rotateRight(t, state & 0x1f)).
            p = t ^ h * h + Integer.rotateRight(t, state & 0x1f);
            String raw = values[idx];
            // The element is trimmed and given a one- or two-digit hex tag from a value masked to
            // 0..31; a null element becomes the empty string first.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 25) ^ h ^ q) & 0x1f);
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /** running value per element, built by xor. */
    public long[] accumulateXor(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412668;
        int q = reverseBytes ^ 0xf2a077c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int rot;
            // A signed comparison of the wrapped product p * h with the raw element selects the
            // update.
            if (p * h <= values[idx]) {
                q ^= p + h + (Integer.bitCount(h) ^ h);
                rot = Integer.rotateLeft(h, p & 0x1f);
            } else {
                // highestOneBit(q) is negative when q is negative and 0 when q is 0.
                rot = q - h + (Integer.highestOneBit(q) ^ p);
            }
            int t = q ^ rot;
            h ^= p * t;
            q = t - h * t;
            // Parsed as p ^= (p | q) ^ (p & 0x2b8).
            p ^= (p | q) ^ p & 0x2b8;
            // The packed long is XORed into the running value, so out[i] ^ out[i - 1] recovers
            // element i's packed value and out[0] is the first one itself.
            acc ^= (long) (Integer.rotateLeft(p, 14) + q ^ h) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** combine two ints into a long via the gcd of derived values. */
    public long pairGcdMixMasked(int x, int y) {
        int s = x ^ y ^ state;
        int t = Integer.reverseBytes(s) ^ 0xf2a0800;
        int u = s - 254412800;
        int w = s ^ (t ^ x);
        // Brings in the lowest set bit of state and the bit count of x.
        int m = w + ((Integer.bitCount(x) ^ u) - (Integer.lowestOneBit(state) ^ w));
        int z = m ^ (u * t ^ ((m | x) ^ m & 0x7d));
        int tt = t | t;
        // The switch may change u and b is computed after it, so the case taken affects the gcd
        // operand as well as the final mix.
        switch ((t & 0x28d ^ tt) & 3) {
            case 0: u ^= Integer.reverse(t) ^ u; break;
            case 1: t -= (t + u) * 175 ^ (u ^ t); break;
            case 2: t = (Integer.lowestOneBit(z) ^ t) - (t ^ Integer.reverse(u)); break;
            default: t = t & 0x3ab ^ tt; break;
        }
        // Offsets from the low bytes of z and u keep both operands at least 1 before the gcd.
        long a = Math.abs((long) x) + (z & 0xff) + 1L;
        long b = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Parsed as a ^ (z ^ (rotateLeft(u, 15) - t)), the int sign-extended to long.
        return a ^ (z ^ Integer.rotateLeft(u, 15) - t);
    }

    /** counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countTaggedLowBit(String[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int p = 254412885;
        int q = reverse ^ 0xf2a0855;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            // A null element hashes to 0 and is counted under the empty string plus its tag.
            int hash = value == null ? 0 : value.hashCode();
            int t = p ^ (Integer.lowestOneBit(state) ^ p);
            // Four rounds; t changes unless t ^ state equals q, in which case h is mixed instead
            // using the round index k.
            for (int k = 0; k < 4; k++) {
                if ((t ^ state) != q) {
                    t -= (h + hash) * 795 - (state + t);
                } else {
                    h += h * t ^ h - k;
                }
            }
            q ^= Integer.highestOneBit(h) ^ t ^ (Integer.reverse(q) ^ h);
            // Parsed as t ^ ((t ^ q) + rotateLeft(q, q & 0x1f)).
            p = t ^ (t ^ q) + Integer.rotateLeft(q, q & 0x1f);
            String raw = values[idx];
            // The tag comes from a value masked to 0..31, so it is one or two hex digits appended
            // after trimming.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 29) ^ h ^ q) & 0x1f);
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /** split the string into chunks at mixed boundaries. */
    public List<String> splitForwardEven(String s) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412802;
        int q = reverseBytes ^ 0xf2a0802;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, so the chunks concatenate to the first 64
            // characters in order.
            char c = s.charAt(i);
            int t = p ^ Integer.rotateRight(h, p & 0x1f) + (p ^ h);
            int u = h - (q ^ q);
            int k = 2;
            // Two rounds with k = 2, 1; the signed test (q ^ k) < k chooses whether t or q
            // changes.
            do {
                if ((q ^ k) < k) {
                    t -= u << (u & 0x1f);
                } else {
                    q -= (u + k) * 689;
                }
            } while (--k > 0);
            // The unsigned shift result must equal exactly 31 for t to change; otherwise q is
            // rebuilt from t.
            if (u >>> (q & 0x1f) == 31) {
                t = Integer.rotateLeft(t, c & 0x1f) - state ^ u + q;
            } else {
                q = ((t | t) ^ t & 0x2fb) - (u ^ u);
            }
            p = t + Integer.rotateLeft(q, u & 0x1f);
            q ^= state + u;
            h = q - p - (Integer.bitCount(u) ^ q);
            chunk.append(c);
            // Boundary when bit 1 of (rotateLeft(p, 9) - q) ^ h is zero.
            if (((Integer.rotateLeft(p, 9) - q ^ h) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public String[] splitChunksQuarter(String s) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 254412543;
        int q = bitCount ^ 0xf2a06ff;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h is never reassigned in this loop, so it stays equal to state and p grows by the
            // same (2 * state) * 253 for every character.
            p += (h + h) * 253;
            int t = q + q * h;
            q = t + (t ^ c);
            // A signed comparison: the first branch mixes the character into q again, the second
            // lowers p by h shifted by the character's low five bits.
            if ((q + q) * 897 <= h) {
                int u = q ^ ((q | h) ^ q & 0x32 ^ q * c);
                q = u + (p >> (c & 0x1f) ^ h + u);
            } else {
                p -= h >> (c & 0x1f);
            }
            chunk.append(c);
            // Boundary when the low two bits of rotateLeft(p, 18) ^ h ^ q are both zero.
            if (((Integer.rotateLeft(p, 18) ^ h ^ q) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** split the reversed string into chunks at mixed boundaries. */
    public String[] splitChunksMasked(String s) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254413140;
        int q = reverseBytes ^ 0xf2a0954;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // q has p subtracted, then is rotated right by h's low five bits.
            q = Integer.rotateRight(q - p, h & 0x1f);
            p += p + state - (Integer.reverseBytes(state) ^ h);
            int k = 3;
            // Three rounds, k = 3, 2, 1; a signed comparison of rotated h with k chooses between
            // mixing the character into q and adjusting p.
            do {
                if (Integer.rotateLeft(h, k & 0x1f) >= k) {
                    q ^= q + c;
                } else {
                    p -= ((h | q) ^ h & 0x23a) - (q - k);
                }
            } while (--k > 0);
            h -= (Integer.bitCount(state) ^ q) - Integer.rotateRight(p, state & 0x1f);
            chunk.append(c);
            // Boundary when bits 0 and 2 of (rotateLeft(p, 29) + q) ^ h are both zero.
            if (((Integer.rotateLeft(p, 29) + q ^ h) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** hash bytes with a seed. */
    public byte[] mixBytesReversed(byte[] data, int seed) {
        // Seed and state are XORed, and the bit-reversed result forms q.
        int s = seed ^ state;
        int reverse = Integer.reverse(s);
        int p = 254412655;
        int q = reverse ^ 0xf2a076f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = q ^ state * s + (p ^ b);
            switch (p * p & 3) {
                case 0: t = (Integer.reverse(p) ^ s) - (s ^ p); break;
                case 1: p -= (s | p) ^ s & 0xd8; break;
                default: p += s ^ s; break;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds; the sign-extended byte's low five bits set the arithmetic shift of
                // p.
                s = (p >> (b & 0x1f)) - ((t | b) ^ t & 0x2aa);
                p = Integer.rotateLeft(s, p & 0x1f) - (p ^ Integer.reverseBytes(p));
            }
            p += (p | p) ^ p & 0x28f ^ state * p;
            q = t ^ (t + s) * 591 + (t + t);
            s *= q;
            // Only the low 8 bits of rotateLeft(p, 28) ^ s ^ q are kept.
            out[idx] = (byte) (Integer.rotateLeft(p, 28) ^ s ^ q);
        }
        return out;
    }

    /** hash an int array, then sort the result. */
    public int[] mixAndSortLanes(int[] values, boolean descending) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412943;
        int q = reverseBytes ^ 0xf2a088f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Parsed as q ^ (q + q).
            int t = q ^ q + q;
            p ^= p - v ^ t + t;
            // Four rounds, k = 3, 2, 1, 0; a signed test against 26 picks whether h or p is
            // updated.
            for (int k = 4; k-- > 0; ) {
                if (((p | t) ^ p & 0x2eb) <= 26) {
                    h ^= (state + t) * 255;
                } else {
                    p += h - state ^ (h + p) * 613;
                }
            }
            q = t - (h ^ p);
            out[idx] = Integer.rotateLeft(p, 31) ^ h ^ q;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same insertion sort as mixAndSort: ascending by default, comparisons flipped when
            // descending, at most 32 values.
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /** combine two ints into one int. */
    public int pairInt(int x, int y) {
        int s = y ^ x ^ state;
        int reverse = Integer.reverse(s);
        int p = 254412475;
        int q = reverse ^ 0xf2a06bb;
        // Parsed as ((state + q) * 915) & 3; 915 leaves remainder 3 when divided by 4, so a sum
        // whose low bits are 1 selects the default case.
        switch ((state + q) * 915 & 3) {
            case 0: s -= 254412475 * x; break;
            case 1: s += Integer.rotateLeft(s, x & 0x1f); break;
            case 2: p = 254412475 - q * q; break;
            default: p = 0xf2a06bb ^ 254412475 * x - ((q | q) ^ q & 0x208); break;
        }
        // Groups as (((x | p) ^ (p & 0x324)) - ((state | p) ^ (p & 0x2ae))) ^ p.
        int t = ((x | p) ^ p & 0x324) - ((state | p) ^ p & 0x2ae) ^ p;
        int u = s ^ q;
        // u is fixed, so the three rounds subtract the same shifted u from q three times.
        for (int k = 0; k < 3; k++) {
            q -= u << (u & 0x1f);
        }
        int m = Integer.rotateLeft(q, t & 0x1f) - (t ^ q);
        return Integer.rotateLeft(t, 22) ^ m ^ q - (t ^ t ^ t * m);
    }

    /** byte array of the input's length; output depends on seed and state only. */
    public byte[] mixBytesRotated(byte[] data, int seed) {
        int s = seed ^ state;
        int reverse = Integer.reverse(s);
        int p = 254412504;
        int q = reverse ^ 0xf2a06d8;
        // Only the length of data, capped at 32, sets the output size; null data gives an empty
        // array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            s += Integer.lowestOneBit(s) ^ q;
            // Parsed as ((q | state) ^ (q & 0x22b)) & 3.
            switch (((q | state) ^ q & 0x22b) & 3) {
                case 0:
                    q = (s + p) * 965;
                    q -= (p | p) ^ p & 0x1d6;
                    break;
                case 1: p ^= state ^ q ^ (s + q) * 749; break;
                case 2: q += (state + q) * 271; break;
                default: p -= state * s; break;
            }
            q -= p + state - Integer.rotateLeft(s, state & 0x1f);
            p += q ^ s;
            // Keeps the low 8 bits of (rotateLeft(p, 23) + q) ^ s.
            out[idx] = (byte) (Integer.rotateLeft(p, 23) + q ^ s);
        }
        return out;
    }

    /** hash an int array element-wise. */
    public int[] mixInts(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 254412967;
        int q = reverseBytes ^ 0xf2a08a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Parsed as (p >>> (q & 0x1f)) & 3, selecting by two bits of p at a position set by q.
            switch (p >>> (q & 0x1f) & 3) {
                case 0: q -= h + h + q * v; break;
                case 1: h ^= (q | p) ^ q & 0x248; break;
                case 2: h ^= Integer.rotateRight(h, h & 0x1f) + (Integer.highestOneBit(state) ^ q); break;
                default: h -= (h | h) ^ h & 0x236; break;
            }
            int diff = p - p;
            int t = h - (Integer.rotateRight(p, v & 0x1f) ^ diff);
            // Parsed as q ^ (p + q).
            int u = q ^ p + q;
            q = u + (p - u - (p + u) * 839);
            // Groups as t ^ (t ^ state ^ (p - state)).
            h = t ^ (t ^ state ^ p - state);
            p ^= (q ^ state) + (state + q);
            // The output mixes all three registers after they have been updated for this element.
            out[idx] = Integer.rotateLeft(p, 9) ^ h ^ q;
        }
        return out;
    }
}
