/*
 * Deterministic integer mixing, keyed by the public seed field, applied to strings, arrays, maps
 * and single ints. The string splitters walk at most 64 characters, some from right to left, and
 * close a chunk whenever a masked test on a rolling state gives zero. The counters tag trimmed
 * strings with a hex suffix of 0 to 31. The bucketers, histograms, sorters and long-sequence
 * generators follow the same per-element update pattern. Every method rebuilds its working state
 * from seed and fixed constants on entry and writes no field, so for a given seed each call
 * depends only on its arguments. hashInt takes its first step from SeededHasher.scrambleInt.
 */
package app.hash137;

import app.hash130.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Every method reads this field, most of them more than once during a call. Changing it
     * changes all outputs, and writing it while another thread is inside a method can mix old and
     * new values within one result.
     */
    public int seed = 668957;

    public final long baseKey = 377322864L;

    /**
     * Splits the reversed string into tokens at points chosen by a seeded rolling state.
     */
    public String[] splitScrambled(String input) {
        // a, k and s form the rolling state. All three change for each character, so each split
        // decision depends on every character processed before it.
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D7F49;
        int s = 377323337;

        // A null input behaves like an empty one and returns an empty array. Only the first 64
        // characters are read, and they are read backwards: a 100-character input visits indices
        // 63 down to 0, never the tail.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // process from right to left
            char ch = input.charAt(n - 1 - i);
            // The three terms are rebuilt for each character. Only terms[2] draws on the character
            // itself.
            int[] terms = new int[3];
            a = Integer.rotateRight(a, k & 31);
            terms[0] = seed ^ k;
            int product = terms[1] = k * a;
            terms[2] = (k | ch) ^ k & 0x234;

            // Three subtractive rounds fold the terms into s. Multiplication by 599 wraps on
            // overflow, which the mixing relies on.
            for (int j = 0; j < 3; j++) {
                s -= Integer.rotateLeft(a, seed & 31) - (terms[j] + k) * 599;
            }
            s = s + ((s + a) * 383 ^ product) + (a >>> (ch & 31));

            // The test is equivalent to reverseBytes(seed) != 0, that is seed != 0. With seed 0
            // the else branch runs twice with a unchanged, and the two XORs cancel, leaving s as
            // it was.
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(seed) ^ k) != k) {
                    a -= Integer.bitCount(s) ^ s;
                } else {
                    s ^= Integer.reverseBytes(a) ^ a;
                }
            }

            // The character is appended before the cut test, so every token is non-empty and ends
            // with the character that triggered the cut.
            cur.append(ch);

            if (((Integer.rotateLeft(s, 21) + k ^ a) & 2) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushing the remainder makes the tokens concatenate to the reversed prefix. For "abc"
        // they join to "cba".
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts trimmed tokens keyed with a state-derived hex suffix.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D7DF0;
        int s = 377322992;

        // A null array yields an empty map, and at most 32 entries are read. The LinkedHashMap
        // keeps keys in the order they first appear.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null element hashes as 0 and is keyed as the empty string plus its tag.
            int h = t == null ? 0 : t.hashCode();

            int next;
            // Only this branch uses the token's hash. In the else branch the state advances from
            // s, k and a alone.
            if (Integer.rotateRight(s, a & 31) <= a) {
                next = s - (k + h);
                a -= h ^ k;
            } else {
                next = s ^ k * s - ((s | a) ^ s & 0x21B);
            }

            int mixed = a ^ ((seed | k) ^ k & 0xC5 ^ Integer.rotateLeft(k, a & 31));
            int folded = ((mixed | next) ^ mixed & 0x23F) - (k - mixed);
            s = next - (next ^ folded);
            k = folded - mixed * seed;
            // mixed ^ mixed is 0, so a becomes mixed ^ (seed + k).
            a = mixed ^ (seed + k ^ (mixed ^ mixed));

            String trimmed = t == null ? "" : t.trim();
            // The tag is the 5-bit value printed as one or two lowercase hex digits. Equal tokens
            // at different positions can land under different keys, and distinct tokens can share
            // a key: "a" with tag 0x1f and "a1" with tag 0xf both give "a1f".
            String canonicalId = trimmed + Integer.toHexString((Integer.rotateLeft(s, 18) - k ^ a) & 31);

            Integer prev = counts.get(canonicalId);
            counts.put(canonicalId, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Mix bits aggressively.
     */
    public int mixBits(int x) {
        int b = seed ^ x;

        // bitCount(b) ranges from 0 to 32 and the subtracted term is fixed, so x1 takes at most 33
        // values, chosen by the popcount of seed ^ x.
        int x1 = (Integer.bitCount(b) ^ 0x167D7E35) - (Integer.reverseBytes(377323061) ^ 0x167D7E35);
        // The low two bits after rotating x1 by b's low five bits pick one of the four cases
        // below.
        int op = Integer.rotateLeft(x1, b & 31) & 3;

        int mixed;
        switch (op) {
            case 0:
                mixed = b + (377323061 - x1 + ((0x167D7E35 | x1) ^ 0x220));
                break;
            case 1:
                mixed = b - seed;
                break;
            case 2:
                mixed = b + (seed ^ x1 ^ 0xC6A00000);
                break;
            default:
                mixed = b - (0x167D7E35 ^ Integer.highestOneBit(x) ^ (Integer.reverseBytes(b) ^ x1));
                break;
        }

        // The rotation amount comes from the raw argument, not from b.
        int s = x & 0x1F;
        int rotA = Integer.rotateRight(mixed, s);

        // + and - bind tighter than ^, so the rotated value is rotA ^ ((seed + rotA) - (x1 >>>
        // s)). It is then XORed with mixed and x1.
        return Integer.rotateLeft(rotA ^ seed + rotA - (x1 >>> s), 11) ^ mixed ^ x1;
    }

    public int mixPair(int a, int b) {
        // b enters only through x, while a is used again on its own below, so swapping the two
        // arguments changes the later terms.
        int x = b ^ a ^ seed;
        int y = 377323827;
        int z = Integer.bitCount(x) ^ 0x167D8133;

        int x1 = x + (z ^ a ^ z >>> 19);

        // The loop runs for i = 2 and i = 1. Integer.reverse(1) is 0x80000000 and
        // Integer.reverse(0) is 0, so after the last pass y equals z.
        for (int i = 2; i > 0; i--) {
            z += Integer.rotateLeft(y, y & 31) + (x1 >> (a & 31));
            y = Integer.reverse(i - 1) ^ z;
        }

        int w = z - ((x1 + a) * 313 ^ Integer.rotateLeft(z, a & 31));
        int v = w + (w * a - (x1 >>> (x1 & 31)));

        // Because + binds tighter than ^, the tail is x1 ^ (v + (a ^ x1)).
        return Integer.rotateLeft(y + (v - a ^ ((y | x1) ^ y & 0x376)), 26) ^ x1 ^ v + (a ^ x1);
    }

    /**
     * Encodes string into printable alphabet (base64-ish range).
     */
    public String encodeChars(String input) {
        int x = seed;
        int y = 377323349;
        int z = Integer.bitCount(x) ^ 0x167D7F55;

        // A null input behaves like "". The output has exactly one character per input character,
        // for at most 64 characters.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int tx = (y ^ x + y + (c + y)) + x * z;
            // zero is always 0. So x + z ^ zero is x + z, and the later x += zero ^ (x ^ z) adds x
            // ^ z.
            int zero = z - z;
            y = tx - (x + z ^ zero);

            for (int k = 1; k >= 0; k--) {
                // The loop runs for k = 1, then 0. & binds tighter than ^, so the left side is (x
                // | seed) ^ (x & 0x15D).
                if (((x | seed) ^ x & 0x15D) != k) {
                    y ^= y + x + (seed + z);
                } else {
                    y ^= (z | k) ^ z & 0x2C4;
                }
            }

            x += zero ^ (x ^ z);
            // The low six bits plus 32 give a character from ' ' (32) to '_' (95). For example, 33
            // maps to 'A' (65).
            sb.append((char) (((Integer.rotateLeft(y, 2) ^ x ^ z) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Stateless transformation of a single integer without map dependencies.
     */
    public int mixValue(int x) {
        int b = x ^ seed;
        int x1 = Integer.reverse(b) ^ 0x167D7EB8;

        Integer.highestOneBit(seed);

        // XORing the same constant twice cancels, so b leaves this loop equal to x ^ seed.
        for (int i = 0; i < 2; i++) {
            b ^= 0x2CFAFD70;
        }

        // By precedence this is (b & 0x81) ^ (b | x1) ^ (b + x1).
        int w = b & 0x81 ^ (b | x1) ^ b + x1;
        // x1 - (x1 + x1) equals -x1, and the rotated constant is fixed. The result is (w +
        // (377323192 + w)) ^ (rotatedConstant - x1).
        return w + (377323192 + w) ^ Integer.rotateLeft(377323192, 30) + (x1 - (x1 + x1));
    }

    /**
     * Map of integer lists.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D80B5;
        int s = 377323701;

        // A null array gives an empty map, and at most 32 values are read. The TreeMap returns
        // bucket keys in ascending order whatever order they were first used in.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = nums[i];

            int shift = a & 31;
            int x = k ^ ((s + seed) * 715 ^ Integer.rotateLeft(s, shift));
            int y = (x + a) * 361;

            // The loop runs for 2, 1, 0. An unsigned shift is never negative, so the last pass
            // always takes the first branch.
            for (int loop = 2; loop >= 0; loop--) {
                if (y >>> (x & 31) >= loop) {
                    x += (y + val) * 529 - (y >> shift);
                } else {
                    x -= Integer.rotateLeft(a, shift) + x * loop;
                }
            }

            // y + val + (y - val) wraps to 2 * y, so val cancels and a is reduced by 2 * y.
            a -= y + val + (y - val);

            switch (x * a & 3) {
                case 1: a = seed * y; break;
                // y - y is 0, so y becomes x ^ reverse(a).
                case 2: y = y - y + (x ^ Integer.reverse(a)); break;
                case 3: Integer.bitCount(seed); break;
            }

            // k keeps this value into the next element, so every bucket choice depends on all
            // earlier values.
            k = y + val;
            s = y - (a - seed);

            // Masking the sign bit keeps the remainder in 0..5.
            int bidx = ((Integer.rotateLeft(s, 29) + k ^ a) & 0x7FFFFFFF) % 6;

            List<Integer> bagElem = buckets.get(bidx);
            if (bagElem == null) {
                bagElem = new ArrayList<Integer>();
                buckets.put(bidx, bagElem);
            }
            // The stored entry is val ^ k, not val. Each list keeps input order.
            bagElem.add(val ^ k);
        }

        return buckets;
    }

    /**
     * Splits a string into chunks at points chosen by a seeded rolling state.
     */
    public List<String> splitChunksByMask(String input) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D802D;
        int s = 377323565;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> fragments = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        // A mask of 7 tests the low three bits, so a cut needs all three to be zero.
        int m = 7;

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            for (int j = 0; j < 4; j++) {
                s = Integer.highestOneBit(ch) ^ k;
                k += s * s;
            }

            // s | s is s, and s ^ (s & m) clears m's bits, so a is XORed with s & ~0x275.
            a ^= (s | s) ^ s & 0x275;

            int counter = 2;
            // This do-while runs exactly twice.
            do {
                a += (Integer.highestOneBit(s) ^ k) - (k << (seed & 31));
                k ^= Integer.rotateLeft(s, a & 31) ^ (k ^ a);
            } while (--counter > 0);

            k += s >> (seed & 31) ^ a - seed;
            int t = s ^ ((a | s) ^ a & 0x36) + (s >>> (ch & 31));
            s = t - (Integer.reverse(t) ^ t);

            buf.append(ch);

            // The character is already appended, so fragments are non-empty and concatenate to the
            // first 64 characters in order.
            if (((Integer.rotateLeft(s, 9) ^ a ^ k) & m) == 0) {
                fragments.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) fragments.add(buf.toString());
        return fragments;
    }

    /**
     * Maps the reversed string to printable characters through a seeded rolling state.
     */
    public String scrambleString(String s) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D80D2;
        int state = 377323730;

        // A null input behaves like "". The output has one character per character of the reversed
        // first-64 prefix.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // (a - c) - (a - k) wraps to k - c, so t is k ^ (k - c).
            int t = k ^ a - c - (a - k);
            k = (t ^ (state + t) * 105) - ((c | a) ^ a & 0xB7);
            state = Integer.rotateLeft(state - a * k, a & 31);

            switch ((a ^ k) & 3) {
                case 0:
                    // state ^ state cancels, so state becomes lowestOneBit(seed) ^ (k + k).
                    state ^= Integer.lowestOneBit(seed) ^ state ^ k + k;
                    break;
                case 1:
                    a -= a ^ a;
                    break;
                case 2:
                    a -= Integer.rotateRight(k, seed & 31) + Integer.rotateLeft(a, seed & 31);
                    break;
                default:
                    state ^= k * k;
                    break;
            }

            // As in encodeChars, the six masked bits plus 32 give a character from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(state, 28) + k ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the reversed string into chunks at points chosen by a seeded rolling state.
     */
    public List<String> chunkString(String s) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D7E56;
        int state = 377323094;

        // A null input behaves like "". The first 64 characters are read backwards.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = state + (Integer.bitCount(c) ^ k ^ Integer.rotateRight(state, a & 31));

            for (int j = 0; j < 4; j++) {
                // By precedence the new a is (a - (k << (c & 31))) ^ (highestOneBit(k) ^ t).
                a = a - (k << (c & 31)) ^ (Integer.highestOneBit(k) ^ t);
            }

            for (int j = 0; j < 3; j++) {
                a = a ^ (Integer.rotateRight(t, k & 31) ^ Integer.rotateLeft(a, seed & 31)) ^ k;
            }

            int rot = Integer.rotateLeft(k, c & 31);
            int u = t ^ (a + a) * 611;
            // This parses as rot + ((rot | u) ^ (rot & 0x2B)).
            k = rot + ((rot | u) ^ rot & 0x2B);
            state = Integer.rotateLeft(u, k & 31);

            sb.append(c);

            // Mask 5 tests bits 0 and 2, so a chunk closes only when both are zero.
            if (((Integer.rotateLeft(state, 28) + k ^ a) & 5) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D807D;
        int s = 377323645;

        // A null array yields an empty map, and at most 32 strings are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int c = str == null ? 0 : str.hashCode();

            // s - s is 0, so t starts as k.
            int t = k + (s - s);
            s ^= a;

            int iter = 3;
            do {
                // The loop runs with iter 3, 2, 1. Which branch runs depends on the signed
                // comparison s + iter > a, which may overflow.
                if (s + iter > a) {
                    a -= (t << (s & 31)) + seed * t;
                } else {
                    a ^= t * iter - (Integer.reverse(t) ^ t);
                }
            } while (--iter > 0);

            // The string's hash enters the state only here, through k, which feeds both this key's
            // tag and the next element's state.
            k = t - (((c | t) ^ t & 0x127) + (t - seed));
            // As in countHashedTokens, a 0..31 hex tag follows the trimmed text, and null counts
            // under the empty string plus its tag.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(s, 23) + k ^ a) & 31);

            Integer count = map.get(key);
            map.put(key, (count == null ? 0 : count) + 1);
        }

        return map;
    }

    public int mixInt(int x) {
        int b = seed ^ x;
        int x1 = Integer.reverse(b) ^ 0x167D7E8E;
        // lowestOneBit(b) ^ b clears b's lowest set bit. The result is 0x167D7E8E ^ (thatValue +
        // (b - 377323150)).
        int y = 0x167D7E8E ^ (Integer.lowestOneBit(b) ^ b) + (b - 377323150);
        int z = b ^ (Integer.reverseBytes(x) ^ x1) + (x1 >>> (seed & 31));

        // z and y do not change inside the loop, so both passes assign the same x1.
        for (int i = 0; i < 2; i++) {
            x1 = (z ^ y) + (seed ^ y);
        }

        // x1 ^ x1 is 0, so w is highestOneBit(x).
        int w = Integer.highestOneBit(x) ^ x1 ^ x1;
        // By precedence the result is z ^ (rotateLeft(y, 16) - w).
        return z ^ Integer.rotateLeft(y, 16) - w;
    }

    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D814C;
        int s = 377323852;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // The LinkedHashMap returns buckets in the order they are first used, unlike
        // bucketByHash's TreeMap.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = nums[i];

            s += k - a - (k ^ a);
            // The two s terms cancel, so k becomes a ^ lowestOneBit(seed).
            k = s ^ a ^ (Integer.lowestOneBit(seed) ^ s);
            // This equals a * (1 - seed), with wraparound.
            int y = a - seed * a;

            for (int j = 0; j < 4; j++) {
                s = s - (Integer.bitCount(y) ^ y) ^ k * y;
            }

            for (int guard = 2; guard >= 0; guard--) {
                if (((y | guard) ^ y & 0x35B) > k) {
                    // s - s is 0, so s grows by y >>> (seed & 31).
                    s += (y >>> (seed & 31)) - (s - s);
                } else {
                    y = seed ^ k;
                }
            }

            a = y - (y + s) * 37;

            // The index is 0..13. val is read only when storing val ^ k, so the bucket for the
            // i-th value depends on seed and i alone.
            int bk = ((Integer.rotateLeft(s, 16) + k ^ a) & 0x7FFFFFFF) % 14;

            List<Integer> l = out.get(bk);
            if (l == null) {
                l = new ArrayList<Integer>();
                out.put(bk, l);
            }
            l.add(val ^ k);
        }

        return out;
    }

    public String[] splitKeyed(String input_param) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x167D7DCE;
        int curr = 377322958;

        if (input_param == null) input_param = "";
        int len = Math.min(input_param.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder t = new StringBuilder();

        // Mask 5 tests bits 0 and 2 of the mixed value.
        int mask = 5;

        for (int i = 0; i < len; i++) {
            char ch = input_param.charAt(i);

            // >> is an arithmetic shift, so a negative a subtracts a negative amount.
            curr -= a >> (curr & 31);

            // The signed product is compared with the character's code, 0..65535.
            if (k * curr >= ch) {
                k -= (curr + a) * 545;
                curr ^= Integer.rotateLeft(k, ch & 31) ^ (Integer.bitCount(k) ^ curr);
            } else {
                a += a ^ curr;
            }

            int z = a ^ (a + ch) * 471 - (curr - a);

            for (int idx = 3; idx >= 0; idx--) {
                if (z * curr > curr) {
                    // >>> binds tighter than ^, and k ^ k is 0, so curr becomes k >>> (ch & 31).
                    curr = k ^ k ^ k >>> (ch & 31);
                } else {
                    curr += Integer.reverse(idx) ^ k;
                }
            }

            // (curr | curr) ^ (curr & 0x220) is curr & ~0x220.
            a = z - (((curr | curr) ^ curr & 0x220) - (Integer.reverse(ch) ^ k));
            t.append(ch);

            if ((mask & (Integer.rotateLeft(curr, 5) + k ^ a)) == 0) {
                toks.add(t.toString());
                t.setLength(0);
            }
        }

        // The flushed tail makes the tokens concatenate to the first 64 characters in order.
        if (t.length() > 0) toks.add(t.toString());

        return toks.toArray(new String[toks.size()]);
    }

    public List<String> splitSegments(String s) {
        // The starting value depends only on seed's popcount. seed enters again directly inside
        // the loop.
        int a = Integer.bitCount(seed) ^ 0x167D7DF1;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder c = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // b is rebuilt from a for each character, so the only carried state is a.
            int b = Integer.rotateRight(a, 17) - ((seed | 0x167D7DF1) ^ 0xB0);
            int sq = a + b * b;

            for (int u = 0; u < 2; u++) {
                int t = b ^ sq >> (b & 31);
                b = t + ((seed + 377322993) * 315 + (sq >> (t & 31)));
            }

            a = sq + ((377322993 + ch) * 895 + seed * 377322993);

            c.append(ch);

            // The rotated constant is fixed, so the cut tests bit 2 of (constant + a) ^ b.
            if (((Integer.rotateLeft(377322993, 3) + a ^ b) & 4) == 0) {
                r.add(c.toString());
                c.setLength(0);
            }
        }
        if (c.length() > 0) r.add(c.toString());
        return r;
    }

    public int hashInt(int v) {
        // The argument first passes through SeededHasher.scrambleInt and only then meets seed.
        int b = new SeededHasher().scrambleInt(v) ^ seed;
        int state = 377323422;
        int k = Integer.reverse(b) ^ 0x167D7F9E;

        // b - (k + k + (k - b)) wraps to 2 * b - 3 * k.
        int x = b - (k + k + (k - b));
        int y = k - (Integer.rotateRight(k, 30) + (seed + x));

        for (int i = 0; i < 2; i++) {
            if ((y + y) * 481 >= state) {
                state += state * y;
            } else {
                // On the first pass i is 0, so this branch adds nothing.
                y += x * i;
            }
        }

        int a3 = state ^ Integer.highestOneBit(x) ^ y - x;

        // The rotated term is a3 ^ ((a3 - seed) ^ (x >>> (y & 31))). The result is x ^ (rotated -
        // (y + (x + y))).
        return x ^ Integer.rotateLeft(a3 ^ (a3 - seed ^ x >>> (y & 31)), 8) - (y + (x + y));
    }

    public Map<String, Integer> tallyStrings(String[] arr) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x167D7EA7;
        int s = 377323175;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }

            // The state updates below never read the item, so the tag sequence depends only on
            // seed and position. Equal strings at different positions may get different tags.
            a *= a;

            int t = k - (Integer.reverseBytes(s) ^ s);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.rotateRight(t, t & 31) ^ Integer.rotateLeft(s, s & 31);
            }

            // This parses as s ^= (t + seed) ^ ((a | seed) ^ (a & 0x1FE)).
            s ^= t + seed ^ ((a | seed) ^ a & 0x1FE);
            // - binds tighter than ^, so k = t ^ (t - seed).
            k = t ^ t - seed;

            String kStr = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(s, 19) + k ^ a) & 31);

            Integer val = cnt.get(kStr);
            cnt.put(kStr, (val == null ? 0 : val) + 1);
        }

        return cnt;
    }

    public int hashStringSeeded(String s, int k) {
        int x = k ^ seed;
        int state = 377323147;
        int y = Integer.reverseBytes(x) ^ 0x167D7E8B;

        // A null or empty string skips the loop, and the result then comes from the starting x, y
        // and state.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            // Characters are read backwards over the first 64.
            char ch = s.charAt(len - 1 - idx);

            x ^= (x + y) * 519 + (y >>> (y & 31));
            int t = state - (y + x + x * state);

            y ^= Integer.rotateLeft(x, x & 31);
            x -= Integer.rotateRight(x, t & 31) + y;

            // This is the only place the character is used, and only through its lowest set bit.
            // 'a' (0x61) and 'c' (0x63) both contribute 1, so equal-length strings whose
            // characters pairwise share that bit hash alike.
            y += Integer.lowestOneBit(ch) ^ y ^ x * t;
            // The two t terms cancel, so state becomes reverseBytes(seed) after every character.
            state = t ^ (Integer.reverseBytes(seed) ^ t);
        }

        // By precedence this is (rotateLeft(state, 15) + y) ^ x.
        return Integer.rotateLeft(state, 15) + y ^ x;
    }

    /**
     * Copies the map, prefixing each key and appending a state-derived hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x167D7DAB;
        int s = 377322923;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String kStr = String.valueOf(entry.getKey());
            int hc = kStr.hashCode();

            int shift = k & 31;
            if (k >>> shift < a) {
                s = s + (Integer.rotateRight(a, shift) ^ Integer.rotateLeft(k, seed & 31)) + (k - seed);
            } else {
                k = Integer.rotateRight(s, a & 31) ^ Integer.rotateLeft(a, s & 31);
            }

            int x_val = (Integer.highestOneBit(k) ^ k) - (s + k);
            int twice = k + k;
            a ^= (x_val << (k & 31)) + twice;

            switch (a << (a & 31) & 3) {
                // + binds tighter than ^, so this subtracts k ^ x_val ^ (hc + x_val).
                case 0: a -= k ^ x_val ^ hc + x_val; break;
                case 1: x_val = twice; break;
                case 2: a = a - x_val ^ x_val >>> (seed & 31); break;
                case 3: k += Integer.highestOneBit(hc) ^ a; break;
                default: x_val -= Integer.reverseBytes(seed) ^ a ^ ((hc | k) ^ k & 0x226); break;
            }

            k ^= Integer.rotateRight(k, a & 31);
            s = x_val - (a ^ k);

            // The hex suffix is unmasked, one to eight digits. Two source keys can build the same
            // output key, in which case the later entry overwrites the earlier one and the map
            // shrinks.
            String hex = Integer.toHexString(Integer.rotateLeft(s, 2) + k ^ a);
            out.put(prefix + kStr + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads the characters over 11 weighted buckets.
     */
    public int[] histogram11(String s) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D7FA6;
        int state = 377323430;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // All eleven buckets start at 0, so an empty or null string returns all zeros.
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // This parses as ((k + a) * 657) ^ (state - ch).
            k = (k + a) * 657 ^ state - ch;
            int t = state + (Integer.highestOneBit(k) ^ state ^ k * k);
            int b = a ^ ch;

            // The shifted value is compared signed, so any negative result takes this branch.
            if (b << (b & 31) < 3) {
                b = b + (k * seed ^ ((b | seed) ^ b & 0x25F)) + ((t << (ch & 31)) - (Integer.reverse(seed) ^ k));
            } else {
                k = b + ch;
            }

            a = b + Integer.rotateLeft(b, seed & 31);
            state = (k ^ a) - ((a | ch) ^ a & 0x34C);

            switch ((a + a) * 485 & 3) {
                // a - a is 0, so k becomes k + state.
                case 0: k = k + state ^ a - a; break;
                case 1: a += k ^ k; break;
                case 2: a = (state + k) * 457 - (state - seed); break;
                case 3: state = seed + k; break;
                default: state ^= state - ch ^ (state ^ state); break;
            }

            // Each character adds 1 to 4, from k's low two bits: low bits 10 add 3. The bucket
            // total is therefore between len and 4 * len.
            buckets[((Integer.rotateLeft(state, 16) ^ a ^ k) & 0x7FFFFFFF) % 11] += (k & 3) + 1;
        }

        return buckets;
    }

    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D8056;
        int s = 377323606;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The result length equals the number of values read: none for null, at most 32.
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            k -= (k ^ s) + (k + seed) * 323;

            if (s - a != 1) {
                k = s << (s & 31);
                a += (s ^ a) + (bits + a) * 641;
            } else {
                s += s ^ seed ^ (k + k) * 909;
            }

            a += Integer.bitCount(seed) ^ s;
            s ^= a - k;

            // The numerator factor is 1..128 and the divisor is at least 1, so each value keeps
            // its sign and |res[i]| <= 128 * |arr[i]|. NaN stays NaN, infinities stay infinite,
            // and zero stays zero.
            res[i] = arr[i] * (((Integer.rotateLeft(s, 8) + k ^ a) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    public long hashMatrix(int[][] m) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D7EDF;
        int s = 377323231;

        // At most 16 rows are read and null rows are skipped. Each row is cut to its first 16
        // entries, which are then read backwards.
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // rows are read from the end
                int v = m[i][c - 1 - j];

                Integer.rotateRight(s, k & 31);

                // seed and s do not change in the loop, so k ends as seed * s.
                for (int c2 = 0; c2 < 3; c2++) k = seed * s;

                int t = s - (v + a) * 37;
                // k - k is 0, so s = t - ((t | seed) ^ (t & 0x17F)).
                s = t - (k - k ^ ((t | seed) ^ t & 0x17F));

                switch (k + a & 3) {
                    case 0: a = s - a - (k ^ s); break;
                    case 1: k += a - seed - (a ^ s); break;
                    case 2: a ^= s + seed; break;
                    default: k += (s | a) ^ s & 0x29; break;
                }

                a ^= seed * k + (s + k) * 363;
            }
        }

        // & binds tighter than ^, and the shifted word has zero low bits. So the high 32 bits hold
        // (rotateLeft(s, 6) - k) ^ a and the low 32 bits hold s.
        return (long) (Integer.rotateLeft(s, 6) - k ^ a) << 32 ^ s & 0xffffffffL;
    }

    public long hashMatrixRows(int[][] grid) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x167D7E01;
        int s = 377323009;

        // The same limits apply as in hashMatrix: 16 rows, null rows skipped, 16 entries per row,
        // read here in forward order.
        int rc = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rc; i++) {
            int[] run = grid[i];
            if (run == null) continue;
            int cc = Math.min(run.length, 16);
            for (int j = 0; j < cc; j++) {
                int entry = grid[i][j];

                int t = k ^ (a + k) * 263;
                // t ^ (t & 0x277) is t & ~0x277, which is then XORed with the rotated s.
                int u = t + ((t | t) ^ t & 0x277 ^ Integer.rotateLeft(s, a & 31));
                int w = a - (s + seed) * 121;
                // s - (s + seed) wraps to -seed, whatever s is.
                int d = s - (s + seed);
                k = Integer.rotateLeft(d, seed & 31) - Integer.rotateRight(u, seed & 31);
                a = w - (w * d + (Integer.lowestOneBit(w) ^ w));
                s = d - (Integer.rotateRight(a, d & 31) - (a + d) * 355);
            }
        }

        // The high 32 bits hold (rotateLeft(s, 3) - k) ^ a and the low 32 bits hold s.
        return (long) (Integer.rotateLeft(s, 3) - k ^ a) << 32 ^ s & 0xffffffffL;
    }

    public List<String> splitOnMask(String inputText) {
        int x = seed;
        int x2 = Integer.bitCount(x) ^ 0x167D7F07;
        int key = 377323271;

        if (inputText == null) inputText = "";
        int size = Math.min(inputText.length(), 64);
        List<String> components = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        // The mask is 2, so a cut needs bit 1 of the mixed value to be zero.
        int msk = 1 << 1;

        for (int i = 0; i < size; i++) {
            char letter = inputText.charAt(size - 1 - i);
            // + binds tighter than ^, so a is x ^ (2 * key).
            int a = x ^ key + key;
            int k = a >>> (x2 & 31) ^ key * x2;
            x = a ^ (a + k) * 267;

            int c = 2;
            // The loop runs with c = 2, then 1, and c feeds the (x + c) term.
            do {
                int hh = Integer.highestOneBit(key) ^ key;
                key += hh ^ k << (seed & 31);
                k = Integer.rotateRight(k, seed & 31) + (x + c) * 249;
            } while (--c > 0);

            int u = k + (k - letter);
            x2 = u ^ u >>> (letter & 31);

            current.append(letter);

            // Characters are read backwards, so the pieces concatenate to the reversed first-64
            // prefix.
            if ((msk & (Integer.rotateLeft(key, 17) - x2 ^ x)) == 0) {
                components.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            components.add(current.toString());
        }

        return components;
    }

    /**
     * Produces up to 64 values from a seeded rolling state.
     */
    public List<Long> generateLongs(int inputParam) {
        int x = seed ^ inputParam;
        int k = 377323257;
        int hv = Integer.reverse(x) ^ 0x167D7EF9;
        List<Long> seq = new ArrayList<Long>();

        // The count is clamped to 0..64, so a negative argument returns an empty list.
        int min = Math.min(64, Math.max(0, inputParam));
        for (int i = 0; i < min; i++) {
            // rev counts down from min - 1 to 0 and enters only through its popcount.
            int rev = min - 1 - i;

            switch ((x ^ Integer.reverseBytes(x)) & 3) {
                case 0: hv = (hv + k) * 429; break;
                // >>= is arithmetic, so a negative k stays negative.
                case 1: k >>= seed & 31; break;
                case 2: k = (k + hv) * 33 + ((k | hv) ^ k & 0x48); break;
            }

            x = (hv + k) * 895;
            hv += Integer.bitCount(rev) ^ k;
            // k ^ k is 0, so k is XORed with 2 * x.
            k ^= x + x - (k ^ k);

            // The high 32 bits hold (rotateLeft(k, 10) + hv) ^ x and the low 32 bits hold k.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(k, 10) + hv ^ x) << 32 ^ k & 0xFFFFFFFFL));
        }

        return seq;
    }

    public String[] splitTokens(String inputText) {
        int x = seed;
        int k = Integer.reverseBytes(x) ^ 0x167D7E24;
        int key = 377323044;

        if (inputText == null) inputText = "";
        int n = Math.min(inputText.length(), 64);
        List<String> items = new ArrayList<String>();
        StringBuilder sj = new StringBuilder();

        int seq = 1 << 2; // 4

        for (int i = 0; i < n; i++) {
            char c = inputText.charAt(i);
            int t = key ^ ((x + x) * 949 ^ key - x);
            int val = t * t;
            int sum = k + x;

            int mixed;
            // The branch compares a wrapped product with x, so it depends on overflow.
            if (sum * 405 != x) {
                mixed = val - Integer.rotateLeft(k, c & 31) ^ (Integer.highestOneBit(k) ^ k);
            } else {
                mixed = val + (val - seed);
            }

            int st = mixed & 31;
            switch (Integer.rotateRight(x, st) & 3) {
                case 0: k += sum ^ (k + k) * 759; break;
                // x - (x - k) is k, so this case sets x to k.
                case 1: x -= x - k; break;
                case 2: x ^= Integer.rotateRight(mixed, st) - (mixed >> (c & 31)); break;
                default: k ^= mixed >>> (seed & 31) ^ mixed << (x & 31); break;
            }

            // This parses as mixed ^ ((seed + mixed) - (k << (k & 31))).
            key = mixed ^ seed + mixed - (k << (k & 31));

            sj.append(c);
            // The cut tests bit 2 of the mixed value. Input is read forward, so the tokens rebuild
            // the first 64 characters.
            if ((seq & (Integer.rotateLeft(key, 30) ^ x ^ k)) == 0) {
                items.add(sj.toString());
                sj.setLength(0);
            }
        }

        if (sj.length() > 0) items.add(sj.toString());
        return items.toArray(new String[items.size()]);
    }

    /**
     * Derives a key per input value and insertion-sorts the keys.
     */
    public int[] sortInts(int[] nums, boolean asc) {
        int a = seed;
        int k = 0x167D80F2 ^ Integer.reverse(a);
        // A null array gives an empty result, and at most 32 values are read.
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int[] keysListe = new int[size];

        for (int i = 0; i < size; i++) {
            int v = nums[i];

            // Only the popcount of each value enters the state here. v's low five bits also set a
            // shift inside the loop.
            a -= Integer.bitCount(v) ^ a;

            int akku = k ^ k;
            int part;
            int doubled;
            int rounds = 4;
            // k and seed do not change in the loop, so each pass XORs the same doubled * 243 into
            // a. Four equal XORs cancel, leaving a unchanged.
            do {
                part = (k ^ seed) - (k >> (v & 31));
                doubled = k + k;
                a ^= (a ^ a) + doubled * 243;
            } while (--rounds > 0);

            // k ^ (a ^ k) is a, so k becomes a.
            k ^= a ^ k;

            int mixed = part + (doubled * 855 + akku) + (a + a ^ k >> (seed & 31));
            int twice = mixed + mixed;

            if (twice * 81 == a) {
                k = a + seed;
                mixed += twice ^ (Integer.reverseBytes(seed) ^ mixed);
            } else {
                a ^= Integer.lowestOneBit(k) ^ k;
            }

            // The array holds derived keys, not the inputs, so the sort below orders keys.
            keysListe[i] = Integer.rotateLeft(mixed, 28) ^ a ^ k;
        }

        // This is an insertion sort with strict comparisons, so equal keys keep their order. asc =
        // true gives ascending signed order.
        for (int i = 1; i < size; i++) {
            int x = keysListe[i];
            int j = i - 1;
            for (; j >= 0 && (asc ? keysListe[j] > x : keysListe[j] < x); j--) {
                keysListe[j + 1] = keysListe[j];
            }
            keysListe[j + 1] = x;
        }

        return keysListe;
    }

    /**
     * Splits the reversed string into tokens at points chosen by a seeded rolling state.
     */
    public String[] splitTokensReversed(String input) {
        int k = Integer.reverseBytes(seed) ^ 0x167D7D86;
        int s = 377322886;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = (s + c) * 171;
            // There is no a here. k drops by seed for each character before the case is chosen.
            k -= seed;

            switch (s >>> (k & 31) & 3) {
                case 0: k ^= (s | k) ^ k & 0x2DC; break;
                case 1: Integer.highestOneBit(c); break;
                case 2: k = (k + t) * 995 + (Integer.bitCount(k) ^ t); break;
                case 3: k -= s ^ Integer.highestOneBit(k); break;
                default: t = (Integer.reverseBytes(k) ^ k) + (k ^ t); break;
            }

            // s is rebuilt entirely from t and k, so the previous s carries forward only through
            // t.
            s = Integer.rotateRight(t, seed & 31) + (t + k);

            sb.append(c);
            // Mask 5 needs bits 0 and 2 to be zero. Pieces concatenate to the reversed first-64
            // prefix.
            if (((Integer.rotateLeft(s, 17) + k ^ t) & 5) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    public int foldInt(int value) {
        int v = seed ^ value;
        int p = Integer.bitCount(v) ^ 0x167D80D4;
        // q mixes the byte-reversed v with p and the raw argument.
        int q = 377323732 + ((Integer.reverseBytes(v) ^ 0x167D80D4) - (p ^ value));
        int r = (v + p) * 59;
        int shift = r & 31;

        switch (Integer.rotateRight(q, shift) & 3) {
            case 0: p += Integer.reverse(p) ^ r; break;
            case 1: q = p ^ r; break;
            // r - r is 0, so q ^= p >>> (seed & 31).
            case 2: q ^= (p >>> (seed & 31)) + (r - r); break;
            default: p ^= (p ^ r) + value * q; break;
        }

        int sum = p + Integer.rotateLeft(q, shift);
        return Integer.rotateLeft(q, 1) ^ r ^ sum;
    }

    /**
     * Derives one key per input value from a rolling state (values only fix the count)
     * and insertion-sorts the keys.
     */
    public int[] sortScrambled(int[] nums, boolean descending) {
        int s = 377323031;
        int k = Integer.bitCount(seed) ^ 0x167D7E17;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int[] keys = new int[size];

        for (int i = 0; i < size; i++) {
            int value = nums[i];

            for (int j = 0; j < 2; j++) {
                // Both passes square into s, with wraparound, and feed s into k.
                s += s * s;
                k += (s + k) * 455;
            }
            for (int j = 0; j < 2; j++) {
                k += k * k;
            }

            int t = Integer.rotateLeft(s, seed & 31) - s * k;
            // (k | k) ^ (k & 0x365) is k & ~0x365.
            int u = t + (((k | k) ^ k & 0x365) - (k + t) * 283);
            // u - u is 0, so k becomes reverse(s) ^ s.
            k = (Integer.reverse(s) ^ s) + (u - u);

            // This parses as (u - (s + seed)) ^ (seed ^ k) ^ (rotateLeft(s, 18) - k).
            keys[i] = u - (s + seed) ^ (seed ^ k) ^ Integer.rotateLeft(s, 18) - k;
        }

        for (int i = 1; i < size; i++) {
            int x = keys[i];
            int j = i - 1;
            // With descending false the keys end in ascending signed order. Equal keys keep their
            // order.
            for (; j >= 0 && (descending ? keys[j] < x : keys[j] > x); j--) {
                keys[j + 1] = keys[j];
            }
            keys[j + 1] = x;
        }

        return keys;
    }

    /**
     * Produces up to 64 values from a seeded rolling state.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int k = 377323310;
        int y = Integer.reverseBytes(x) ^ 0x167D7F2E;
        List<Long> seq = new ArrayList<Long>();

        // The count is clamped to 0..64, so a negative count yields an empty list.
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            // (x | x) ^ (x & 0x4D) is x & ~0x4D.
            int t = k + ((seed ^ y) - ((x | x) ^ x & 0x4D));

            for (int j = 0; j < 3; j++) {
                x ^= (t + t) * 359 + (x - y);
                y ^= (x + y) * 253;
            }

            y = (x ^ t) + (seed + t) * 821;
            // This gives k = t + 3 * y, with wraparound.
            k = t + y + (y + y);

            // The high 32 bits hold (rotateLeft(k, 24) - y) ^ x and the low 32 bits hold k.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(k, 24) - y ^ x) << 32 ^ k & 0xFFFFFFFFL));
        }

        return seq;
    }

    /**
     * Spreads the characters of the reversed string over 12 weighted buckets.
     */
    public int[] histogram12(String s) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x167D8090;
        int state = 377323664;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[12];

        for (int i = 0; i < len; i++) {
            // Characters are read backwards over the first 64.
            char ch = s.charAt(len - 1 - i);

            int t = a + state * a - ((state + ch) * 807 - state * state);

            // Only the low two bits of (k | seed) ^ (k & 0xEB) matter. Values 2 and 3 both take
            // the default.
            switch (((k | seed) ^ k & 0xEB) & 3) {
                case 0: state = state + t - (t >> (seed & 31)); break;
                case 1: k = state + state; break;
                default: k += Integer.rotateRight(k, seed & 31); break;
            }

            int u = t ^ ((k | seed) ^ k & 0x2F1 ^ (k ^ t));
            k = k + ((ch ^ state) - (state - u)) + (state >>> (seed & 31));
            a = u + (((state | 1) ^ state & 0xE3) + (u - state));
            state ^= Integer.reverse(a) ^ a;

            // The index is 0..11 and each character adds 1 to 4, so the total lies between len and
            // 4 * len.
            buckets[((Integer.rotateLeft(state, 1) + k ^ a) & 0x7FFFFFFF) % 12] += (k & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes up to 32 bytes with a keyed rolling state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int s = 377323304;
        int k = Integer.bitCount(x) ^ 0x167D7F28;

        // The output has one byte per input byte, for at most 32 bytes. A null input gives an
        // empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = s ^ seed * x;
            int u = t + ((Integer.reverseBytes(x) ^ k) - (k + t) * 125);
            int v = k ^ (x * k ^ (Integer.highestOneBit(seed) ^ x));
            // x ^ x is 0, and + binds tighter than &, so the rotation is (v + (bitCount(v) ^ u)) &
            // 31.
            s = u - b + Integer.rotateLeft(x, v + (x ^ x ^ (Integer.bitCount(v) ^ u)) & 31);
            // s - s is 0, so k becomes b + x. b is the signed byte, -128..127, and x stays fixed
            // for the whole call.
            k = s - s ^ b + x;

            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 2) ^ x ^ k);
        }

        return out;
    }

    /**
     * Splits the reversed string into tokens at points chosen by a seeded rolling state.
     */
    public List<String> splitOnParity(String s) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x167D7E9F;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            for (int j = 0; j < 4; j++) {
                a += (0x167D7E9F | a) ^ 0x8A;
            }

            // (k | k) ^ (k & 0x19F) is k & ~0x19F.
            int t = k + ((k | k) ^ k & 0x19F) - ((0x167D7E9F | a) ^ 0xA);

            for (int j = 0; j < 3; j++) {
                // t ^ (bitCount(a) ^ t) is bitCount(a), so each pass sets t to a's popcount
                // (0..32) and rebuilds a from it.
                t ^= Integer.bitCount(a) ^ t;
                a = Integer.reverse(t) ^ t;
            }

            a = Integer.rotateLeft(a, seed & 31) - (a - ch);
            k = t - Integer.rotateRight(377323167, t & 31);

            sb.append(ch);
            // The cut needs bit 0 to be zero. Pieces concatenate to the reversed first-64 prefix.
            if (((Integer.rotateLeft(377323167, 4) + k ^ a) & 1) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Maps up to 32 values through a seeded rolling state.
     */
    public int[] mixInts(int[] nums) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x167D80E6;
        int s = 377323750;

        // The output has one entry per value read: none for null, at most 32.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int rot = Integer.rotateRight(a, a & 31);
            int t = s ^ (rot ^ k + seed);
            // This parses as (a + a) ^ (k * v). It is where the input enters the state.
            a = a + a ^ k * v;
            int u = k ^ (t + a ^ (a ^ t));
            // - binds tighter than ^, so the first term is t ^ -(a + seed).
            s = (t ^ t - t - (a + seed)) + (u + a);
            int w = u ^ s >> (u & 31);
            k = w + ((w >>> (seed & 31)) - (w << (v & 31)));

            // By precedence each output is (rotateLeft(s, 6) - k) ^ a.
            out[i] = Integer.rotateLeft(s, 6) - k ^ a;
        }

        return out;
    }
}
