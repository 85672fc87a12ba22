/*
 * Deterministic 32-bit mixing routines driven by the public seed field: scalar and pair mixers,
 * int and byte array transforms, string splitters, character histograms, bucketing maps,
 * last-match index searches and packed 64-bit checksums. Every method copies the seed and fixed
 * literals into local variables, evolves them across its input, and never assigns a field. The
 * result therefore depends only on the arguments and the seed value at call time, and calls may
 * come in any order. Input is capped before mixing: strings at 64 characters, arrays at 32
 * elements and matrices at 16 rows by 16 columns, and null input is treated as empty. Only
 * mixViaHelper reaches another type, taking its starting value from HashMixer11.
 */
package app.hash99;

import app.hash128.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All mixing state lives in method locals, so one instance can answer many calls; only the
 * arguments and the current seed value decide an answer.
 */
public final class HashMixer3 {
    /**
     * Final and set once in the constructor to the same literal for every instance.
     */
    public final long salt;
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes all
     * later results, while a fixed seed with fixed arguments always repeats the same result.
     */
    public int seed = 468482;

    /**
     * Takes no arguments, so two new instances agree on every result until a caller changes seed
     * on one of them.
     */
    public HashMixer3() {
        salt = 442401405L;
    }

    /**
     * Splits a string into chunks using a hash-based boundary gate.
     */
    public List<String> splitChunks(String input) {
        // Works on a local copy, so the field stays unchanged; the copy evolves per character
        // while this.seed is read again below as a fixed input.
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h1 = 442402103;
        int h2 = bits ^ 0x1a5e8537;
        // A null input is treated as empty and yields an empty list, since the loop body never
        // runs and the final flush skips an empty builder.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are examined, so for a 100-character input the returned
        // chunks join back to its first 64 characters and the rest is dropped.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int h3 = h2 + (h1 + c) * 347;
            int loop = 4;
            // Post-decrement makes this run four times, with loop seeing 3, 2, 1 and 0 inside the
            // body; the branch compares the XOR of h1 and h3 against that count.
            while (loop-- > 0) {
                if ((h1 ^ h3) == loop) {
                    seed -= h1 << (seed & 31) ^ seed * seed;
                } else {
                    seed += seed - loop ^ Integer.rotateLeft(h1, h3 & 31);
                }
            }
            seed ^= seed + seed;
            h2 = h3 - (h1 >> (h3 & 31) ^ h3 - this.seed);
            int round = 3;
            do {
                if ((h2 ^ round) >= seed) {
                    h1 -= h2 ^ h2;
                } else {
                    h2 = this.seed + h1 - Integer.rotateRight(h2, h2 & 31);
                }
            } while (--round > 0);
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character, and the character that triggers a cut ends its own chunk.
            current.append(c);
            // A cut happens when bit 1 of the mixed value is clear; a mixed value of 5 (binary
            // 101) cuts, while 6 (binary 110) does not.
            if (((Integer.rotateLeft(h1, 16) + h2 ^ seed) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk; the length check keeps empty strings out, so the list
        // is empty only for empty input.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the target, or -1.
     */
    public int locateMatch(int[] values, int target) {
        // The target is folded into the starting state, so the same values array can match at
        // different indexes for different targets.
        int h1 = this.seed ^ target;
        Integer.bitCount(h1);
        // Null means zero elements, and only the first 32 entries are scanned, so a match beyond
        // index 31 is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h2 = 442401452;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = (h2 + h1) * 85;
            int t2 = h1 + (h2 - this.seed ^ h2 * h2);
            // One masked count from 0 to 31 serves both the unsigned shift and the rotation by h2
            // below.
            int shift = h2 & 31;
            int t3 = t1 ^ t1 * h2 - (h2 >>> shift);
            int t4 = t2 ^ (Integer.lowestOneBit(h2) ^ t3);
            int shift2 = t3 & 31;
            h1 = t4 - (Integer.rotateRight(t3, shift2) + Integer.rotateRight(h2, shift));
            // Shift binds tighter than the mask, so the selector is the low two bits of the
            // shifted h1, always 0 to 3; whenever the shift is 2 or more, both bits are cleared
            // and case 0 runs.
            switch (h1 << shift & 3) {
                case 0:
                    h1 -= (v + h1) * 723;
                    break;
                case 1:
                    h2 ^= Integer.reverseBytes(t3) ^ h2 ^ t3 >>> shift2;
                    break;
                case 2:
                    h2 += (h1 | t3) ^ h1 & 0x126;
                    break;
                case 3:
                    h2 += this.seed * h1 + (h2 + h1);
                    break;
                default:
                    h2 += t3 << (h1 & 31) ^ ((t3 | t3) ^ t3 & 0x31f);
                    break;
            }
            // Each match overwrites found rather than returning early, so the state keeps evolving
            // through the whole array and the last match wins; with matches at 2 and 7 the result
            // is 7.
            if ((Integer.rotateLeft(h2, 29) + t3 ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a map of bucket indexes to values derived from a hash-like mix.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Local copy of the seed; it evolves per element while this.seed stays a fixed input to
        // the shifts below.
        int seed = this.seed;
        int h1 = Integer.reverse(seed) ^ 0x1a5e82e1;
        int h2 = 442401505;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its end, so with five values the visiting order is
            // indexes 4, 3, 2, 1, 0, and each bucket lists its members in reverse input order.
            int v = values[(n - 1) - i];
            int loop = 3;
            // Three passes with loop seeing 2, 1 and 0; the product with 457 can wrap, so the
            // comparison uses the wrapped signed int value.
            while (loop-- > 0) {
                if ((h2 + loop) * 457 > h1) {
                    seed += seed ^ h1 ^ Integer.rotateLeft(seed, h1 & 31);
                } else {
                    seed = h1 >>> (seed & 31);
                }
            }
            // The low two bits of the rotated seed choose the step, and the default arm covers the
            // remaining value 3.
            switch (3 & Integer.rotateRight(seed, h2 & 31)) {
                case 0:
                    seed ^= (Integer.highestOneBit(h2) ^ seed) + (h1 - seed);
                    break;
                case 1:
                    h1 ^= Integer.rotateLeft(seed, v & 31);
                    break;
                case 2:
                    seed -= h1 + h2 + Integer.rotateRight(h2, seed & 31);
                    break;
                default:
                    h1 += h1 >> (this.seed & 31);
                    break;
            }
            h1 = seed - h1;
            seed -= h2 << (this.seed & 31);
            h2 += h1 - this.seed - (h1 ^ h2);
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -7 becomes
            // 2147483641, whose remainder by 9 is 4, whereas -7 % 9 would be -7. Keys therefore
            // stay in 0 to 8.
            int idx = (Integer.rotateLeft(h2, 17) ^ seed ^ h1) & Integer.MAX_VALUE;
            int key = idx % 9;
            // LinkedHashMap keeps keys in the order their first member arrived, and a list is
            // created only when its key is first seen, so no key ever maps to an empty list.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the value XORed with the current h1, so bucket contents are masked values
            // rather than the inputs themselves.
            bucket.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Splits a string into tokens based on hash heuristics.
     */
    public List<String> splitTokens(String input) {
        // Local copy of the seed; the field is read again below only as a fixed input.
        int seed = this.seed;
        int h1 = Integer.reverse(seed) ^ 0x1a5e83c8;
        int h2 = 442401736;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // highestOneBit of a char keeps only its top set bit, so 'a' (97) gives 64, and the
            // bitCount on the next line gives 3 for 'a'.
            int t = h2 ^ (Integer.highestOneBit(c) ^ seed);
            h2 = t + (((t | seed) ^ t & 0x190) + (h1 ^ h1)) + c ^ (Integer.bitCount(c) ^ h1);
            seed += h2 ^ seed ^ (seed ^ h1);
            h1 ^= this.seed + h2 - (Integer.lowestOneBit(h2) ^ h2);
            // The rotation distance comes from the fixed seed and the low two bits choose the arm;
            // the default arm takes both 2 and 3.
            switch (Integer.rotateLeft(h2, this.seed & 31) & 3) {
                case 0:
                    h1 += Integer.rotateRight(h1, seed & 31) + Integer.rotateLeft(seed, h1 & 31);
                    break;
                case 1:
                    h1 -= (h2 | h1) ^ h2 & 0x4f;
                    break;
                default:
                    seed -= (h1 >> (seed & 31)) - Integer.rotateLeft(h2, this.seed & 31);
                    break;
            }
            current.append(c);
            // Masking with 5 tests bits 0 and 2 together, so a cut needs both clear: 8 (binary
            // 1000) cuts, while 1 or 4 does not.
            if (((Integer.rotateLeft(h2, 13) - h1 ^ seed) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Trailing characters that never reached a cut still form a final chunk, so no input
        // character is lost within the 64-character cap.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Mixes a given int with the internal seed deterministically.
     */
    public int mixInt(int value) {
        // A pure function of value and the seed field; nothing carries over between calls.
        int b = this.seed ^ value;
        int d = Integer.bitCount(b) ^ 0x1a5e83dc;
        int e = 442401756 + (d + value);
        Integer.reverse(d);
        Integer.highestOneBit(b);
        // Four rounds each fold the set-bit count of d and an arithmetic right shift of d into b;
        // d stays fixed during the loop, so only b changes.
        for (int loop = 0; loop < 4; loop++) {
            b = (b ^ Integer.bitCount(d)) + (d >> (this.seed & 31));
        }
        // Since + and - bind before ^, this reads value XOR (e + ((d - seed) XOR (d + d))) XOR d
        // XOR (b XOR the double of b rotated left 28).
        return value ^ e + (d - this.seed ^ d + d) ^ d ^ (b ^ Integer.rotateLeft(b + b, 28));
    }

    /**
     * Returns a map with keys that are prefixed and hashed based on the seed.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Local seed that evolves per entry; this.seed stays a fixed input.
        int seed = this.seed;
        int h1 = Integer.reverseBytes(seed) ^ 0x1a5e8358;
        int h2 = 442401624;
        // The output keeps the input's iteration order, and a null map returns an empty map before
        // the prefix is examined.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix behaves as an empty one, so each new key is just the old key plus the hash
        // suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, and that text is what gets
            // hashed and placed in the new key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // This state carries over from entry to entry, so a key's suffix depends on how many
            // entries come before it; the same map iterated in another order gets different
            // suffixes.
            for (int loop = 0; loop < 4; loop++) {
                h2 += h2 * seed;
                seed += (seed + h1) * 617;
            }
            h2 -= h1 & 0x322 ^ (h1 | h2) ^ this.seed + seed;
            h1 = (h2 + keyHash ^ keyHash) + (h2 - seed);
            seed -= Integer.rotateRight(seed, seed & 31);
            // Integer.toHexString renders the int as unsigned lower-case hex without leading
            // zeros, so the suffix has one to eight characters; -1 renders as ffffffff.
            String hashedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 18) - h1 ^ seed);
            // If two entries build the same new key, put keeps only the later value; a null value
            // is stored as the text null.
            out.put(hashedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups integer values into four sorted buckets derived from a rolling hash.
     */
    public Map<Integer, List<Integer>> groupSortedByHash(int[] values) {
        int seed = this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e85ca;
        int h2 = 442402250;
        // Null means zero elements, and at most the first 32 are grouped.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap iterates keys in ascending order, so bucket 0 comes before 1, 2 and 3 regardless
        // of which appeared first.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int loop = 2;
            // Two passes with loop seeing 1 then 0, so h1 grows by exactly 1 in total across the
            // loop.
            while (loop-- > 0) {
                seed ^= Integer.rotateLeft(h1, h2 & 31) ^ h1 >> (this.seed & 31);
                h1 += loop;
            }
            h2 = (h2 ^ h1 - seed) - (h1 + v) * 265 ^ (h1 + seed) * 469 - (h1 ^ seed);
            seed += seed ^ h2 ^ (Integer.bitCount(h2) ^ h1);
            int idx = (Integer.rotateLeft(h2, 14) + h1) ^ seed;
            // Masking the sign bit and taking the remainder by 4 gives keys 0 to 3; a mixed value
            // of -1 becomes 2147483647, which gives 3.
            idx = (idx & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            // As in bucketByHash, the stored number is the value XORed with h1, and values arrive
            // in reverse input order.
            bucket.add(v ^ h1);
        }
        return groups;
    }

    /**
     * Returns a map with keys prefixed and hashed with stronger mixing.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        // Local seed that is rebuilt for each entry from t and t2 below.
        int seed = this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e855f;
        int h2 = 442402143;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // keyHash from String.hashCode makes each suffix depend on the key text as well as on
            // the running state; h1, h2 and seed carry forward to the next entry.
            int t = h2 - seed + (h1 & 0x1b7 ^ (h1 | keyHash));
            int rot = Integer.rotateRight(h2, t & 31);
            int t2 = rot - (t + this.seed);
            // Because + binds before ^, this is t XOR this.seed XOR (t2 + t2).
            seed = t ^ this.seed ^ t2 + t2;
            int t3 = Integer.lowestOneBit(this.seed) ^ seed;
            int t4 = t2 - (t3 ^ ((t2 | this.seed) ^ t2 & 0x3ac));
            int t5 = h2 - (t4 - this.seed);
            h1 = t4 * t5 + (t5 ^ t5);
            // Two passes reuse the same t5 and keyHash; only seed changes, and its low five bits
            // pick the arithmetic shift on each pass.
            for (int loop = 0; loop < 2; loop++) {
                seed = seed - ((t5 >> (seed & 31)) + (t5 - keyHash)) + Integer.rotateRight(t5, t5 & 31);
            }
            // h2 is reset from seed and the key hash, so the next entry starts from a state tied
            // to this key.
            h2 = seed + keyHash;
            // The suffix mixes h2, h1 and seed and is rendered as unsigned hex; a repeated new key
            // keeps only the later value.
            String hashedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 27) - h1 ^ seed);
            out.put(hashedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes cumulative 64-bit checksums using the seed.
     */
    public long[] cumulativeLongs(int[] values) {
        int h1 = this.seed;
        Integer.reverseBytes(h1);
        // Null means zero elements; the result has one slot per scanned element, at most 32.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // The input is offset by the running h1 before use, so the same value at different
            // positions contributes differently.
            int v = values[i] + h1;
            Integer.rotateLeft(442401460, this.seed & 31);
            // Four rounds subtract an arithmetic shift of h1 by its own low five bits and add back
            // a term built only from fixed literals.
            for (int loop = 0; loop < 4; loop++) {
                h1 -= (h1 >> (h1 & 31)) - (Integer.reverse(442401460) ^ 0x1a5e82b4);
            }
            // Arithmetic shift keeps the sign: a negative h1 stays negative, e.g. -4096 >> 20 is
            // -1.
            h1 >>= 20;
            // Precedence gives ((long) X << 32) ^ (literal & 0xffffffffL): X fills the high 32
            // bits, since its sign extension is shifted out, and the low 32 bits are the literal's
            // unsigned value for every element. The term is subtracted, wrapping modulo 2^64.
            sum -= (long) (h1 ^ Integer.rotateLeft(442401460, 18) + (v ^ h1 >>> (v & 31))) << 32
                    ^ 442401460 & 0xffffffffL;
            // result[i] holds the running total through element i, so result[0] is the first term
            // alone and each later entry differs from the one before by a single term.
            result[i] = sum;
        }
        return result;
    }

    /**
     * Computes cumulative 64-bit checksums using deterministic mixing.
     */
    public long[] cumulativeChecksums(int[] values) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e82a9;
        int h3 = 442401449;
        // Null means zero elements and an empty result; at most 32 values are read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t combines the evolving h3 and h1 with the fixed seed; h2 carries state from the
            // previous element.
            int t = h3 ^ (h1 ^ this.seed);
            int t2 = h1 + (h1 - t + ((this.seed | h2) ^ h2 & 0x248));
            int loop = 4;
            while (loop-- > 0) {
                t2 -= Integer.rotateLeft(t, t & 31) - t2 * t;
                h2 -= ((t | loop) ^ t & 0x248) + (t - this.seed);
            }
            int t3 = h2 | t;
            // The first branch runs only when this masked XOR equals exactly 22; otherwise h3 is
            // rebuilt from t shifted left by the input's low five bits.
            if ((h2 & 0x55 ^ t3) == 22) {
                t2 += t3 ^ h2 & 0x1b7 ^ h2 - t2;
                h3 = t2 + t + (t ^ Integer.lowestOneBit(this.seed));
            } else {
                h3 = t - ((t << (v & 31)) + (Integer.reverse(t2) ^ h2));
            }
            h1 = t2 + ((v | t2) ^ t2 & 0x56) - (h3 - h2);
            // Packs X into the high half and h3, zero-extended, into the low half: X = 1 with h3 =
            // -1 gives 0x00000001FFFFFFFF. Terms are added, and long overflow wraps.
            sum += (long) (Integer.rotateLeft(h3, 17) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Builds a histogram of characters using a hash-based selector.
     */
    public int[] charHistogram(String input) {
        int seed = this.seed;
        int h1 = 442401683;
        int h2 = Integer.bitCount(seed) ^ 0x1a5e8393;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are counted.
        int len = Math.min(input.length(), 64);
        // Sixteen bins starting at zero; empty or null input returns them all zero.
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // Reads characters from the end of the capped prefix backward, so 'ab' and 'ba' feed
            // the mixer in opposite orders.
            char c = input.charAt((len - 1) - i);
            int t = h1 - (((h1 | h1) ^ h1 & 0x88) + (h1 >>> (h1 & 31)));
            h2 -= seed + this.seed;
            // Shifting h2 by the character's low five bits before masking means any character
            // whose low five bits are 2 or more, such as 'b' (98, low bits 2), lands in case 0.
            switch (h2 << (c & 31) & 3) {
                case 0: {
                    int twice = h2 * seed;
                    t -= twice + twice;
                    break;
                }
                case 1:
                    t -= (c | seed) ^ seed & 0x307;
                    break;
                case 2:
                    h2 -= t - t + (c + h2) * 541;
                    break;
                case 3:
                    seed -= h2 ^ t;
                    break;
                default:
                    seed += this.seed;
                    break;
            }
            h1 = t - ((seed ^ h2) + ((this.seed | seed) ^ seed & 0x380));
            // Each character adds 1 to 4 to exactly one bin, so a 10-character input yields bin
            // totals between 10 and 40; the sign-bit mask keeps the index in 0 to 15.
            buckets[((Integer.rotateLeft(h1, 18) + h2 ^ seed) & Integer.MAX_VALUE) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two integers with the internal seed.
     */
    public int mixPair(int a, int b) {
        // b enters only through this XOR, while a is used again on its own in h4.
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.reverseBytes(h1);
        int acc = 442402295;
        int h3 = this.seed;
        int h4 = h1 - a ^ h1 >>> (h3 & 31) ^ (h2 ^ 0x1a5e85f7);
        int h5 = h1 - (h4 * 471 - h1 * h1);
        int h6 = h5 - (h4 + h5 ^ (h3 + h5) * 715);
        int loop = 4;
        // Four passes with loop 4, 3, 2, 1 at the test; on the first pass acc is still the large
        // positive literal, so acc + 4 passes and the first branch runs.
        do {
            if (acc + loop >= 17) {
                acc ^= Integer.bitCount(acc) ^ h6;
            } else {
                h4 -= (h6 + h4) * 61;
            }
        } while (--loop > 0);
        // The rotation distance comes from the fixed seed, so it is the same on every call.
        int r1 = Integer.rotateLeft(h4, this.seed & 31);
        int r2 = Integer.rotateLeft(acc, 4);
        // Precedence makes this r1 XOR (r2 - (h4 XOR r1)).
        return r1 ^ r2 - (h4 ^ r1);
    }

    /**
     * Computes a 64-bit checksum over a matrix of up to 16x16 values.
     */
    public long checksumMatrix(int[][] matrix) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e82b1;
        int h3 = 442401457;
        // A null matrix gives zero rows; at most 16 rows and, per row, 16 columns are read, and
        // rows may differ in length.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so it affects the checksum exactly
            // as an empty row does.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within each row: for a row of length 3 the order
                // is indexes 2, 1, 0.
                int v = matrix[i][(cols - 1) - j];
                h3 = (h1 >>> (v & 31)) + h3;
                int loop = 4;
                do {
                    int rot;
                    int sub;
                    if (h1 + h3 <= h2) {
                        rot = Integer.rotateRight(h1, h3 & 31);
                        sub = Integer.highestOneBit(h3) ^ h2;
                    } else {
                        rot = Integer.bitCount(this.seed) ^ h3;
                        sub = h2 * h2;
                    }
                    h2 ^= rot - sub;
                } while (--loop > 0);
                h2 = Integer.bitCount(this.seed) ^ h3;
                // The selector takes the low two bits, 0 to 3, of a masked mix of h3 and the fixed
                // seed.
                int sel = ((h3 | this.seed) ^ h3 & 0x22e) & 3;
                switch (sel) {
                    case 0:
                        h3 = h1 >>> (this.seed & 31) ^ h3;
                        break;
                    case 1:
                        h1 += h1 - h3 + (this.seed + h3);
                        break;
                    case 2:
                        h2 -= (h3 + h2) * 691;
                        break;
                    case 3:
                        h1 = ((h3 | h2) ^ h3 & 0x152) - (h2 + h2);
                        break;
                    default:
                        h3 = ((h3 | h3) ^ h3 & 0x1ff ^ (v + h2) * 353) ^ h3;
                        break;
                }
            }
        }
        // The high 32 bits are (h3 rotated left 27 plus h2) XOR h1 and the low 32 bits are h3
        // unsigned; a null or empty matrix returns this packing of the starting values.
        return (long) (Integer.rotateLeft(h3, 27) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Scrambles a 32-bit value using deterministic mixing.
     */
    public int scrambleInt(int value) {
        int h1 = this.seed ^ value;
        int bits = Integer.bitCount(h1);
        int h2 = bits ^ 0x1a5e8620;
        int[] layers = new int[]{bits, Integer.reverse(this.seed) ^ 0x1a5e8620,
                Integer.rotateLeft(442402336, h2 & 31), (h2 | h1) ^ h2 & 0x3d7};
        for (int i = 0; i < 4; i++) {
            h2 = (layers[i] | 0x1a5e8620) ^ 0x20;
        }
        // mix combines h2 with an unsigned shift of a fixed literal, its distance taken from h1's
        // low five bits.
        int mix = h2 + (442402336 >>> (h1 & 31));
        mix = (mix - mix) ^ mix;
        // The shift distance comes from value's low five bits, so value = 33 shifts by 1.
        int a = (h1 << (value & 31));
        int b = Integer.rotateLeft(h1, this.seed & 31);
        int c = Integer.rotateLeft(442402336, 18);
        // The multiplication by 59 wraps in 32-bit arithmetic; the result depends only on value
        // and the seed field.
        return (((a - b + mix) * 59) ^ ((mix - this.seed) ^ (c - mix)));
    }

    /**
     * Builds a histogram of characters in a fixed 7-bin distribution.
     */
    public int[] histogram7(String input) {
        int seed = this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e83e5;
        int h2 = 442401765;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are counted.
        int len = Math.min(input.length(), 64);
        // Seven bins; the index is the sign-masked mix modulo 7, so 0 to 6.
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = h1 - (Integer.rotateLeft(seed, h1 & 31) + Integer.rotateLeft(h2, seed & 31));
            // The character's low five bits set the rotation, so characters 32 apart, like 'A'
            // (65) and 'a' (97), rotate h2 by the same amount here.
            seed += Integer.rotateLeft(h2, c & 31);
            int loop = 3;
            // The do-while with pre-decrement runs three times.
            do {
                int p = (h2 + seed) * 327;
                h2 = h2 - this.seed ^ p;
                seed -= (h2 | t) ^ h2 & 0x321;
            } while (--loop > 0);
            int mix = h2 + seed ^ this.seed * seed;
            h1 = mix - (mix >> (h2 & 31) ^ Integer.rotateRight(seed, seed & 31));
            // Each character adds 1 to 4, taken from h1's low two bits, to exactly one bin.
            buckets[((Integer.rotateLeft(h2, 31) - h1 ^ seed) & Integer.MAX_VALUE) % 7] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Transforms an int array with seed mixing.
     */
    public int[] transformArray(int[] values) {
        int h2 = 0x1a5e83d3 ^ Integer.reverseBytes(this.seed);
        int h3 = 442401747;
        // The output has one entry per capped input element, in the same order; null input gives a
        // zero-length array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int twice = h2 + h2;
            // Shift distances come from the value itself: v = 35 gives a shift of 3.
            int shift = v & 31;
            int shifted = h3 << shift;
            int t1 = shifted ^ (h2 + v) * 397 + Integer.rotateLeft(shifted, h2 & 31);
            int t2 = h3 ^ t1 << (h3 & 31);
            // Precedence makes this t2 XOR (h2 - t2).
            h3 = t2 ^ h2 - t2;
            switch (3 & (t1 ^ t1)) {
                case 0:
                    twice = Integer.bitCount(v) ^ h2;
                    h3 = twice - (h3 + v) * 469;
                    break;
                case 1:
                    h3 = twice - (h3 + h2);
                    break;
                case 2:
                    h2 -= Integer.rotateLeft(h2, h3 & 31) + (h2 - t1);
                    break;
                case 3:
                    t1 += h2;
                    t1 -= Integer.rotateRight(h2, shift);
                    break;
                default:
                    t1 -= Integer.rotateRight(h3, t1 & 31) - (Integer.highestOneBit(this.seed) ^ h2);
                    break;
            }
            // Each output depends on all earlier inputs through h2 and h3, so changing one element
            // can change every later output as well.
            out[i] = Integer.rotateLeft(h3, 24) ^ t1 ^ h2;
        }
        return out;
    }

    /**
     * Mixes an int via a helper mixer and internal scrambling.
     */
    public int mixViaHelper(int value) {
        // A fresh HashMixer11 is created on each call, and everything below depends on value only
        // through its mixSingleValue result.
        int base = new HashMixer11().mixSingleValue(value);
        int mix = this.seed ^ base;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 442402050;
        int h3 = reversed ^ 0x1a5e8502;
        int t = mix ^ (Integer.bitCount(h3) ^ mix) - (mix << (h3 & 31));
        int h2 = h3 - reversed;
        // The helper result's low five bits serve as a rotation distance below.
        int idx = base & 31;
        Integer.rotateLeft(442402050, idx);
        // Four rounds fold unsigned shifts of h2 into h1; the distance is h1's low five bits at
        // that moment, so it moves as h1 changes.
        for (int loop = 0; loop < 4; loop++) {
            h1 += h2 >>> (h1 & 31);
        }
        int t2 = t + (Integer.rotateLeft(h1, idx) - h2 * t);
        int t3 = h2 - ((Integer.reverse(h1) ^ t2) + (Integer.bitCount(t2) ^ h2));
        // Precedence makes this ((h1 rotated left 15) + t3) XOR t2.
        return Integer.rotateLeft(h1, 15) + t3 ^ t2;
    }

    /**
     * Reduces a pair of integers to a 32-bit hash.
     */
    public int reducePair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.reverse(h1);
        int h3 = 442401475;
        int h4 = h2 ^ 0x1a5e82c3;
        int loop = 1;
        // Post-decrement from 1 means exactly one pass.
        while (loop-- > 0) {
            h1 ^= h4 ^ h3 ^ ((h3 | a) ^ h3 & 0x3c4);
            h3 = h3 + h1 - Integer.rotateLeft(h4, this.seed & 31);
        }
        int t = h1 ^ (h4 ^ a);
        int shift = a & 31;
        int t2 = (t + t) * 69;
        int t3 = t2 + (t - this.seed - (t2 + t2) * 247);
        int mix;
        // The first branch runs unless t - h3 equals h3, that is unless t is twice h3 in wrapped
        // arithmetic; for t = 10 and h3 = 5 the second branch runs.
        if (t - h3 != h3) {
            mix = (t >>> shift) - (t ^ t3);
            // Shifts mix by its own low five bits, so a mix of 3 becomes 3 << 3 = 24.
            mix = mix << (mix & 31);
        } else {
            mix = t - t3 * t3;
        }
        // Precedence makes this mix XOR bitCount(h3) XOR ((h3 rotated left 7) - t3).
        return mix ^ Integer.bitCount(h3) ^ Integer.rotateLeft(h3, 7) - t3;
    }

    /**
     * Transforms a byte array with seed mixing.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int h1 = key ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e8639;
        int h3 = 442402361;
        // The output length is min(input length, 32), one output byte per input byte; null input
        // gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = h1 - ((h3 + h3) * 981 ^ Integer.rotateLeft(h2, h2 & 31));
            // b is a signed byte, so 0xFF enters as -1 and h3 becomes h2 + 1.
            h3 = h2 - b;
            h1 = t ^ ((h3 | t) ^ h3 & 0x2dc ^ (h3 + h3) * 157);
            h2 = Integer.highestOneBit(h2) ^ h3;
            // Four rounds; each sets h1 to twice itself plus the fixed seed, wrapping in 32 bits.
            for (int loop = 0; loop < 4; loop++) {
                h3 ^= (h2 ^ h2) + (h2 + h3) * 147;
                h1 += this.seed + h1;
            }
            int mixed = Integer.rotateLeft(h3, 1) - h2;
            // The cast keeps only the low 8 bits of the int, so 0x1234 would store 0x34.
            out[i] = (byte) (mixed ^ h1);
        }
        return out;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // The target is folded in and bit-reversed, so each target starts the scan from a
        // different state.
        int h1 = Integer.reverse(this.seed ^ target);
        int h2 = 0x1a5e82fb ^ h1;
        int h3 = 442401531;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = (h2 + h3) * 713;
            // A wrapped-int test: it holds when h2 is negative without underflow, or when adding a
            // positive h2 overflows; for t1 = Integer.MAX_VALUE and h2 = 1 the sum wraps to
            // Integer.MIN_VALUE and the first branch runs.
            if (t1 + h2 < t1) {
                int t2 = t1 ^ h3 + t1;
                h2 += h3 << (t2 & 31) ^ (Integer.highestOneBit(this.seed) ^ t2);
            } else {
                h3 += (h2 ^ h3) - (this.seed + h2) * 985;
            }
            int t = this.seed * h3;
            // The low two bits choose the arm; the default arm covers 3 and folds the input value
            // into h3 by multiplication.
            switch (3 & (Integer.reverseBytes(h2) ^ h3)) {
                case 0:
                    h2 = (this.seed | h3) ^ h3 & 0x167;
                    break;
                case 1:
                    h3 = Integer.rotateRight(t, t & 31);
                    break;
                case 2:
                    h3 += Integer.rotateRight(h3, this.seed & 31);
                    break;
                default:
                    h3 += h2 * v;
                    break;
            }
            h3 -= (Integer.lowestOneBit(v) ^ t) + (h3 + v);
            int c = Integer.rotateLeft(h3, 7) - h2 ^ t + (v ^ h3);
            // As in locateMatch, every match overwrites found, so the last matching index among
            // the first 32 is returned.
            if (c == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits a string into chunks by inspecting hash LSBs.
     */
    public String[] splitOnBits(String input) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e8336;
        int h3 = 442401590;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            h2 -= h3 * h2 + (h1 + h3);
            int t = h1 - Integer.rotateLeft(h2, this.seed & 31);
            h1 = t + (t ^ c);
            Integer.rotateRight(h1, h3 & 31);
            for (int loop = 0; loop < 2; loop++) {
                h1 = h3 ^ h3 ^ ((this.seed | h2) ^ h2 & 0x2b);
            }
            // The selector mixes h1 with the character and a mask and keeps bits 0 and 1, so it is
            // 0 to 3.
            switch (((h1 | c) ^ h1 & 0x1e) & 3) {
                case 0:
                    h1 += this.seed * h1 - Integer.rotateRight(h3, h1 & 31);
                    break;
                case 1:
                    h1 += h2 ^ h3;
                    break;
                case 2:
                    h2 ^= h2 + h3 - (this.seed ^ h3);
                    break;
                case 3:
                    h1 ^= (this.seed ^ h1) - (h1 + h1) * 699;
                    break;
                default:
                    h1 += h2 << (h1 & 31) ^ h3 + h3;
                    break;
            }
            h3 ^= (h2 + h3) * 201;
            current.append(c);
            int mixed = Integer.rotateLeft(h3, 30) ^ h1 ^ h2;
            // A cut happens when bit 2 is clear: a mixed value of 3 (binary 011) cuts, while 4
            // (binary 100) does not.
            if ((mixed & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Returns an array; empty input yields a zero-length array rather than null.
        return out.toArray(new String[0]);
    }

    /**
     * Groups integer values into buckets using a mod-11 index.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int h1 = Integer.reverse(this.seed) ^ 0x1a5e828b;
        int h2 = 442401419;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps keys ascending, and they fall in 0 to 10.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from the end of the capped prefix, so within a bucket members
            // appear in reverse input order.
            int v = values[(n - 1) - i];
            int t = h2 + h2;
            int loop = 1;
            // Runs once with loop 0, so the rotation distance is 0 and rot is h1 itself; h1
            // changes only when it differs from t.
            while (loop-- > 0) {
                int rot = Integer.rotateLeft(h1, loop & 31);
                if (rot != t) {
                    h1 += (h1 << (h1 & 31)) - Integer.rotateRight(h1, v & 31);
                }
            }
            h2 = t + h1;
            switch ((h2 ^ h1) & 3) {
                case 0:
                    h2 += h1 * h1 + Integer.rotateRight(h1, this.seed & 31);
                    break;
                case 1:
                    h1 = (this.seed | h2) ^ h2 & 0x356;
                    break;
                case 2:
                    h2 = (h2 + t) * 559 - (Integer.highestOneBit(v) ^ t);
                    break;
                case 3:
                    t ^= ((h2 | v) ^ h2 & 0x3ca) + ((this.seed | t) ^ t & 0x88);
                    break;
                default:
                    h1 -= h1 + v ^ Integer.rotateRight(h1, v & 31);
                    break;
            }
            // Precedence gives t XOR ((h2 rotated left 27) + h1), masked to non-negative and
            // reduced modulo 11, giving keys 0 to 10.
            int key = ((t ^ Integer.rotateLeft(h2, 27) + h1) & Integer.MAX_VALUE) % 11;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stores the value XORed with h1, not the raw value.
            bucket.add(v ^ h1);
        }
        return groups;
    }

    /**
     * Returns a fixed-size histogram keyed by high-entropy mixing.
     */
    public int[] histogram9(String input) {
        int seed = this.seed;
        int h1 = Integer.reverse(seed) ^ 0x1a5e8332;
        int h2 = 442401586;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are counted.
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The character's low five bits are reused for two rotations of h2.
            int shift = c & 31;
            int t1 = h2 + Integer.rotateLeft(h2, shift);
            int t2 = t1 + ((seed | t1) ^ seed & 0x258);
            int t3 = h1 - t2 + (t2 - c);
            // seed + h1 == h1 holds exactly when seed is zero, since int addition wraps; only then
            // does the first branch run.
            if (seed + h1 == h1) {
                seed -= seed + seed;
                h1 -= h1 + c;
            } else {
                t3 = t3 + t3 + (Integer.reverse(this.seed) ^ t3);
            }
            h2 = Integer.reverse(c) ^ h1 ^ this.seed * seed ^ t3;
            int loop = 3;
            // Three passes with loop seeing 2, 1 and 0.
            while (loop-- > 0) {
                h1 = ((h1 ^ (seed >> (h2 & 31)) - Integer.rotateLeft(h2, shift)) + seed) * 349 ^ seed * h2;
            }
            // Nine bins indexed 0 to 8; each character adds 1 to 4 to one of them.
            buckets[((Integer.rotateLeft(h2, 29) + h1 ^ seed) & Integer.MAX_VALUE) % 9] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes a 64-bit checksum over a matrix.
     */
    public long checksumMatrixLong(int[][] matrix) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e855f;
        int h3 = 442402143;
        // Same limits as checksumMatrix: at most 16 rows and 16 columns per row, null rows
        // skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within each row.
                int v = matrix[i][(cols - 1) - j];
                Integer.rotateRight(h1, h2 & 31);
                h2 = (h3 + h3) * 881;
                int loop = 1;
                // Runs once with loop 0, so rot equals h1 and the branch compares h1 with h3 as
                // signed ints.
                while (loop-- > 0) {
                    int rot = Integer.rotateRight(h1, loop & 31);
                    if (rot >= h3) {
                        h3 ^= h2 * h1;
                    } else {
                        h3 += h3 + h2;
                    }
                }
                // Each element folds into h1; h2 is recomputed from h3 at the start of each
                // element.
                h1 ^= h1 - v - ((h3 | h3) ^ h3 & 0x75);
            }
        }
        // Packs (h3 rotated left 6 minus h2) XOR h1 into the high half and h3 unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(h3, 6) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Mixes a string with an integer using deterministic 32-bit hashing.
     */
    public int mixStringInt(String input, int value) {
        // value is folded into the seed, so one string gives different results for different
        // values.
        int seed = value ^ this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e83de;
        int h2 = 442401758;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix from its last character to its first.
            char c = input.charAt((len - 1) - i);
            Integer.rotateRight(h2, c & 31);
            for (int loop = 0; loop < 2; loop++) {
            }
            int mix = (Integer.highestOneBit(this.seed) ^ h2 ^ h1 * h1) - ((h2 ^ h1) + (h1 - c));
            int zero = h2 - h2;
            seed = mix - ((h2 + h2) * 519 ^ zero);
            h2 -= zero ^ h2 * seed;
            // The mask keeps only selected low bits of seed in play, and the character enters
            // through the OR.
            h1 -= (c | seed) ^ seed & 0x2b7;
        }
        // Null or empty input returns a mix of the starting values alone, which still depends on
        // value and the seed field.
        return Integer.rotateLeft(h2, 21) + h1 ^ seed;
    }

    /**
     * Generates a deterministic sequence of up to 64 long values.
     */
    public List<Long> longSequence(int seed) {
        // The parameter seed shadows the field: this.seed is the field, and seed alone is the
        // argument throughout.
        int h1 = this.seed ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a5e8303;
        List<Long> out = new ArrayList<>();
        // The argument also sets the length: zero or negative gives an empty list, 5 gives five
        // elements, and anything above 64 gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int t = h1 - (Integer.bitCount(442401539) ^ h1);
            for (int loop = 0; loop < 3; loop++) {
                // Three passes compare a rotation of a fixed literal with h2 as signed ints.
                if (Integer.rotateRight(442401539, h2 & 31) < h2) {
                    t ^= h2;
                } else {
                    h2 ^= this.seed + h2 ^ t * this.seed;
                }
            }
            int t2 = t + (Integer.rotateRight(t, h2 & 31) ^ h2 + t);
            int t3 = t2 - (442401539 * this.seed - 884803078);
            h2 -= (h2 ^ t3) + ((t3 | this.seed) ^ t3 & 0x306);
            h1 = t3 + (this.seed | 0x1a5e8303);
            // The high 32 bits vary with h1 and h2; the low 32 bits are the same literal in every
            // element, by the same precedence as the other packings.
            out.add(Long.valueOf((long) (Integer.rotateLeft(442401539, 7) ^ h1 ^ h2) << 32 ^ 442401539 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a pair using alternate constants.
     */
    public int mixPairB(int a, int b) {
        int seed = b ^ a ^ this.seed;
        Integer.reverseBytes(seed);
        Integer.bitCount(this.seed);
        // Arithmetic shift by 3 keeps the sign: -16 >> 3 is -2.
        int h3 = seed >> 3;
        int h4 = seed - 442401667;
        int h5 = h3 + (this.seed ^ h3);
        int h6 = h4 ^ (Integer.reverse(h5) ^ 0x1a5e8383) + ((h4 | 0x1a5e8383) ^ h4 & 0x3dc);
        // The doubling wraps, so a large positive h5 whose double overflows to a negative number
        // can still take this branch.
        if (h5 + h5 < a) {
            h6 -= h6 + h5;
            h5 ^= (h6 + a) * 637 - (Integer.highestOneBit(a) ^ h5);
        }
        // Precedence makes this (the literal rotated left 13 plus h5) XOR h6.
        return (Integer.rotateLeft(442401667, 13) + h5 ^ h6);
    }

    /**
     * Splits a string into hashed chunks with stronger mixing.
     */
    public List<String> splitChunksHashed(String input) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1);
        int h3 = 442401792;
        int h4 = h2 ^ 0x1a5e8400;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The shift count is taken from h4 before the branch may rewrite h4.
            int shift = h4 & 31;
            int t1 = h1 ^ (h4 ^ h3) + (h1 >> shift);
            // A signed comparison on wrapped sums picks between updating h3 and h4 or adjusting
            // t1.
            if (h4 + h3 >= t1) {
                h3 ^= h3 * c - Integer.rotateRight(h4, c & 31);
                h4 ^= h4 ^ h4;
            } else {
                t1 += ((t1 | h3) ^ t1 & 0x276) - (h4 >>> shift);
            }
            h1 = (Integer.reverse(t1) ^ h3) + Integer.rotateLeft(h3, h3 & 31);
            // 345 leaves remainder 1 when divided by 4, so the selector depends only on the low
            // two bits of h1 + h3.
            switch ((h1 + h3) * 345 & 3) {
                case 0:
                    h1 ^= Integer.rotateLeft(h1, this.seed & 31);
                    break;
                case 1:
                    h4 ^= h4 - h4 + (h3 ^ h1);
                    break;
                case 2:
                    h3 ^= Integer.reverse(h1) ^ h4;
                    break;
                default:
                    h3 ^= this.seed * h4;
                    break;
            }
            h3 ^= h1 ^ c;
            chunk.append(c);
            int mix = (Integer.rotateLeft(h3, 20) - h4) ^ h1;
            // A cut happens when bit 2 of the mixed value is clear.
            if ((mix & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Returns a map with prefixed keys carrying a hash-based suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int h1 = Integer.reverse(seed) ^ 0x1a5e82c9;
        int h2 = 442401481;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.bitCount(h1);
            // Four rounds update h1 from its own bit count and seed; seed itself changes only at
            // the end of each entry.
            for (int loop = 0; loop < 4; loop++) {
                h1 = (Integer.bitCount(h1) ^ seed) - (h1 + seed);
            }
            // Unsigned shift by the fixed seed's low bits, then the low two bits, so sel is 0 to
            // 3.
            int sel = h1 >>> (this.seed & 31) & 3;
            switch (sel) {
                case 0:
                    h1 = Integer.rotateLeft(h1, h2 & 31);
                    break;
                case 1:
                    h2 ^= seed << (this.seed & 31) ^ h2 + seed;
                    break;
                case 2:
                    h2 += Integer.lowestOneBit(seed) ^ h2;
                    break;
                case 3:
                    h2 ^= (h2 >>> (h2 & 31)) - (this.seed + h2) * 895;
                    break;
                default:
                    h2 ^= Integer.rotateRight(h2, h1 & 31);
                    break;
            }
            // h2 is replaced by an unsigned shift of h1, so the switch's work on h2 reaches this
            // line only through the distance h2 & 31.
            h2 = h1 >>> (h2 & 31);
            h1 = Integer.rotateRight((this.seed + h2) * 943, h2 & 31) + Integer.rotateRight(seed, this.seed & 31);
            // seed toggles between zero and this.seed: it is zero when the first entry's suffix is
            // built, this.seed for the second, zero again for the third.
            seed ^= this.seed;
            // The suffix depends on the entry's position and the seed field but not on the key or
            // value text, so two maps of equal size get the same sequence of suffixes.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 23) - h1 ^ seed);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a string and integer using a different xorshift-like cycle.
     */
    public int mixStringSeed(String input, int value) {
        // value is folded into the starting seed, so the same text mixes differently for different
        // values.
        int seed = value ^ this.seed;
        int h1 = Integer.reverse(seed) ^ 0x1a5e8595;
        int h2 = 442402197;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Precedence gives h1 + ((h2 unsigned-shifted by the seed's low bits) XOR (h2 * c)).
            int a = h1 + (h2 >>> (seed & 31) ^ h2 * c);
            int b = a + (a + h2);
            int d = b - (seed + b);
            int loop = 1;
            // Runs once; it rotates seed left by its own low five bits, so a seed of 33 rotates by
            // 1 to 66.
            while (loop-- > 0) {
                int rot = Integer.rotateLeft(seed, seed & 31);
                int zero = d - d;
                seed = rot + zero;
                h2 -= zero ^ d >> (d & 31);
            }
            h1 = d ^ ((seed | h2) ^ seed & 0x23b ^ Integer.rotateLeft(d, c & 31));
            // Subtraction binds before the mask, so the selector is (h2 - h1) & 3, from 0 to 3.
            switch (h2 - h1 & 3) {
                case 0:
                    h2 += (Integer.reverse(h1) ^ seed) + (h1 + h1) * 225;
                    break;
                case 1:
                    h1 -= (h1 | c) ^ h1 & 0x303;
                    break;
                case 2:
                    seed -= Integer.rotateRight(h1, h2 & 31) ^ Integer.rotateRight(h2, h1 & 31);
                    break;
                case 3:
                    seed = (Integer.bitCount(h1) ^ h2) + (h2 + h1) * 759;
                    break;
                default:
                    h2 ^= seed - c;
                    break;
            }
            h2 ^= h1 - c + (seed ^ h1);
        }
        // Null or empty input returns a mix of the starting state, which still depends on value.
        return Integer.rotateLeft(h2, 22) ^ seed ^ h1;
    }

    /**
     * Computes cumulative 64-bit values along a derived hash sequence.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int h1 = this.seed;
        int h2 = 0x1a5e83d4 ^ Integer.bitCount(h1);
        int h3 = 442401748;
        // Null means zero elements and an empty result; at most 32 values are read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this h3 XOR (h3 - v - (h1 - v)).
            int t = h3 ^ h3 - v - (h1 - v);
            // Each round multiplies t by (1 + this.seed), since t += seed * t; with t = 2 and a
            // seed of 1 the rounds give 4, 8 and 16.
            for (int loop = 0; loop < 3; loop++) {
                t += this.seed * t;
            }
            h1 ^= t ^ t;
            h3 = t ^ (v ^ h2 ^ (Integer.reverse(h1) ^ h1));
            // Packs X into the high 32 bits and h3 unsigned into the low 32 and adds the term to
            // the running sum, wrapping on overflow.
            sum += (long) (Integer.rotateLeft(h3, 22) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
            // out[i] is the running total through element i.
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts occurrences of strings with seed-derived canonical mixing.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h1 = 442402044;
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 here.
            int h = (s == null) ? 0 : s.hashCode();
            int t1 = seed ^ h1 >>> (this.seed & 31);
            int t2 = h1 * h - h1 * t1;
            if (t1 >> (t1 & 31) > h1) {
                t1 -= ((t1 | h) ^ t1 & 0x16f) + (t2 ^ h1);
            } else {
                t2 -= t1 << (t2 & 31);
            }
            int t3 = t2 ^ h1 * t2;
            // The string's hash and the running state feed seed, which in turn drives the four h1
            // rounds below.
            seed = t1 - (h + t3) * 843;
            Integer.bitCount(t3);
            for (int loop = 0; loop < 4; loop++) {
                h1 -= h1 + t3 ^ (Integer.reverse(this.seed) ^ seed);
            }
            // A null element becomes empty and is then trimmed, so null, empty and all-blank
            // strings share the same base text.
            String base = values[i];
            if (base == null) {
                base = "";
            }
            String base2 = base.trim();
            int t4 = (Integer.rotateLeft(h1, 9) - t3) ^ seed;
            // The suffix is t4 & 31 in hex, one of 0 to 1f, appended directly; the text abc with
            // suffix 1a gives the key abc1a.
            String key = base2 + Integer.toHexString(t4 & 31);
            Integer prev = counts.get(key);
            // The first sighting stores 1 and later ones increment; LinkedHashMap keeps keys in
            // first-seen order. Identical strings at different positions can get different
            // suffixes, because the state moves on with each element, and then count under
            // separate keys.
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Splits a string based on parity of a hashed value.
     */
    public String[] splitOnParity(String input) {
        int seed = this.seed;
        int h1 = Integer.reverseBytes(seed) ^ 0x1a5e854d;
        int h2 = 442402125;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = seed << (this.seed & 31);
            h1 = Integer.lowestOneBit(h1) ^ seed ^ t;
            int loop = 3;
            // Three passes of the do-while with pre-decrement.
            do {
                int p = h2 ^ (seed ^ seed);
                h2 = p + (p - this.seed);
            } while (--loop > 0);
            int t2 = h2 + (h1 ^ h2 ^ (h1 ^ this.seed));
            h2 = t2 + (seed - this.seed - (this.seed ^ t2));
            current.append(c);
            int mixed = Integer.rotateLeft(h2, 21) ^ seed ^ h1;
            // An even mixed value ends the chunk: 6 cuts, while 7 does not.
            if ((mixed & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Returns an array; empty input yields a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Folds a list of longs into a 64-bit signature using XOR/rotate mixing.
     */
    public long foldLongs(long[] values) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x1a5e8537;
        int h3 = 442402103;
        // Null means no elements, returning the packing of the starting state; at most 32 longs
        // are folded.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds 64 bits to 32 by XORing the two halves, the same reduction Long.hashCode uses;
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int t = (int) (v ^ (v >>> 32));
            int t2 = h2 ^ (h1 ^ t) + ((h1 | h1) ^ h1 & 0x60);
            h1 += h3 + h1;
            int h4;
            // A signed comparison on a wrapped sum chooses how h1 and h4 are formed.
            if (t2 + t > h3) {
                h1 += Integer.highestOneBit(h1) ^ h3 ^ (h1 ^ t2);
                h4 = (h1 | t2) ^ h1 & 0x115 ^ h3 * t;
            } else {
                h3 ^= Integer.bitCount(t);
                // The shift distance is t's low five bits, so t = 35 shifts t2 by 3.
                h4 = t2 << (t & 31);
            }
            h3 = h3 + h4 + (t2 + h1 ^ (t2 ^ h1));
            int loop = 2;
            // Two passes of the do-while.
            do {
                t2 += Integer.rotateLeft(t2, this.seed & 31);
                h3 ^= h1 ^ h3 ^ h3 << (t2 & 31);
            } while (--loop > 0);
            h2 = t2 + (h1 - h1 ^ t * h1);
        }
        // Packs (h3 rotated left 28) XOR h1 XOR h2 into the high half and h3 unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h3, 28) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Transforms a byte array using a salted hash loop and rotation.
     */
    public byte[] transformBytesB(byte[] input, int key) {
        int h1 = key ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x1a5e8499;
        int h3 = 442401945;
        // One output byte per input byte, at most 32; null input gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Precedence makes this (h2 - this.seed) XOR (h1 rotated left by h3's low bits).
            int t1 = h2 - this.seed ^ Integer.rotateLeft(h1, h3 & 31);
            int t2 = h3 - t1;
            int t3 = t2 ^ t1 * t2 - (t1 ^ t1);
            h3 = t3 - (Integer.rotateRight(t3, t1 & 31) - (t3 + t1) * 745);
            h2 = t1 * b;
            // 825 leaves remainder 1 when divided by 4, so the selector equals (h1 + b) & 3; for
            // h1 + b = 6 it is 2. A negative byte b shifts the sum down.
            switch ((h1 + b) * 825 & 3) {
                case 0:
                    h2 += b + h3;
                    break;
                case 1:
                    h1 += this.seed + h1;
                    break;
                case 2:
                    h2 -= b ^ h2 ^ h2 >>> (h1 & 31);
                    break;
                case 3:
                    h3 += ((h1 | h3) ^ h1 & 0x337) - (h1 << (this.seed & 31));
                    break;
                default:
                    h3 += h2 - b;
                    break;
            }
            int t5 = h1 - (h3 ^ h2);
            h1 = t5 - (Integer.bitCount(t5) ^ h2);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h3, 23) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Builds a fixed-size 14-bin histogram.
     */
    public int[] histogram14(String input) {
        int h1 = this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x1a5e8454;
        int h3 = 442401876;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are counted.
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Four rounds with loop 0 to 3; the branch compares the XOR of h2 and h1 as a signed
            // int, so any negative value takes the else branch.
            for (int loop = 0; loop < 4; loop++) {
                if ((h2 ^ h1) >= loop) {
                    h1 ^= h2 - h1;
                } else {
                    h1 -= Integer.reverse(h1) ^ h3;
                }
            }
            h2 += c * h1;
            Integer.rotateLeft(h3, this.seed & 31);
            h3 = (this.seed | h2) ^ h2 & 0x2a2;
            int loop2 = 1;
            // Runs once.
            while (loop2-- > 0) {
                h2 += h1 * h2;
                h3 -= h2 ^ h1;
            }
            int t4 = Integer.rotateLeft(h3, 8) + h2 ^ h1;
            // Fourteen bins indexed 0 to 13; each character adds 1 to 4 from h2's low two bits.
            buckets[(t4 & Integer.MAX_VALUE) % 14] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the target, or -1.
     */
    public int findMatchIndexB(int[] values, int target) {
        // The target is folded into the starting seed, so each target starts the scan from a
        // different state.
        int seed = this.seed ^ target;
        int h = Integer.reverseBytes(seed);
        int h2 = 0x1a5e82d5 ^ h;
        int h4 = 442401493;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            seed -= seed * h4;
            h4 ^= Integer.rotateLeft(h4, this.seed & 31);
            int loop = 2;
            // Two passes with loop 2 then 1, so the first pass adds h2 and seed to h4 with weight
            // 2.
            do {
                h2 ^= seed + h4 + (seed - h4);
                h4 += h2 * loop + seed * loop;
            } while (--loop > 0);
            int v1 = h4 * h4;
            switch (v1 & 3) {
                case 0:
                    seed = Integer.bitCount(v) ^ h2;
                    break;
                case 1:
                    h2 -= h2 * h2;
                    break;
                case 2:
                    seed = h2 * h2;
                    break;
                case 3:
                    h2 = Integer.lowestOneBit(h4) ^ seed;
                    break;
                default:
                    h2 ^= (v | seed) ^ seed & 0x201;
                    break;
            }
            int k0 = h2 ^ Integer.rotateRight(h2, h2 & 31);
            h2 = k0 + ((this.seed ^ k0) - v1);
            int cand = (Integer.rotateLeft(h4, 30) + h2 ^ seed);
            // The last match wins, as in the other index searches.
            if (cand == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Transforms a byte array using a different mix order.
     */
    public byte[] transformBytesC(byte[] input, int key) {
        // Key and seed are combined and then byte-reversed.
        int h1 = Integer.reverseBytes(this.seed ^ key);
        int h2 = 0x1a5e8562 ^ h1;
        int h3 = 442402146;
        // One output byte per input byte, at most 32.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The rotation distance is the byte's low five bits, so a byte of -1 rotates by 31.
            int t = Integer.rotateLeft(((h2 | b) ^ h2 & 0x3a0) - (h3 << (h2 & 31)), b & 31) ^ (h3 + h2) * 121;
            int loop = 1;
            while (loop-- > 0) {
                // Runs once with loop 0, so the test is simply h2 == 22.
                if (h2 + loop == 22) {
                    h2 -= this.seed + t;
                } else {
                    h3 = (this.seed | t) ^ t & 0x28b;
                }
            }
            int zero = h2 ^ h2;
            h3 -= h3 + zero - h2 * zero;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (zero ^ Integer.rotateLeft(h3, 2) ^ h2);
        }
        return out;
    }

    /**
     * Groups input integers into 8 buckets, walking the array from the end.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] values) {
        int seed = this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e8563;
        int h2 = 442402147;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from the end of the capped prefix.
            int v = values[(n - 1) - i];
            int t = seed ^ (Integer.reverseBytes(v) ^ h1);
            int t2 = h2 - (t + t + (this.seed + h2));
            int t3 = t2 ^ v;
            int shift = h1 & 31;
            Integer.rotateLeft(t2, v & 31);
            for (int loop = 0; loop < 2; loop++) {
                t2 ^= this.seed * h1 - (t3 + t3);
            }
            h2 = t2 - Integer.rotateRight(h1, shift);
            seed = t3 + (Integer.reverse(v) ^ t3);
            int k = Integer.rotateLeft(h2, 1) - h1 ^ seed;
            // After the sign mask, the remainder by 8 equals the low three bits: k = -3 gives
            // 2147483645, whose remainder is 5, the same as -3 & 7.
            int key = (k & Integer.MAX_VALUE) % 8;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stores the value XORed with h1.
            bucket.add(v ^ h1);
        }
        return groups;
    }

    /**
     * Splits a string into chunks using a flag-based mixer.
     */
    public List<String> splitChunksFlag(String input) {
        // flag starts equal to the seed field and is rewritten per character.
        int flag = this.seed;
        int h1 = Integer.reverse(flag) ^ 0x1a5e8456;
        int h2 = 442401878;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            h1 = (h1 + c) * 343;
            // On the first character flag still equals this.seed, so the XOR is zero and case 0
            // runs; later characters depend on how flag was rewritten at the end of the previous
            // step.
            switch ((flag ^ this.seed) & 3) {
                case 0:
                    h1 ^= flag << (h2 & 31);
                    break;
                case 1:
                    h2 ^= this.seed ^ h1 ^ flag - h2;
                    break;
                case 2:
                    h1 = h1 * h1 + (this.seed ^ h2);
                    break;
                default:
                    flag = flag & 0x302 ^ (flag | flag);
                    break;
            }
            int mix2 = Integer.rotateRight(h1, flag & 31) + (Integer.highestOneBit(h2) ^ h1);
            // The shift distance comes from the character's low five bits.
            int t = flag - (mix2 << (c & 31) ^ ((h1 | mix2) ^ h1 & 0x288));
            flag = t + (h1 * c + (t ^ h1));
            h2 = mix2 + flag + mix2;
            current.append(c);
            int mixed = (Integer.rotateLeft(h2, 22) ^ flag) ^ h1;
            // A cut needs the three low bits all clear: 8 cuts, while 12 (binary 1100) does not.
            if ((mixed & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Transforms a byte array using an alternate salted mixing cycle.
     */
    public byte[] transformBytesD(byte[] input, int key) {
        int seed = key ^ this.seed;
        int h1 = Integer.bitCount(seed) ^ 0x1a5e854b;
        int h2 = 442402123;
        // One output byte per input byte, at most 32.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t1;
            // Compares against the signed byte, -128 to 127; a byte of 0x80 enters as -128.
            if ((Integer.lowestOneBit(h1) ^ seed) >= b) {
                h2 -= (h1 | h1) ^ h1 & 0x285;
                t1 = seed & 0x25f ^ (this.seed | seed);
            } else {
                t1 = seed + (h2 + h1) * 269;
            }
            Integer.rotateLeft(t1, t1 & 31);
            // Three rounds each subtract a masked mix of h2 and t1 from h1.
            for (int loop = 0; loop < 3; loop++) {
                h1 -= (h2 | t1) ^ h2 & 0x3cb;
            }
            Integer.reverseBytes(h1);
            Integer.rotateLeft(h2, b & 31);
            int k0 = h1 ^ t1;
            h2 = k0 - (h1 ^ h1 ^ k0 * h1);
            h1 ^= h2 ^ b ^ ((h1 | b) ^ h1 & 0x319);
            // Precedence makes this t1 XOR (b + h2); the byte enters sign-extended.
            seed = t1 ^ b + h2;
            int mixed2 = Integer.rotateLeft(h2, 12) + h1 ^ seed;
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) mixed2;
        }
        return out;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the target, or -1.
     */
    public int findIndexMixed(int[] values, int target) {
        // The target is folded into the starting seed.
        int seed = this.seed ^ target;
        int h1 = Integer.reverse(seed);
        int h2 = 0x1a5e8295 ^ h1;
        int h3 = 442401429;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Arithmetic shift by h2's low five bits keeps h3's sign.
            h3 ^= h3 >> (h2 & 31);
            h2 = Integer.rotateRight(h2, h3 & 31);
            Integer.reverse(h3);
            // Two rounds each add the fixed seed's top set bit XOR seed.
            for (int loop = 0; loop < 2; loop++) {
                seed += Integer.highestOneBit(this.seed) ^ seed;
            }
            seed -= (v | h2) ^ h2 & 0x3a3 ^ (h3 ^ seed);
            int cand = (Integer.rotateLeft(h3, 20) + h2 ^ seed);
            // The last match among the first 32 values wins.
            if (cand == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a value with a salted pattern.
     */
    public int mixIntC(int value) {
        int a = value ^ this.seed;
        int h2 = Integer.bitCount(a) ^ 0x1a5e85eb;
        // Two rounds; the unsigned shift distance is h2's low five bits at each round.
        for (int loop = 0; loop < 2; loop++) {
            h2 ^= (a ^ a) - (a >>> (h2 & 31));
        }
        int h1 = a - (a - this.seed);
        int t1 = (h2 | 0x1a5e85eb) ^ 0x40;
        int t2 = t1 ^ (Integer.reverseBytes(this.seed) ^ h1) + ((t1 | t1) ^ t1 & 0x25d);
        int t3 = t2 - (h1 + t2);
        // Precedence makes this h1 XOR (the masked t3 rotated left 10, minus t3).
        return h1 ^ Integer.rotateLeft((t3 | t3) ^ t3 & 0x15b, 10) - t3;
    }

    /**
     * Mixes the values and sorts the results, descending if requested.
     */
    public int[] sortedMix(int[] values, boolean desc) {
        int h1 = this.seed;
        int h3 = 0x1a5e8317 ^ Integer.bitCount(h1);
        int h4 = 442401559;
        // Null means zero elements; at most 32 values are mixed and sorted.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h3 and h4 carry state from the previous element, so each mixed value depends on
            // earlier inputs too.
            int h2 = h3 + ((Integer.highestOneBit(h3) ^ h1) + (h4 + h3));
            int t1 = h2 + (h2 - h4 - (Integer.bitCount(v) ^ h2));
            h4 = (this.seed | h1) ^ h1 & 0x1d3;
            int loop = 4;
            // Four passes; the branch compares h1 XOR loop with 12 as signed ints.
            do {
                if ((h1 ^ loop) > 12) {
                    h1 -= h4 * v ^ t1 + v;
                } else {
                    t1 ^= Integer.rotateLeft(t1, this.seed & 31) + (Integer.bitCount(this.seed) ^ h1);
                }
            } while (--loop > 0);
            h3 = t1 + (h1 * h1 ^ ((h1 | h4) ^ h1 & 0x284));
            mixed[i] = (Integer.rotateLeft(h4, 14) + h3 ^ h1);
        }
        // Insertion sort over the mixed values, at most 32 of them; equal values are never moved
        // past each other, so the sort is stable.
        for (int i = 1; i < n; i++) {
            int key = mixed[i];
            int j = i - 1;
            // With desc true, smaller elements shift right and the result is descending; with
            // false, larger ones shift and it is ascending, so [3, 1, 2] becomes [3, 2, 1] or [1,
            // 2, 3].
            while (j >= 0 && (desc ? mixed[j] < key : mixed[j] > key)) {
                mixed[j + 1] = mixed[j];
                j--;
            }
            mixed[j + 1] = key;
        }
        // The values come back sorted, so an output position no longer tells which input it came
        // from.
        return mixed;
    }

    /**
     * Splits a string into chunks based on a parity-like rule.
     */
    public String[] splitByParity(String input) {
        int h1 = this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x1a5e84ce;
        int h3 = 442401998;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backward, so "abc" is processed as c, b, a and the chunks join to the reversed
            // capped prefix.
            char c = input.charAt((len - 1) - i);
            int t1 = h3 * h1;
            // The low two bits of h3 * h1 choose the arm; the default arm takes 2 and 3.
            switch (t1 & 3) {
                case 0:
                    h3 -= h2 - h2;
                    break;
                case 1:
                    h1 += h3 - c + Integer.rotateLeft(h3, this.seed & 31);
                    break;
                default:
                    h1 = h2 + h3;
                    break;
            }
            for (int loop = 0; loop < 2; loop++) {
                h1 = (h3 << (h1 & 31)) - (h1 >>> (this.seed & 31));
            }
            h3 += Integer.rotateRight(h1, h1 & 31);
            h1 = (h1 & 0x296 ^ (this.seed | h1)) + (h2 + h3);
            h2 ^= h1 * h1 + (h1 + h3) * 141;
            current.append(c);
            int mixed = Integer.rotateLeft(h3, 28) ^ h1 ^ h2;
            // An even mixed value ends the chunk.
            if ((mixed & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes an int array into a new array with salted mixing.
     */
    public int[] transformInts(int[] values) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x1a5e8379;
        int h3 = 442401657;
        // Null means zero elements; at most 32 outputs, in input order.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(h2, h1 & 31);
            Integer.rotateLeft(h3, v & 31);
            h1 = this.seed + h2;
            int shift = h2 & 31;
            int t2;
            // A signed comparison of rotated h2 with h3 decides whether h2 is updated before t2 is
            // formed.
            if (Integer.rotateLeft(h2, shift) < h3) {
                h2 += Integer.rotateRight(h3, shift);
                t2 = Integer.bitCount(this.seed) ^ h2;
            } else {
                t2 = h3 + Integer.rotateLeft(h2, shift);
            }
            h2 = h1 - h2 - (this.seed ^ h1);
            h3 = t2 - (h2 + h1 ^ t2 >>> (t2 & 31));
            int loop = 4;
            // Four passes; each rebuilds h3 from the input unless h2 + this.seed equals the
            // current loop count, in which case h2 is reduced by the seed.
            do {
                if (h2 + this.seed != loop) {
                    h3 = (h3 ^ v) + (h1 >>> (h2 & 31));
                } else {
                    h2 -= this.seed;
                }
            } while (--loop > 0);
            // Precedence makes this ((h3 rotated left 13) - h2) XOR h1.
            out[i] = (Integer.rotateLeft(h3, 13) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Mixes a pair of integers with the internal seed.
     */
    public int mixPairC(int a, int b) {
        int[] parts = new int[2];
        // a and b enter through this XOR, and a is used again on its own below.
        int seed = b ^ a ^ this.seed;
        int h1 = Integer.bitCount(seed);
        int h2 = h1 ^ 0x1a5e83a2;
        int h4 = seed + (Integer.reverseBytes(h2) ^ 0x1a5e83a2);
        int h5 = h2 + h1;
        // The rotation distance comes from a's low five bits.
        parts[0] = Integer.rotateLeft(h4, a & 31);
        parts[1] = h5 - h5;
        // Two passes fold each part into h4 through a masked OR-XOR step.
        for (int i = 0; i < 2; i++) {
            h4 += (parts[i] | h4) ^ h4 & 0x36e;
        }
        // Precedence gives (a + h5) XOR ((h4 XOR (literal + h5 + (literal - seed))) - seed) XOR
        // (literal rotated left 30 + h5).
        return a + h5 ^ (h4 ^ 442401698 + h5 + (442401698 - this.seed)) - this.seed
                ^ Integer.rotateLeft(442401698, 30) + h5;
    }

}
