/*
 * A set of independent, repeatable mixing routines that turn ints, longs, doubles, bytes, strings,
 * string arrays, maps and int matrices into hashes, packed longs, bucket counts, scaled copies,
 * split pieces or keyed maps. Each method starts from the public seed and a few fixed constants,
 * threads several local int variables through a loop over a capped part of its input (32 array
 * elements, 64 characters, or 16 by 16 matrix entries), and builds its result from the final or
 * running state. No method writes seed or any field, so each result depends only on the arguments
 * and the current seed. scrambleInt is the only method that calls outside the class, passing its
 * input through HashMixer5.mixInt first. Many expressions rely on Java precedence: + and - bind
 * tighter than shifts, shifts tighter than comparisons, then &, then ^, then |.
 */
package app.hash40;

import app.hash109.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes values using bitwise operations.
 */
public final class HashMixer7 {

    /**
     * Read by every method and written by none; because it is public and mutable, changing it
     * changes every later output, so callers that need repeatable values must leave it at its
     * starting value.
     */
    public int seed = 584645;
    public final long baseKey;

    public HashMixer7() {
        baseKey = 539057512L;
    }

    /**
     * Hashes a string using a custom mixing approach.
     */
    public int hashStringWithSalt(String str, int salt) {
        // s0 = salt ^ seed differs for every different salt, and s2 is derived from it one-to-one,
        // so two salts always give different starting states for the same string.
        int s0 = salt ^ seed;
        int reversed = Integer.reverseBytes(s0);
        int s1 = 539058198;
        int s2 = reversed ^ 0x20216016;

        // A null string hashes like an empty one, and only the first 64 characters count: a
        // 100-character string is walked from index 63 down to 0, and characters 64 to 99 never
        // affect the result.
        String safe = (str == null) ? "" : str;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int t0 = s2 - Integer.rotateLeft(s2, s0 & 31);
            int t1 = 1;
            // The body runs once; because of the post-decrement, t1 is already 0 inside it, so the
            // test compares with 0. Precedence makes the left side (seed | s0) ^ (s0 & 0x2A5).
            while (t1-- > 0) {
                if (((seed | s0) ^ s0 & 0x2A5) < t1) {
                    t0 += (s0 >> (s1 & 31)) + (t0 - s1);
                } else {
                    s1 ^= s1 ^ s1;
                }
            }
            int t2 = seed + s1;
            int shift = t0 & 31;
            int t3 = s1 ^ (t2 ^ Integer.rotateRight(s1, shift));
            int charShift = c & 31;
            // The character's low five bits rotate t3, and the low two bits of the result pick one
            // of four updates, with default handling 3; for example a rotated value ending in
            // binary 10 takes case 2 and folds t0 * t3 into s0.
            switch (Integer.rotateRight(t3, charShift) & 3) {
                case 0: s0 = t0 >>> shift; break;
                case 1: t3 = (t3 + s0) * 993; break;
                case 2: s0 ^= t0 * t3 - ((c | s0) ^ s0 & 0x320); break;
                default: t0 ^= (s0 + s0) * 405 + Integer.rotateRight(t0, charShift); break;
            }
            // These three lines carry state into the next character: s0 is reduced, then s2 and s1
            // are rebuilt from t0 and t3, so each character's effect depends on every character
            // read before it.
            s0 -= seed ^ s0;
            s2 = t0 ^ Integer.rotateRight(t0, s0 & 31) + (Integer.reverseBytes(t3) ^ t0);
            s1 = t3 ^ (Integer.lowestOneBit(s2) ^ s0) + (s0 - t3);
        }
        // Parsed as (rotateLeft(s1, 12) - s2) ^ s0. With an empty string the loop never runs and
        // the result depends only on salt and seed.
        return Integer.rotateLeft(s1, 12) - s2 ^ s0;
    }

    /**
     * Generates a hash for each input string and counts occurrences.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        // state is never reassigned in this method, so it stays equal to seed for the whole loop.
        int state = seed;
        int t0 = 539057638;
        int prk1 = Integer.bitCount(state) ^ 0x20215DE6;
        // A null array gives an empty map, and only the first 32 elements are counted; elements
        // past index 31 are ignored.
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int k = 0; k < n; k++) {
            String s = inputs[k];
            // A null element hashes as 0 and contributes an empty base to its key below.
            int h = (s == null) ? 0 : s.hashCode();
            t0 ^= (state + prk1) * 857;
            // j runs 0 to 3, so m ^ j differs from m only in its two lowest bits; t0 is rebuilt
            // from m four times.
            for (int j = 0; j < 4; j++) {
                int m = t0 - ((prk1 | prk1) ^ prk1 & 0x3DD);
                t0 = m - (m ^ j);
            }
            int x0 = prk1 - ((seed | prk1) ^ prk1 & 0x27A) + ((t0 + h) * 217 - (t0 - state));
            int shift = h & 31;
            // Shift binds tighter than ^, so the right side is rotateRight(x0, shift) ^ (t0 <<
            // shift); the element's hash also sets both shift distances.
            prk1 = x0 + (Integer.rotateRight(x0, shift) ^ t0 << shift);
            for (int iter = 4; iter > 0; iter--) {
                prk1 += prk1 - state;
                t0 = (seed + prk1) * 753 - (t0 ^ t0);
            }
            // The key is the trimmed string plus the low five bits of the mixed state in hex, so
            // the suffix is one of "0" to "1f"; for example "  abc " with a masked value of 26
            // becomes "abc1a". Since t0 and prk1 carry over from earlier elements, equal strings
            // at different positions can get different suffixes and be counted under separate
            // keys.
            String raw = (inputs[k] == null) ? "" : inputs[k].trim();
            String key = raw + Integer.toHexString((Integer.rotateLeft(t0, 10) ^ state ^ prk1) & 31);
            // The first occurrence of a key stores 1 and each repeat adds 1; the LinkedHashMap
            // keeps keys in the order they were first seen.
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Combines two integers into a long value.
     */
    public long mixIntPairToLong(int a, int b) {
        int e0 = a ^ b ^ seed;
        int e1 = Integer.reverseBytes(e0) ^ 0x202160FC;
        int e2 = 0x202160FC ^ Integer.rotateRight(e1, e0 & 31);

        // Each of the three rounds lowers e0 by the square of the e1 left by the round before,
        // then remixes e1 from its own byte-reversed value.
        for (int p = 0; p < 3; p++) {
            e0 -= e1 * e1;
            e1 -= Integer.reverseBytes(e1) ^ e1;
        }

        int e3 = e1 + (Integer.highestOneBit(e1) ^ e2);
        int e4 = e0 - ((e0 | a) ^ e0 & 0x3A ^ Integer.rotateLeft(e0, seed & 31));
        int e5 = e2 ^ (e3 ^ e4 ^ e2 * e4);
        int e6;
        // The shift binds tighter than the comparison: e4 shifted left by the low five bits of a
        // is compared, as a signed int, with e3 to choose how e6 is built.
        if (e4 << (a & 31) >= e3) {
            int t = e5 + (seed + e4 - e4 * a);
            e6 = t ^ (Integer.lowestOneBit(t) ^ e4) - (e4 + e3);
        } else {
            e6 = e5 + e3 * e4;
        }
        int e7 = e6 | a;
        int e8 = e3 + (e7 ^ e6 & 0x316 ^ (e6 & 0x308 ^ e7));

        // Both operands are formed in long so that Math.abs of Integer.MIN_VALUE gives 2147483648
        // rather than staying negative; adding a low byte of mixed state plus 1 makes each operand
        // at least 1, so the loop below starts with y nonzero and always ends.
        long x = Math.abs((long) a) + (e4 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (e6 & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0) {
            // Example: x = 13, y = 24 steps through (24, 13), (13, 11), (11, 2), (2, 1), (1, 0),
            // leaving x = 1, the greatest common divisor.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // flips all upper 32 bits of the divisor.
        return x ^ (e4 ^ Integer.rotateLeft(e6, 21) ^ e8);
    }

    /**
     * Derives a prefixed key for each entry in the map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int acc = 539058117;
        int seed1 = Integer.bitCount(state) ^ 0x20215FC5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix acts as an empty one.
        if (data == null) return result;
        String pfx = (prefix == null) ? "" : prefix;

        // Output order follows the input map's own iteration order, which the LinkedHashMap
        // preserves.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key; values pass through the same call.
            String k = String.valueOf(entry.getKey());
            int mix = k.hashCode();
            // state and acc carry across entries, so each entry's suffix depends on every key
            // before it in iteration order.
            state = (state ^ ((acc | acc) ^ acc & 0x21B) + state * seed1) - ((acc + seed1) * 17 + (acc - seed));
            int v1 = state - mix;
            int seed2 = seed1 - v1;
            acc = acc ^ acc >> (acc & 31) ^ v1;
            switch (state - state & 3) {
                case 0: state ^= Integer.rotateRight(state, seed2 & 31); break;
                case 1: acc = (seed + state) * 613 - (Integer.highestOneBit(acc) ^ acc); break;
                case 2: state -= acc >>> (state & 31); break;
                case 3: acc += acc << (seed2 & 31) ^ seed + acc; break;
                default: state = seed2 * seed2 - (state + seed2); break;
            }
            seed1 = acc * state - (acc - seed);
            // The suffix is the full mixed int in unsigned hex without leading zeros, one to eight
            // digits. If two entries produce the same final key, put keeps the later value.
            String hash = Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ seed1);
            result.put(pfx + k + hash, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two integers through multiple mixing steps.
     */
    public int mixIntPair(int a, int b) {
        int v = a ^ b ^ seed;
        int vr = Integer.reverseBytes(v) ^ 0x20215FC0;
        // Additive operators bind tighter than ^, so this is 0x20215FC0 ^ (v - seed - (seed +
        // 539058112) * 387) ^ vr.
        int vl = 0x20215FC0 ^ v - seed - (seed + 539058112) * 387 ^ vr;
        // The comparison is signed: a rotated value of 1 or less, including every negative, takes
        // the else branch, which adjusts v instead of replacing vl.
        if (Integer.rotateLeft(v, v & 31) > 1) {
            vl = (seed | v) ^ v & 0xFE;
        } else {
            v += (vl | v) ^ vl & 0x9A ^ v + vr;
        }
        int out = (vr ^ vl) + (vr & 0x95 ^ (vr | vl));
        // Parsed as v ^ (rotateLeft(vl, 28) + out).
        return v ^ Integer.rotateLeft(vl, 28) + out;
    }

    /**
     * Counts character values into 14 buckets after mixing.
     */
    public int[] charHistogramFourteen(String s) {
        int state = seed;
        int d1 = Integer.bitCount(state) ^ 0x20215E52;
        int d3 = 539057746;
        s = (s == null) ? "" : s;
        // A null string becomes empty and yields fourteen zeros; only the first 64 characters are
        // read, front to back.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // >>> binds tighter than ==, so d3 shifted right by the character's low five bits is
            // compared with state.
            if (d3 >>> (ch & 31) == state) {
                int t = state - (d1 ^ state);
                state = t + (t - seed);
            } else {
                d3 = (d3 + d1) * 647;
            }
            int d2 = d1 - ((d1 | d3) ^ d1 & 0x312);
            int d4 = Integer.rotateLeft(d2, d3 & 31) ^ (ch + d2) * 843;
            d3 = d4 + (d2 * state ^ (d4 ^ d4));
            d1 = (state + state) * 785 + (d3 - d3);
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is 0 to 13; for example
            // a mixed value of -5 masks to 2147483643, which leaves 11. Each character adds 1 to
            // 4, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(d3, 30) ^ state ^ d1) & 0x7FFFFFFF) % 14] += (d1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces a running accumulation of values mixed from the input elements.
     */
    public long[] accumulateLongsFromInts(int[] data) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x20215EC1;
        // A null array gives a zero-length result; at most 32 elements are read.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int elem = data[i];
            // Parsed as z ^ ((x >> 1) - (z + seed)); the element enters the state only through z
            // on the next line.
            int k = z ^ (x >> 1) - (z + seed);
            z = k + (((elem | k) ^ k & 0xE) - (k + k) * 61) ^ ((x | x) ^ x & 0x130) - (seed + 539057857) * 545;
            // x is updated three times, with y recomputed from the current x on each pass.
            for (int reps = 0; reps < 3; reps++) {
                int y = 539057857 + x;
                if (y * 949 != 539057857) {
                    x ^= (Integer.highestOneBit(539057857) ^ x) + y;
                } else {
                    x -= z + x;
                }
            }
            // Parsed as sum -= ((long) (...) << 32) ^ (539057857 & 0xFFFFFFFFL): the mixed int
            // becomes the high 32 bits and the low 32 bits come from a fixed constant. Long
            // arithmetic wraps silently on overflow.
            sum -= (long) (Integer.rotateLeft(539057857, 30) + z ^ x) << 32 ^ 539057857 & 0xFFFFFFFFL;
            // out[i] holds the running total after i + 1 elements, so out[0] is the first step
            // alone and later entries depend on all earlier ones.
            out[i] = sum;
        }
        return out;
    }

    /**
     * Performs a seeded hash transformation on a single integer.
     */
    public int scrambleInt(int n) {
        // A new HashMixer5 is created on each call, and everything after this line depends on n
        // only through mixed.
        int mixed = new HashMixer5().mixInt(n);
        int h0 = seed ^ mixed;
        int r = Integer.reverseBytes(h0) ^ 0x2021600E;
        int h2 = 539058190 - (Integer.lowestOneBit(h0) ^ 0x2021600E);

        int i = 2;
        while (i-- > 0) {
            h0 = h2 * mixed + Integer.rotateLeft(h2, r & 31) - ((seed + h2) * 935 + (h2 + r));
        }
        int h1 = ((seed | h2) ^ h2 & 0x33B) - h0 * r ^ h0;
        int shift = h2 & 31;
        int h3 = h2 - (Integer.rotateRight(r, shift) + Integer.rotateLeft(r, shift)) + (h1 - h1 + h1 * r);
        // Four rounds with round taking 4, 3, 2, 1; h1 and r stay fixed while h3 changes.
        for (int round = 4; round > 0; round--) {
            int t = h3 - (r ^ h1);
            h3 = t - ((t ^ h1) - (r + round));
        }
        // Parsed as h1 ^ (rotateLeft(h3, 13) + r).
        return h1 ^ Integer.rotateLeft(h3, 13) + r;
    }

    /**
     * Alternative accumulation of seeded values without branching.
     */
    public long[] accumulateLongsReverse(int[] data) {
        int state = seed;
        int hL = 539057740;
        int h = Integer.reverse(state) ^ 0x20215E4C;
        // A null array gives a zero-length result; at most 32 positions are produced.
        int el = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[el];
        long acc = 0L;

        for (int i = 0; i < el; i++) {
            int val = data[i];
            // Each step rebuilds t0 to t3 from the h, hL and state left by the step before, so the
            // chain runs in index order from 0.
            int t0 = h - (h * h + (h + hL) * 431);
            int t1 = hL - (state * hL - ((t0 | t0) ^ t0 & 0x16D));
            int t2 = state + ((t0 ^ state >>> (seed & 31)) + t1) * 289;
            hL = t1 - (Integer.rotateLeft(t1, seed & 31) + t1 * t2);
            int t3 = Integer.rotateRight(t2, seed & 31) ^ t2 * t2;
            state = t2 - ((t3 | t3) ^ t3 & 0x256 ^ Integer.rotateRight(t3, hL & 31));
            h = t3 * state ^ (state ^ state);
            // & binds tighter than ^, so the added long has the mixed int in its high word and
            // hL's raw bits in its low word; acc grows with wrapping long addition and out[i]
            // stores the total after i + 1 steps.
            acc += (long) (Integer.rotateLeft(hL, 25) ^ state ^ h) << 32 ^ hL & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a map of trimmed string descriptors with occurrence counts.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = seed;
        int p = 539058017;
        int h = Integer.reverseBytes(state) ^ 0x20215F61;
        // A null array gives an empty map, and only the first 32 elements are counted.
        int el = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < el; idx++) {
            String s = arr[idx];
            int hash = s == null ? 0 : s.hashCode();
            p ^= (Integer.highestOneBit(seed) ^ state) + (state + state) * 829;
            int t = p ^ p;
            // p + h == p holds only when h is 0 in int arithmetic; otherwise h is updated from the
            // element's hash.
            if (p + h == p) {
                h = p - (h - (p - h));
            } else {
                h -= hash ^ h ^ h * h;
            }
            Integer.rotateRight(p, t & 31);
            for (int r = 0; r < 3; r++) {
                t += Integer.rotateLeft(p, t & 31);
            }
            state = t - (p - p ^ (t + p) * 287);
            String key = (arr[idx] == null) ? "" : arr[idx].trim();
            // The suffix is the low five bits of the mixed state in hex, "0" to "1f", appended to
            // the trimmed element or to "" for null.
            key += Integer.toHexString((Integer.rotateLeft(p, 14) + h ^ state) & 31);
            // Equal keys share a count that starts at 1 and rises by 1 per repeat; first-seen
            // order is kept.
            Integer v = out.get(key);
            out.put(key, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Computes a bucketed histogram of characters.
     */
    public int[] charBucketCounts(String src) {
        int acc = seed;
        int cnt = 539058481;
        int size = Integer.reverseBytes(acc) ^ 0x20216131;
        String s = src == null ? "" : src;
        // A null string is read as empty, and the first 64 characters are walked from index len -
        // 1 down to 0.
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            cnt ^= (acc + ch) * 471 ^ size >>> (acc & 31);
            int base = size ^ (size ^ acc);
            int work;
            // Precedence gives (seed | acc) ^ (acc & 0x43), compared with the character's code;
            // only an exact match takes the else branch, which leaves acc unmultiplied.
            if (((seed | acc) ^ acc & 0x43) != ch) {
                work = Integer.lowestOneBit(base) ^ acc ^ acc >>> (cnt & 31);
                acc *= cnt;
            } else {
                work = base - (Integer.bitCount(acc) ^ cnt ^ ((base | cnt) ^ base & 0x167));
            }
            int mixed = work + (acc ^ Integer.reverseBytes(work));
            acc = cnt * cnt - ((mixed | cnt) ^ mixed & 0x2B);
            size = mixed ^ cnt + seed - (seed + acc);
            // The masked value modulo 14 picks a bucket from 0 to 13, and each character adds 1 to
            // 4 to it.
            out[((Integer.rotateLeft(cnt, 4) + size ^ acc) & 0x7FFFFFFF) % 14] += (size & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a scaled copy of each double using seeded integer ops.
     */
    public double[] scaleDoubles(double[] in) {
        int add = seed;
        int mul = 539058072;
        int hash = Integer.reverseBytes(add) ^ 0x20215F98;
        // A null array gives a zero-length result; at most 32 values are scaled.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] calc = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high 32 bits (sign, exponent, top of the mantissa) enter the
            // mix the same way.
            int bits = (int) Double.doubleToLongBits(in[i]);
            mul ^= add >> (add & 31);
            int dv = hash - (hash - seed ^ mul >> (mul & 31)) - (add + add ^ ((add | mul) ^ add & 0xFC));
            int sub = dv - ((bits | dv) ^ dv & 0xCC ^ mul - seed);
            calc[0] = (seed + add) * 367;
            calc[1] = sub ^ sub;
            calc[2] = (mul + sub) * 817;

            // mul takes in each of the three products in turn, each using the same sub.
            for (int k = 0; k < 3; k++) {
                mul += calc[k] * sub;
            }
            int ct = 4;
            // Four rounds, since ct-- > 0 with ct = 4 lets the body run for ct values 3 down to 0.
            while (ct-- > 0) {
                sub -= sub - seed ^ sub * mul;
                add ^= Integer.rotateLeft(sub, sub & 31);
            }
            hash = sub ^ (seed + sub ^ add >>> (mul & 31));
            // The factor is a 7-bit value plus 1, from 1 to 128, and the divisor is |hash| + 1
            // taken in double, so it is at least 1 and Integer.MIN_VALUE cannot overflow. Example:
            // in[i] = 2.0, factor 5, hash = -3 gives 2.0 * 5 / 4 = 2.5. NaN stays NaN and a zero
            // input gives zero.
            out[i] = in[i] * (((Integer.rotateLeft(mul, 10) + hash ^ add) & 0x7F) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites an integer array with cascaded operations.
     */
    public int[] mixIntArray(int[] src) {
        int mix2 = seed;
        int base = 539057911;
        int mix = Integer.reverse(mix2) ^ 0x20215EF7;
        // A null array gives a zero-length result; at most 32 elements are rewritten.
        int size = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = src[idx];
            // Parsed as mix ^ (mix2 * v - (base ^ seed)); the element v is mixed in here.
            int t = mix ^ mix2 * v - (base ^ seed);
            int tmp = mix2 ^ base;
            mix = t + ((t << (seed & 31)) - tmp);

            switch (base + base & 3) {
                case 0: base += mix - mix + (v ^ mix); break;
                case 1: mix2 += mix2 * mix; break;
                case 2: base += tmp; break;
                case 3: mix ^= base - mix2; break;
                default: {
                    int combined = mix2 | base;
                    base += (mix2 & 0x281 ^ combined) - (combined ^ base & 0x3B8);
                    break;
                }
            }

            // The body runs three times with l equal to 2, 1 and 0, so on the last pass base * l
            // adds nothing.
            int l = 3;
            while (l-- > 0) {
                base -= mix * base - (mix2 - base);
                mix += (mix2 | base) ^ mix2 & 0x230 ^ base * l;
            }
            base ^= Integer.bitCount(mix) ^ mix ^ base << (seed & 31);
            // Parsed as (rotateLeft(base, 30) + mix) ^ mix2; base, mix and mix2 carry into the
            // next element, so each output depends on all earlier inputs.
            out[idx] = Integer.rotateLeft(base, 30) + mix ^ mix2;
        }
        return out;
    }

    /** Folds two integers into a seed-dependent result. */
    public int foldIntPair(int left, int right) {
        int seed1 = right ^ left ^ seed;
        int seed3 = 539057577;
        int seed2 = Integer.reverse(seed1) ^ 0x20215DA9;
        // An unsigned shift followed by a signed comparison with a fixed bound decides whether
        // seed2 and seed1 are remixed or seed3 alone is replaced.
        if (seed1 >>> (seed2 & 31) <= 539057577) {
            seed2 ^= Integer.rotateLeft(seed1, left & 31);
            seed1 ^= (seed2 | left) ^ seed2 & 0x3E2;
        } else {
            seed3 = 539057577 - (539057577 + seed1);
        }
        int shift = seed1 & 31;
        int rotated = Integer.rotateRight(seed3, shift);
        int seed4 = seed3 - (Integer.rotateRight(seed1, shift) ^ rotated);
        int iter = 0;
        // Two passes; the else path doubles seed1 each time it is taken.
        while (iter < 2) {
            if (((seed1 | seed4) ^ seed1 & 0x251) < seed2) {
                seed4 += (seed2 ^ left) - ((seed | seed4) ^ seed4 & 0x218);
            } else {
                seed1 += seed1;
            }
            iter++;
        }
        return Integer.rotateLeft(seed4 - seed4 ^ seed4, 13) ^ seed1 ^ (seed2 ^ (seed2 + seed2) * 141);
    }

    /** Generates a sequence of long values whose length is given by start, capped at 64. */
    public List<Long> generateLongSequence(int start) {
        int mixVal = seed ^ start;
        int threshold = 539058409;
        int energy = Integer.reverse(mixVal) ^ 0x202160E9;
        List<Long> out = new ArrayList<>();
        // The length is start clamped to 0 to 64: start = -5 gives an empty list, 10 gives ten
        // values and 100 gives 64.
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            threshold ^= (threshold << (threshold & 31)) + (threshold + mixVal);
            // mixVal is doubled less the index on each step, wrapping in int arithmetic.
            mixVal += mixVal - i;
            energy += threshold ^ energy;
            for (int j = 0; j < 4; j++) {
                energy ^= mixVal - threshold - (mixVal ^ energy);
            }
            // Each value packs the mixed int into the high word and threshold's raw bits into the
            // low word.
            out.add((long) (Integer.rotateLeft(threshold, 7) + energy ^ mixVal) << 32 ^ threshold & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Reduces an array of longs to a folded representation. */
    public long foldLongArray(long[] arr) {
        int seedA = seed;
        int accum = 539058489;
        int mixB = Integer.bitCount(seedA) ^ 0x20216139;
        // Only the first 32 elements are used, read from the last of them back to index 0; with 40
        // elements, indices 31 down to 0 are read and 32 to 39 ignored.
        int reps = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < reps; i++) {
            long v = arr[reps - 1 - i];
            // v ^ v >>> 32 xors the long's two halves and the int cast keeps the low 32 bits of
            // that, so both halves of each element affect word.
            int word = mixB - (((int) (v ^ v >>> 32) + seedA) * 513 + seed * accum);
            int t = accum - (seedA - word);
            int sum = t + word;
            seedA -= sum;
            int self = seedA | seedA;
            int folded = word ^ (sum * 51 ^ (seedA & 0x2CF ^ self));
            mixB = folded ^ folded + t ^ (seedA & 0xFF ^ self);
            for (int k = 0; k < 2; k++) {
                int extra = mixB + seedA;
                mixB += extra * 269 + extra * 889;
            }
            accum = t ^ (Integer.bitCount(seed) ^ mixB);
        }
        // The result packs a mix of accum, seedA and mixB into the high word and accum into the
        // low word; a null or empty array returns a value set by seed alone.
        return (long) (Integer.rotateLeft(accum, 22) ^ seedA ^ mixB) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /** Splits a string at seed-driven boundaries. */
    public List<String> splitByHashBoundary(String text) {
        int mask = seed;
        int ptr = 539058506;
        int mod = Integer.reverseBytes(mask) ^ 0x2021614A;
        String cut = text == null ? "" : text;
        // A null string is read as empty, and the first 64 characters are walked from the end back
        // to index 0.
        int j = Math.min(cut.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < j; k++) {
            char ch = cut.charAt(j - 1 - k);
            // ptr and mod are rebuilt only from seed, mask and each other, never from ch, so where
            // pieces end depends on position and seed but not on the characters.
            int t = ptr + (ptr + seed);
            mod = (mod ^ (mask ^ mask)) - ((t | seed) ^ t & 0x108);
            int u = t + ((seed | t) ^ t & 0x20A);
            ptr = u ^ (Integer.rotateRight(u, u & 31) ^ (u ^ u));

            sb.append(ch);
            // A piece ends after the current character when bits 1 and 2 of (rotateLeft(ptr, 6) -
            // mod) ^ mask are both clear.
            if ((6 & (Integer.rotateLeft(ptr, 6) - mod ^ mask)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover piece is added only if non-empty, so no piece is empty, and joining the
        // pieces gives the first 64 characters reversed; for example "abc" read as c, b, a might
        // give ["cb", "a"].
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Splits a string where a bit of the mixed state is clear. */
    public List<String> splitByHashBit(String text) {
        int menv = seed;
        int base0 = 539057837;
        int ptr2 = Integer.reverse(menv) ^ 0x20215EAD;
        String cut = text == null ? "" : text;
        int j = Math.min(cut.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < j; k++) {
            // Characters are taken from the end of the first 64 back to the start, as in
            // splitByHashBoundary.
            char ch = cut.charAt(j - 1 - k);
            // prod, ptr2, base0 and menv are built from seed and each other only, so the split
            // points here also depend on position and seed, not on the characters.
            int prod = menv * base0;
            for (int iter = 4; iter > 0; iter--) {
                if (ptr2 - prod == ptr2) {
                    ptr2 -= (ptr2 + ptr2) * 39;
                } else {
                    base0 += (base0 + prod) * 475;
                }
            }
            base0 ^= Integer.rotateRight(prod, seed & 31);
            menv = (Integer.bitCount(ptr2 ^ base0) ^ base0) + (seed ^ ptr2);
            sb.append(ch);
            // A piece ends when bit 2 of rotateLeft(base0, 27) ^ menv ^ ptr2 is clear; the
            // trailing check below keeps empty pieces out.
            if (((Integer.rotateLeft(base0, 27) ^ menv ^ ptr2) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Returns running sums of values mixed from the seed. */
    public long[] accumulateLongsMixed(int[] seeds) {
        int left = seed;
        int mid = Integer.reverseBytes(left) ^ 0x20215F03;
        // A null array gives a zero-length result; at most 32 running sums are produced.
        int len = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] res = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = seeds[idx];
            // The low two bits of the reversed mid pick one of four updates, with default handling
            // 3.
            switch ((Integer.reverse(mid) ^ 0x20215F03) & 3) {
                case 0: mid ^= 0x20215E00; break;
                case 1: left ^= (mid ^ left) - (Integer.bitCount(left) ^ 0x20215F03); break;
                case 2: mid = mid + mid ^ (left + 539057923) * 411; break;
                default: left += 1078115846; break;
            }

            int right = left - mid * 539057923;
            mid = right - 539057923 - (seed + right);
            left = (right + 539057923) * 479 - 539057408;

            // The high word comes from left and mid and the low word is a fixed constant; sum
            // grows with wrapping long addition and res[idx] holds the total after idx + 1 steps.
            sum += (long) (Integer.rotateLeft(539057923, 30) ^ left ^ mid) << 32 ^ 539057923 & 0xFFFFFFFFL;
            res[idx] = sum;
        }
        return res;
    }

    /** Produces a string by consuming characters sequentially. */
    public String mixString(String data) {
        int hsrc = seed;
        int seqB = 539058216;
        int seqA = Integer.reverseBytes(hsrc) ^ 0x20216028;
        String txt = data == null ? "" : data;
        // A null string is read as empty; the first 64 characters are consumed front to back.
        int lim = Math.min(txt.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            char ch = txt.charAt(pos);
            int hmix = seqB + (seed * seqA ^ Integer.rotateRight(seqB, seqA & 31));
            for (int step = 0; step < 3; step++) {
                // The character enters hsrc on each of the three passes, and seqA is then rebuilt
                // from hmix and the new hsrc.
                hsrc -= seqA ^ seqA ^ ((hsrc | ch) ^ hsrc & 0x1ED);
                seqA -= seqA + hmix ^ seqA + hsrc;
            }
            int shifted = seqA >>> (hsrc & 31);
            hsrc = Integer.highestOneBit(seed) ^ hmix ^ (hmix + seed) * 379;
            seqB = hmix - (hmix * hsrc - hmix * shifted);
            seqA = (Integer.highestOneBit(shifted) ^ seqB) - (shifted + seqB) * 419;
            // Six bits plus 32 put every output character in 32 to 95, space through underscore;
            // for example a masked 33 gives 65, 'A'. The output has one character per character
            // read.
            res.append((char) (((Integer.rotateLeft(seqB, 4) ^ hsrc ^ seqA) & 0x3F) + 32));
        }
        return res.toString();
    }

    /** Folds up to 16x16 matrix entries into a long. */
    public long hashIntMatrix(int[][] mat) {
        int sum = seed;
        int seq2 = 539057811;
        int seq = Integer.bitCount(sum) ^ 0x20215E93;
        // Up to 16 rows are read, null rows are skipped, and each row is cut to 16 columns, so
        // jagged rows are handled; a null or empty matrix returns a value set by seed alone.
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = mat[r][c];
                seq = sum + seq + seq;
                int t = sum + (seq + seq) * 87;
                int u = t ^ Integer.rotateRight(t, seq2 & 31) - (seq - seq2);
                for (int l = 2; l > 0; l--) {
                    // Two passes with l equal to 2 then 1; the signed comparison decides whether
                    // seq2 or u changes.
                    if ((Integer.reverseBytes(seed) ^ seq) >= l) {
                        seq2 -= seed * seq + (seq + seq2) * 965;
                    } else {
                        u ^= seq2 - seq2 ^ Integer.rotateLeft(seq2, seed & 31);
                    }
                }
                sum = u + (Integer.rotateLeft(seq2, u & 31) + (Integer.reverseBytes(u) ^ u));
                // The entry v is used only here, as a shift distance, so entries that agree in
                // their low five bits have the same effect; the branch decides whether seq or seq2
                // is rebuilt.
                if (sum << (v & 31) != seq2) {
                    int d = seq - (seq + seq2);
                    seq = d + (d - seq2);
                } else {
                    seq2 = (seq >> (seq & 31)) + (seq2 + sum) * 849 ^ seq2;
                }
            }
        }
        // The high word mixes seq2, sum and seq, and the low word is seq2's raw bits.
        return (long) (Integer.rotateLeft(seq2, 10) ^ sum ^ seq) << 32 ^ seq2 & 0xFFFFFFFFL;
    }

    /** Splits the reversed string into tokens at seed-driven boundaries. */
    public String[] splitStringTokens(String src) {
        int out = seed;
        int val = 539058223;
        int bits = Integer.bitCount(out) ^ 0x2021602F;
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The first 64 characters are read from the end back to index 0, and each one feeds
            // tmp, so here the split points depend on the characters too.
            char c = s.charAt(len - 1 - idx);
            int tmp = (out + (bits + val)) * val + (seed + bits) + (val + c);
            int k = val - (tmp + bits - ((bits | bits) ^ bits & 0x255));
            if ((k ^ c) != tmp) {
                tmp ^= Integer.rotateRight(k, tmp & 31);
                val = k - Integer.rotateRight(tmp, c & 31);
            } else {
                val = k ^ tmp + k;
            }
            out = tmp ^ (seed + val) * 693;
            buf.append(c);
            // A token ends when bit 2 of rotateLeft(val, 28) ^ out ^ bits is clear; no token is
            // empty, and joining them gives the reversed first 64 characters.
            if (((Integer.rotateLeft(val, 28) ^ out ^ bits) & 4) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /** Copies the map, appending a prefix and a hash suffix to each key. */
    public Map<String, String> prefixMapEntries(Map<String, String> entries, String pref) {
        int wk = seed;
        int idx = 539057958;
        int ctr = Integer.bitCount(wk) ^ 0x20215F26;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix acts as empty; null keys and values
        // become "null" through String.valueOf.
        if (entries == null) return result;
        String pfx = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> ent : entries.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int code = k.hashCode();
            idx ^= ctr + ctr;
            int t = ctr ^ ctr ^ (wk ^ code);
            Integer.lowestOneBit(seed);
            // wk is updated twice from t, idx and itself before ctr is recomputed.
            for (int r = 0; r < 2; r++) {
                wk += t ^ idx ^ ((wk | wk) ^ wk & 0x207);
            }
            ctr = t + (t - seed - Integer.rotateLeft(wk, t & 31));
            // The low two bits of the rotated wk select the update; 2 and 3 both take default.
            switch (Integer.rotateLeft(wk, idx & 31) & 3) {
                case 0: idx += wk - code ^ ((seed | idx) ^ idx & 0x2F4); break;
                case 1: wk += wk * wk; break;
                default: wk -= wk + ctr + (Integer.highestOneBit(code) ^ ctr); break;
            }
            // The suffix is the mixed int in unsigned hex, one to eight digits; entries that
            // produce the same final key overwrite each other, keeping the later value.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(idx, 13) + ctr ^ wk);
            result.put(key, String.valueOf(ent.getValue()));
        }
        return result;
    }

    /** Combines two integers with the seed. */
    public int mixIntsWithKey(int a, int b) {
        int m1 = b ^ a ^ seed;
        int m3 = 539058406;
        int m2 = Integer.reverseBytes(m1) ^ 0x202160E6;
        int outPart;
        // 539058406 - seed equals 539058406 only when seed is 0, so any nonzero seed takes the
        // first branch.
        if (539058406 - seed != 539058406) {
            int t = Integer.lowestOneBit(m2) ^ 0x202160E6;
            outPart = (m1 + seed) * 575 ^ t;
            m3 = 0x202160E6 ^ (Integer.lowestOneBit(a) ^ m2);
        } else {
            outPart = m1 - Integer.rotateLeft(539058406, m1 & 31);
        }

        int outRes = Integer.rotateRight(outPart, seed & 31) ^ m2;
        // Parsed as outRes ^ (rotateLeft(m3, 21) ^ (m3 + seed + ((outRes >> (outRes & 31)) +
        // seed))).
        return outRes ^ (Integer.rotateLeft(m3, 21) ^ m3 + seed + ((outRes >> (outRes & 31)) + seed));
    }

    /** Counts characters into 14 buckets. */
    public int[] charHistogram(String txt) {
        int acc = seed;
        Integer.reverse(acc);
        String c = (txt == null) ? "" : txt;
        // A null string yields fourteen zeros; only the first 64 characters are read, front to
        // back.
        int len = Math.min(c.length(), 64);
        int[] histF = new int[14];
        int state = 539058276;

        for (int i = 0; i < len; i++) {
            char ch = c.charAt(i);
            int t = state * ch + Integer.rotateLeft(state, state & 31);
            state = acc - seed + t;
            int iter;
            int loop = 2;
            // With loop = 2 the do-while body runs twice; iter keeps only the last pass's value
            // while acc is updated both times.
            do {
                iter = seed * acc + state * ch;
                acc += (acc | acc) ^ acc & 0x279;
            } while (--loop > 0);
            for (int r = 0; r < 3; r++) {
                iter = iter + (acc * ch - (state + iter)) + (state >>> (state & 31));
            }
            // The masked index lies in 0 to 13 and each character adds 1 to 4, so the counts sum
            // to between len and 4 * len.
            histF[((Integer.rotateLeft(state, 27) - iter ^ acc) & 0x7FFFFFFF) % 14] += (iter & 3) + 1;
        }
        return histF;
    }

    /** Folds up to 32 longs, walked from the end, into one value. */
    public long foldLongs(long[] l) {
        int mid = seed;
        int tR = 539057860;
        int mR = Integer.reverseBytes(mid) ^ 0x20215EC4;
        // Only the first 32 elements are used, read from the last of them back to index 0.
        int len = (l == null) ? 0 : Math.min(l.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = l[len - 1 - idx];
            int t = mid << (mR & 31) ^ ((mR | mR) ^ mR & 0x231);
            int itr = 2;
            while (itr-- > 0) {
                mid += mid - seed;
                mR ^= t * seed;
            }
            // The long enters only here, as the xor of its two halves cut to an int.
            tR = (mR ^ t) + Integer.rotateLeft(mid, seed & 31) + (int) (val ^ val >>> 32);
            mid += (mR | tR) ^ mR & 0x2E ^ Integer.rotateLeft(tR, mR & 31);
            int inn = 1;
            while (inn-- > 0) {
                mR -= tR >>> (seed & 31) ^ (tR ^ mid);
                tR ^= (mid | tR) ^ mid & 0x221;
            }
        }
        // The high word mixes tR, mR and mid, and the low word is tR's raw bits; with no elements
        // the result comes from seed alone.
        return (long) (Integer.rotateLeft(tR, 15) + mR ^ mid) << 32 ^ tR & 0xFFFFFFFFL;
    }

    /** Combines two integers with the seed. */
    public int combineInts(int a, int b) {
        int c0 = b ^ a ^ seed;
        Integer.bitCount(c0);
        int bb = 539057698;
        int aa = c0 * 539057698;
        int it = 4;
        // The body runs four times with it equal to 3, 2, 1 and 0, and bb is replaced by bb - bb *
        // bb on each pass.
        while (it-- > 0) {
            bb -= bb * bb;
            c0 += (aa | it) ^ aa & 0x39D ^ ((bb | it) ^ bb & 0x160);
        }
        int mixed = bb + (aa * seed ^ aa + bb);
        int shift = mixed & 31;
        int out = mixed << shift;
        // The low two bits of reverseBytes(mixed) ^ out pick one of four updates; case 3 changes
        // mixed rather than out.
        switch ((Integer.reverseBytes(mixed) ^ out) & 3) {
            case 0: out ^= a * out; break;
            case 1: out += Integer.rotateRight(out, seed & 31) + (out << (out & 31)); break;
            case 2: out ^= (a | mixed) ^ mixed & 0x36B; break;
            case 3: mixed ^= Integer.rotateRight(mixed, shift) - ((a | c0) ^ c0 & 0x250); break;
            default: out = c0 * out ^ c0 - out; break;
        }
        // Parsed as (rotateLeft(mixed, 24) - out) ^ c0.
        return Integer.rotateLeft(mixed, 24) - out ^ c0;
    }

    /** Produces a running accumulation of values mixed from the input elements. */
    public long[] accumulateLongsAlt(int[] src) {
        int e1 = seed;
        int tot = 539058352;
        int alt = Integer.bitCount(e1) ^ 0x202160B0;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] res = new long[n];
        long sum = 0L;

        for (int cnt = 0; cnt < n; cnt++) {
            int v = src[cnt];
            // Two passes; the element v matters only through its low five bits as a rotate
            // distance, and only when the first branch runs.
            for (int ti = 0; ti < 2; ti++) {
                if (alt - e1 != 28) {
                    tot += (Integer.lowestOneBit(seed) ^ tot) - Integer.rotateLeft(e1, v & 31);
                } else {
                    tot = (e1 << (ti & 31)) + (tot + alt) * 621;
                }
            }
            int buf = e1 ^ alt * tot;
            tot = (tot + alt) * 471 + (buf + seed) ^ buf * buf + (seed ^ alt);
            // tot * tot wraps in int, so this signed test compares the wrapped square with tot,
            // not the true square.
            if (tot * tot > tot) {
                e1 = buf - (buf - tot - (alt + tot) * 301);
                alt -= Integer.rotateRight(tot, tot & 31);
            } else {
                e1 = buf ^ (Integer.bitCount(tot) ^ alt ^ ((seed | tot) ^ tot & 0x35));
            }
            // The mixed high word and tot's low word are subtracted from sum, and res[cnt] holds
            // the running total after cnt + 1 elements.
            sum -= (long) (Integer.rotateLeft(tot, 31) ^ e1 ^ alt) << 32 ^ tot & 0xFFFFFFFFL;
            res[cnt] = sum;
        }
        return res;
    }

    /** Derives up to 32 bytes from the input bytes and a mask. */
    public byte[] xorBytes(byte[] data, int mask) {
        int k = mask ^ seed;
        int off = 0x20215E10 ^ Integer.bitCount(k);
        // A null array gives a zero-length result; at most 32 bytes are produced.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] bb = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            // b is a signed byte, so 0xFF arrives as -1 when added to off.
            byte b = data[idx];
            int ptr = k - off;
            off -= ptr * k - (Integer.lowestOneBit(ptr) ^ off);
            int extra = ptr + ((b + off) * 655 + ((off | off) ^ off & 0x57));
            int run = 4;
            // Four passes with run equal to 3, 2, 1, 0; a pass changes k only when the masked
            // value equals run, and otherwise squares into off.
            while (run-- > 0) {
                if (((k | seed) ^ k & 0x2EE) != run) {
                    off -= off * off;
                } else {
                    k ^= k >> (seed & 31) ^ off << (k & 31);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            bb[idx] = (byte) (Integer.rotateLeft(extra, 27) + off ^ k);
        }
        return bb;
    }

    /** Produces a new array of mixed values, one per input element. */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int frq = 539057776;
        int s2 = Integer.bitCount(state) ^ 0x20215E70;
        // A null array gives a zero-length result; at most 32 positions are produced.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] acc = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rev = Integer.reverse(state) ^ frq;
            int shift = frq & 31;
            int s1 = rev + (frq >>> shift);
            int off = s2 - (Integer.rotateRight(s2, shift) - (s2 << (s1 & 31)));
            int t = frq ^ (seed + off) * 291;
            // Three passes that rebuild off from s1, t and seed.
            for (int l = 0; l < 3; l++) {
                int u = (s1 >> (t & 31)) + (s1 - t);
                off = u + (u - t + (seed ^ t));
            }
            frq = t - (off >>> (off & 31));
            s2 = off ^ frq + s1;
            state = s1 ^ ((frq | frq) ^ frq & 0x3BD) + (s1 << (s2 & 31));
            // Parsed as (rotateLeft(frq, 15) - s2) ^ state; frq, s2 and state carry to the next
            // position.
            acc[i] = Integer.rotateLeft(frq, 15) - s2 ^ state;
        }
        return acc;
    }

    /** Derives up to 32 bytes from the input bytes and a salt. */
    public byte[] transformBytes(byte[] src, int salt) {
        int dir = salt ^ seed;
        int base = 539058129;
        int rev = Integer.reverseBytes(dir) ^ 0x20215FD1;
        // A null array gives a zero-length result; at most 32 bytes are produced.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] outArr = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            byte b = src[idx];
            // The low two bits of (base | dir) ^ (base & 0x31D) pick the update; the input byte
            // enters only in case 3, so at positions where another case runs the byte does not
            // affect the state.
            switch (((base | dir) ^ base & 0x31D) & 3) {
                case 0: rev += rev - rev ^ Integer.rotateLeft(dir, base & 31); break;
                case 1: rev ^= seed * dir; break;
                case 2: base = base & 0x1CD ^ (base | base); break;
                case 3: dir = (b + rev) * 707 - (dir + base) * 25; break;
                default: rev ^= ((rev | base) ^ rev & 0xFD) + rev * base; break;
            }
            base += Integer.rotateRight(dir, rev & 31);
            rev = rev ^ (seed ^ base) + (rev + rev) ^ (Integer.highestOneBit(base) ^ dir);
            dir ^= ((rev | base) ^ rev & 0x351) + (dir - dir);
            // Parsed as (rotateLeft(base, 24) + rev) ^ dir, cut to its low 8 bits.
            outArr[idx] = (byte) (Integer.rotateLeft(base, 24) + rev ^ dir);
        }
        return outArr;
    }

    /** Hashes a string with a salt; only the string's length affects the result. */
    public int hashStringPair(String text, int fallback) {
        int p1 = fallback ^ seed;
        int p2 = 539057717;
        int p3 = Integer.reverseBytes(p1) ^ 0x20215E35;
        String s = (text == null) ? "" : text;
        // Only the count of characters, capped at 64, sets how many rounds run.
        int limit = Math.min(s.length(), 64);

        for (int len = 0; len < limit; len++) {
            s.charAt(len);
            int cStates = p2 ^ ((seed | p2) ^ p2 & 0x372) - p3 * p1;
            int trans = cStates ^ Integer.rotateRight(p1, cStates & 31) - Integer.rotateLeft(p3, p1 & 31);
            for (int reps = 0; reps < 2; reps++) {
                int step;
                // Precedence gives (trans | p1) ^ (trans & 0x3A1) compared signed with p1; the
                // else branch adds nothing to trans.
                if (((trans | p1) ^ trans & 0x3A1) <= p1) {
                    step = p3 >> (seed & 31) ^ (trans + seed) * 805;
                } else {
                    step = trans - trans;
                }
                trans += step;
            }
            p1 = seed + p3;
            int rounds = 3;
            // The do-while runs three times, each pass choosing by whether trans rotated by p1's
            // low five bits equals p1.
            do {
                if (Integer.rotateLeft(trans, p1 & 31) != p1) {
                    p1 ^= trans + seed - (p1 - seed);
                } else {
                    p1 -= (trans | trans) ^ trans & 0x29B;
                }
            } while (--rounds > 0);
            p2 = trans - (p3 >>> (trans & 31) ^ p3 >>> (p3 & 31));
        }
        // Parsed as rotateLeft(p2, 2) ^ p1 ^ p3; with an empty string the loop never runs and the
        // result depends only on fallback and seed.
        return Integer.rotateLeft(p2, 2) ^ p1 ^ p3;
    }

    /** Counts characters into 7 buckets. */
    public int[] charHistogramSeven(String src) {
        int st = seed;
        int acc = 539058344;
        int r = Integer.bitCount(st) ^ 0x202160A8;
        String s = (src == null) ? "" : src;
        // A null string yields seven zeros; only the first 64 characters are read, front to back.
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int chShift = ch & 31;
            int q = acc - (acc - ch ^ Integer.rotateLeft(r, chShift));
            // The loop runs four times; afterwards r is 0, so the increment below is always 1 and
            // the buckets sum to the number of characters read.
            for (int k = 4; k-- > 0;) {
                r = st ^ st;
                q = Integer.rotateRight(r, st & 31);
            }
            int stShift = st & 31;
            acc = q - (r - ch + (st << stShift)) + (st << (r & 31));
            // The signed test acc + r < st decides whether acc is recomputed from st or st is
            // advanced from acc.
            if (acc + r < st) {
                int t = st - ch;
                acc = t ^ t - seed + Integer.rotateLeft(st, stShift);
            } else {
                st = Integer.rotateLeft(acc, chShift) + Integer.rotateRight(st, seed & 31);
            }
            // Masking the sign bit keeps the index in 0 to 6.
            buckets[((Integer.rotateLeft(acc, 15) ^ st ^ r) & 0x7FFFFFFF) % 7] += (r & 3) + 1;
        }

        return buckets;
    }

    /** Returns a scaled copy of each double using seeded integer ops. */
    public double[] scaleDoublesAlt(double[] sc) {
        int p3 = seed;
        int p2 = 539057816;
        int p1 = Integer.reverseBytes(p3) ^ 0x20215E98;
        // A null array gives a zero-length result; at most 32 values are scaled, and each enters
        // through the low 32 bits of its bit pattern.
        int n = sc == null ? 0 : Math.min(sc.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(sc[i]);
            for (int jj = 0; jj < 4; jj++) {
                // p1 - p1 == p3 holds only when p3 is 0; otherwise p2 is lowered on each of the
                // four passes.
                if (p1 - p1 == p3) {
                    p1 = Integer.reverseBytes(p1) ^ p3;
                } else {
                    p2 -= Integer.highestOneBit(p1) ^ p3;
                }
            }
            int diff = p3 - v;
            // The low two bits of p3 - v choose the update; 2 and 3 both take default.
            switch (diff & 3) {
                case 0: p1 += p1 + v ^ p1 + p3; break;
                case 1: p2 -= Integer.reverseBytes(p1) ^ p3; break;
                default: p1 -= (p3 + p2) * 29 + (p3 - seed); break;
            }
            int t = p3 ^ diff;
            p1 ^= Integer.rotateLeft(t, p2 & 31) + p2 * p1;
            p3 = t + ((v + t) * 491 ^ (seed + p1) * 219);
            // The factor runs from 1 to 128 and the divisor |p1| + 1 is at least 1, so the result
            // is sc[i] times a finite ratio.
            out[i] = sc[i] * (((Integer.rotateLeft(p2, 2) - p1 ^ p3) & 0x7F) + 1.0) / (Math.abs((double) p1) + 1.0);
        }
        return out;
    }

    /** Combines two integers into a long value. */
    public long mixLongPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        int pick = Integer.bitCount(mixed) ^ 0x20215FE9;
        int step = 4;
        while (step-- > 0) {
            // The test holds only when highestOneBit(mixed) ^ pick equals pick, which is only when
            // mixed is 0.
            if ((Integer.highestOneBit(mixed) ^ pick) == pick) {
                pick = Integer.bitCount(seed) ^ mixed;
            } else {
                pick -= pick * 539058153 - (Integer.reverse(step) ^ mixed);
            }
        }
        int variance = mixed + Integer.rotateRight(mixed, pick & 31);
        Integer.reverse(left);
        for (int adj = 0; adj < 4; adj++) {
            variance ^= (seed ^ variance) - (Integer.highestOneBit(539058153) ^ pick);
        }
        int scaled = variance - (0 - (539058153 + variance) * 179);
        int adjusted = pick - seed * 539058153;
        // Long operands avoid the Math.abs overflow for Integer.MIN_VALUE; lhs is at least 1 and
        // rhs at least 234, so Euclid's loop starts with rhs nonzero. Example: left = 0, right = 0
        // and a low byte of 10 give lhs 11 and rhs 234, which reduce to 1.
        long lhs = Math.abs((long) left) + (scaled & 0xFF) + 1L;
        long rhs = Math.abs((long) right) + 233 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rhs != 0) {
            long tmp = lhs % rhs;
            lhs = rhs;
            rhs = tmp;
        }
        // Parsed as lhs ^ (scaled ^ (rotateLeft(539058153, 30) + adjusted)); the int is
        // sign-extended, so a negative value flips the upper 32 bits.
        return lhs ^ (scaled ^ Integer.rotateLeft(539058153, 30) + adjusted);
    }

    /** Returns a scaled copy of each double using seeded integer ops. */
    public double[] scaleDoublesMixed(double[] sc) {
        int ha = seed;
        int hc = 539057695;
        int hb = Integer.reverse(ha) ^ 0x20215E1F;
        // A null array gives a zero-length result; at most 32 values are scaled.
        int n = sc == null ? 0 : Math.min(sc.length, 32);
        double[] pack = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(sc[i]);
            int j = 4;
            while (j-- > 0) {
                if ((seed ^ ha) < hc) {
                    hb += (hb + ha) * 327;
                } else {
                    ha = Integer.rotateLeft(hb, ha & 31) + (hc ^ j);
                }
            }
            int z = Integer.rotateLeft(ha, ha & 31) - (ha - seed);
            for (int k2 = 0; k2 < 4; k2++) {
                hb ^= ha + z;
                z -= hb - k2;
            }
            hb += hb - seed;
            hc = Integer.reverse(hb) ^ hb;
            // ha, hb and hc are built from seed and position alone, so out[i] is sc[i] times a
            // ratio fixed by i: a factor from 1 to 128 over |hb| + 1.
            pack[i] = sc[i] * (((Integer.rotateLeft(hc, 15) + hb ^ ha) & 0x7F) + 1.0) / (Math.abs((double) hb) + 1.0);
        }
        return pack;
    }

    /** Folds up to 16x16 matrix entries into a long. */
    public long hashIntMatrixAlt(int[][] matrix) {
        int iz = seed;
        int ix = 539057872;
        int iy = Integer.reverse(iz) ^ 0x20215ED0;
        // Up to 16 rows are read, null rows skipped, and each row cut to 16 columns; a null or
        // empty matrix returns a value set by seed alone.
        int edge = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int mx = 0; mx < edge; mx++) {
            int[] ray = matrix[mx];
            if (ray == null) {
                continue;
            }
            int lim = Math.min(ray.length, 16);
            for (int my = 0; my < lim; my++) {
                int v4 = matrix[mx][my];
                int prod = iz * ix;
                iy = iy ^ prod ^ prod;
                int mid = iz + seed + Integer.rotateLeft(iy, v4 & 31);
                iz = mid + mid - (seed ^ ix);

                // The low two bits of ix rotated right by iz's low five bits pick one of four
                // updates.
                switch (Integer.rotateRight(ix, iz & 31) & 3) {
                    case 0: iy ^= (iz | v4) ^ iz & 0x34E; break;
                    case 1: iy -= (iz + ix) * 77; break;
                    case 2: iz ^= (ix | iz) ^ ix & 0x3D7; break;
                    case 3: iy -= iy + ix; break;
                    default: ix += Integer.lowestOneBit(iy) ^ iy; break;
                }
                // Four rounds fold ix and the entry v4 into iz.
                for (int round = 0; round < 4; round++) {
                    int t = iz ^ (iz ^ ix) - (ix + v4) * 477;
                    iz = t - ((ix | t) ^ ix & 0x14B);
                }
            }
        }
        // The high word mixes ix, iy and iz, and the low word is ix's raw bits.
        return (long) (Integer.rotateLeft(ix, 15) - iy ^ iz) << 32 ^ ix & 0xFFFFFFFFL;
    }

    /** Builds a map of trimmed string descriptors with occurrence counts. */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int h1 = seed;
        int h3 = 539058158;
        int h2 = Integer.reverseBytes(h1) ^ 0x20215FEE;
        // A null array gives an empty map, and only the first 32 tokens are counted.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            int code = (tk == null) ? 0 : tk.hashCode();
            int diff = h3 - h3;
            h2 ^= diff * h1;
            int shift = code & 31;
            int rot = h1 * h1 + Integer.rotateLeft(h2, shift);
            int r = rot - ((rot | h2) ^ rot & 0x35E ^ h2 >> (h2 & 31)) + Integer.rotateRight(diff, diff & 31);
            // The low two bits of h2 * r select the update; default handles 3.
            switch (h2 * r & 3) {
                case 0: r += seed + diff - Integer.rotateRight(r, r & 31); break;
                case 1: r -= ((code | r) ^ r & 0xC1) - (diff + diff); break;
                case 2: h2 -= (code | h2) ^ h2 & 0x3C3; break;
                default: r += (diff >> (seed & 31)) + (Integer.lowestOneBit(code) ^ r); break;
            }
            h3 = diff + (Integer.rotateLeft(r, shift) + (seed + h2));
            h1 = (r | h2) ^ h2 & 0x232 ^ h2 >>> 1;
            // The key is the trimmed token, or "" for null, plus a hex suffix from "0" to "1f";
            // repeats of a key add 1 to its count and first-seen order is kept.
            String key = (tk == null ? "" : tk.trim())
                    + Integer.toHexString((Integer.rotateLeft(h3, 8) - h2 ^ h1) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** Splits a string at seed-driven boundaries. */
    public List<String> splitOnMaskBoundary(String txt) {
        int m2 = 539058222;
        int m4 = Integer.reverse(seed) ^ 0x2021602E;
        List<String> ret = new ArrayList<>();
        String strz = (txt == null) ? "" : txt;
        // A null string is read as empty, and the first 64 characters are walked front to back.
        int ln = Math.min(strz.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            char ch = strz.charAt(i);
            int j = 1;
            while (j-- > 0) {
                // The body runs once, folding the character into m2.
                m2 = (m2 ^ ch) + (seed + m4) * 569;
            }
            int b = m4 ^ (m4 + ch) * 369 - (m2 + seed) * 423;
            int sq = m2 * m2;
            // Precedence gives ((b | sq) ^ (b & 0x1EF)) & 3 as the selector; default handles 3.
            switch (((b | sq) ^ b & 0x1EF) & 3) {
                case 0: m2 += sq + ch ^ m2 + b; break;
                case 1: m2 ^= (sq + b) * 499 ^ b - ch; break;
                case 2: sq = m2 - seed; break;
                default: b += b + b - ((m2 | m2) ^ m2 & 0x228); break;
            }
            m4 = b - (Integer.bitCount(sq) ^ m2 ^ sq + ch);
            sb.append(ch);
            // A piece ends when bits 0 and 2 of rotateLeft(m2, 17) ^ sq ^ m4 are both clear;
            // joining the pieces gives the first 64 characters in their original order.
            if (((Integer.rotateLeft(m2, 17) ^ sq ^ m4) & 5) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            ret.add(sb.toString());
        }
        return ret;
    }

    /** Maps each of up to 64 characters to a printable character. */
    public String mixStringChars(String q) {
        int msk = seed;
        int front = 539057850;
        int opc = Integer.reverse(msk) ^ 0x20215EBA;
        String st = (q == null) ? "" : q;
        // A null string gives an empty result; one output character is made per character read, up
        // to 64.
        int ln = Math.min(st.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            char ch = st.charAt(i);
            int span = msk + (msk + msk - (opc << (opc & 31)));
            int tail = opc + (opc >>> (span & 31));
            int r = span ^ ch ^ ((front | seed) ^ front & 0x3B0);
            // When tail ^ r equals 9, (r + seed) * 73 replaces the shift of r before the xor with
            // tail.
            opc = ((tail ^ r) != 9 ? r >> (tail & 31) : (r + seed) * 73) ^ tail;
            msk = front << (front & 31);
            front = (msk + opc) * 47;
            // Six bits plus 32 put every output character in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(front, 27) + opc ^ msk) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Performs a seeded hash transformation on a single integer. */
    public int scrambleIntAlt(int v) {
        int v1 = seed ^ v;
        int v2 = Integer.reverseBytes(v1) ^ 0x20215F58;
        int v3 = v1 ^ (Integer.lowestOneBit(v) ^ v2);
        int v4 = 539058008 - (v2 + v2) * 545;
        for (int ct = 0; ct < 4; ct++) {
            // v4 and v2 stay fixed here, so the four passes lower v3 by 4 * (v4 - v2) with int
            // wrapping; for example v4 - v2 = 10 lowers v3 by 40.
            v3 -= v4 - v2;
        }
        int v5;
        // v4 - v == v4 holds only when v is 0, so only an input of 0 takes the first branch.
        if (v4 - v == v4) {
            v3 += Integer.rotateRight(v4, v & 31) ^ (Integer.highestOneBit(v) ^ v2);
            v5 = ((seed | v4) ^ v4 & 0x6D) - (v4 + v3) * 515;
        } else {
            v5 = Integer.rotateRight(v3, v & 31);
        }
        int v6 = v3 + v5;
        // The rotated value is v4 + (v6 >>> (v & 31)) - (v6 - v2), and its result is xored with v6
        // and v2.
        return Integer.rotateLeft(v4 + (v6 >>> (v & 31)) - (v6 - v2), 13) ^ v6 ^ v2;
    }

    /** Copies the map, appending a prefix and a hash suffix to each key. */
    public Map<String, String> prefixMapValues(Map<String, String> vals, String pre) {
        int x = seed;
        int z = 539057529;
        int y = Integer.reverseBytes(x) ^ 0x20215D79;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix acts as empty; null keys and values
        // become "null".
        if (vals == null) return res;
        String pfx = (pre == null) ? "" : pre;

        for (Map.Entry<String, String> entry : vals.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two passes; the signed test of x shifted by its own low five bits picks how z
                // changes, and x does not change inside the loop.
                if (x << (x & 31) > x) {
                    z ^= seed ^ y ^ ((z | z) ^ z & 0x381);
                } else {
                    z += (y + z) * 23;
                }
            }
            int u = y + ((Integer.reverseBytes(x) ^ x) - (x - h));
            z += Integer.rotateRight(x, x & 31);
            x ^= z + z;
            for (int j = 0; j < 2; j++) {
                // Two passes that add to u either x - seed or a rotated x mix, chosen by a signed
                // comparison of u ^ seed with z.
                u += (u ^ seed) > z ? x - seed : Integer.rotateLeft(x, z & 31) ^ ((x | u) ^ x & 0x380);
            }
            y = u - u * x;
            // Keys get the prefix and a hex suffix of one to eight digits while values are kept as
            // strings; entries with the same final key overwrite each other, keeping the later
            // value.
            String name = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 5) - y ^ x);
            res.put(name, String.valueOf(entry.getValue()));
        }
        return res;
    }
}
