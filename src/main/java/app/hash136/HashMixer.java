/*
 * Computes deterministic transformations of strings, int, long, byte and double arrays, int
 * matrices and int pairs, all keyed by the public seed field. Each method copies seed, sometimes
 * XORed with a caller value or with n, into a few local int registers. It then walks its capped
 * input one element at a time, updating those registers, and derives each output character, int,
 * byte, split point, bucket key or packed long from them. No method assigns a field, so calls
 * share only seed and need no particular order; mixInt also depends on a fresh MixHasher4. Null
 * strings and arrays are treated as empty rather than rejected.
 */
package app.hash136;

import app.hash72.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines. Every input is capped at a fixed length
 * (strings at 64 chars, arrays at 32 or 16 entries) before it is processed.
 */
public final class HashMixer {

    /**
     * Every method starts its state from this value. It is public and not final, so assigning it
     * changes all later results. Methods read it several times per call, so changing it while
     * another thread is mid-call can mix old and new values within one result.
     */
    public int seed = 700548;
    public final long baseKey;

    public HashMixer() {
        baseKey = 676443150L;
    }

    /**
     * Maps up to 64 characters to output of the same length, reading the input from its last
     * character back to its first, so output index 0 comes from the final input character. Null
     * gives an empty string.
     */
    public String scrambleString(String text) {
        int h = this.seed;
        int s = Integer.reverseBytes(h) ^ 0x2851b6e5;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // Four rounds carry earlier state forward in h before the current character is folded
            // in; s is overwritten from the character right after, so h is what links one
            // character to the next.
            for (int r = 0; r < 4; r++) {
                h -= (s ^ h) - (0x2851b6e5 ^ s);
                s += Integer.rotateLeft(s, 5);
            }
            s = (0x2851b6e5 | c) ^ 0x2a5;
            int v = h ^ (this.seed + s) * 223;
            h = v + (0x2851b6e5 ^ v);
            // Masking to six bits and adding 32 keeps every output character in 32..95: a masked 0
            // becomes a space and 63 becomes an underscore, so no control characters or lowercase
            // letters appear.
            out.append((char) (((Integer.rotateLeft(676443877, 14) + s ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one int per input element, for at most 32 elements, in input order; x and s carry
     * each element's effect into all later outputs. Null gives an empty array, not an exception.
     */
    public int[] scrambleInts(int[] arr) {
        int h = this.seed;
        int x = 676443994;
        int s = Integer.bitCount(h) ^ 0x2851b75a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + ((Integer.reverse(v) ^ x) + (h - h));
            // The element's low five bits, 0..31, choose both the rotation of t and the shift
            // applied to s below, so they change the mixing path and not only the value being
            // mixed.
            int sh = v & 0x1f;
            x = Integer.rotateRight(t, sh);
            for (int r = 0; r < 2; r++) {
                // Whichever branch runs, s is rewritten twice here and then four more times by the
                // multiply rounds before it reaches the output.
                if (s - this.seed != x) {
                    s -= h ^ s;
                } else {
                    s ^= Integer.rotateRight(s, r & 0x1f) - ((x | h) ^ x & 0x242);
                }
            }
            for (int r = 0; r < 4; r++) {
                s = (s - (h + v) * 697 ^ x) + (h + h) * 627;
            }
            s = (s ^ s >>> sh) << (this.seed & 0x1f) ^ v * h;
            out[i] = Integer.rotateLeft(x, 19) + s ^ h;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. a and b enter x symmetrically, but a alone also
     * sets the rotation distance of z, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x2851b493;
        int z = 0x2851b493 ^ x - seed;
        // Each round multiplies y by x and adds 2*y*79 into z; int overflow wraps modulo 2^32 as
        // Java int arithmetic does, with no exception.
        for (int i = 0; i < 4; i++) {
            y *= x;
            z += (y + y) * 79;
        }
        int u = (z | z) ^ z & 0x2d3;
        int w = u ^ u + x + (Integer.bitCount(z) ^ u);
        int d = x - Integer.rotateRight(z, a & 0x1f);
        return Integer.rotateLeft(w - z, 31) - w ^ d;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * Each character is appended before the cut test, so no piece is empty. Null or empty text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h = this.seed;
        int x = 676443645;
        int state = Integer.bitCount(h) ^ 0x2851b5fd;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder current = new StringBuilder();
        ArrayList<String> parts = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int r = 0; r < 3; r++) {
                h -= (state & 0xf0 ^ (state | x)) + Integer.rotateLeft(h, h & 0x1f);
                state = h ^ r;
            }
            state ^= h ^ h;
            // x absorbs the character code on every step, so cut points depend on the text itself,
            // not only on its length and seed.
            x = x * x + x * c;
            int v = h - (((this.seed | state) ^ state & 0x210) + Integer.rotateRight(h, h & 0x1f));
            int sd = this.seed;
            // sel is the low two bits of state + seed, 0..3. Case 0 rewrites x. Case 1 rewrites v
            // through its lowest set bit. Cases 2 and 3 rewrite v from a shift of x. For example,
            // a sum ending in binary 10 gives sel 2 and takes the shift branch.
            int sel = 3 & state + sd;
            if (sel != 0) {
                if (sel != 1) {
                    v = x >>> (v & 0x1f) ^ state + state;
                } else {
                    v = (v ^ Integer.lowestOneBit(v)) + (v - sd);
                }
            } else {
                x = (v << (x & 0x1f)) + (x - state) ^ x;
            }
            h = v ^ ((v | state) ^ v & 0x265) + (Integer.reverse(this.seed) ^ v);
            current.append(c);
            // A cut follows the current character when bits 1 and 2 of the mixed value are both
            // zero, which the mask 6 tests.
            if (((Integer.rotateLeft(x, 18) ^ h ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece; without this they would be lost from
        // the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Starts from MixHasher4.mixValue(a) on a new instance each call, XORs in seed, then runs
     * three conditional rounds and a final rotate-and-add mix.
     */
    public int mixInt(int a) {
        int h = new MixHasher4().mixValue(a) ^ seed;
        int x = 676443511;
        int s = Integer.reverse(h) ^ 0x2851b577;
        int y = s - ((h + s) * 633 ^ ((h | h) ^ h & 0x225));
        for (int i = 0; i < 3; i++) {
            // Because int addition wraps, h + x equals h only when x is 0; x starts non-zero, so
            // the first round takes the shift-add branch.
            if (h + x != h) {
                x += x >>> (x & 0x1f);
            } else {
                h -= (x + y) * 61 - (h - y);
            }
        }
        int w = x ^ ((x | h) ^ x & 0x36d) + (y - y);
        int r = y & 0x1f;
        // r, the low five bits of y, sets both the rotation and the shift; h >> r copies the sign
        // bit of h, unlike >>>.
        return h ^ Integer.rotateLeft(w + (Integer.rotateRight(w, r) ^ h >> r), 13) - y;
    }

    /**
     * Transforms up to 32 ints in input order; x carries each element's effect into later outputs.
     * Null gives an empty array.
     */
    public int[] rotateInts(int[] arr) {
        int h = this.seed;
        int x = 676443825;
        int s = Integer.reverse(h) ^ 0x2851b6b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            for (int r = 0; r < 2; r++) {
                // (h + s) * 381 may overflow and change sign, so the comparison with s uses the
                // wrapped product, not the true one.
                if ((h + s) * 381 < s) {
                    s -= h - h;
                } else {
                    x ^= x >> (h & 0x1f) ^ x + x;
                }
            }
            int shifted = x >> (h & 0x1f);
            int sd = this.seed;
            int u = h + (((a | s) ^ s & 0x1a4) + (shifted + sd));
            int w = shifted + Integer.rotateRight(shifted, sd & 0x1f);
            x = w - (w * w + (s + u) * 181);
            h = u - (this.seed + u);
            out[i] = Integer.rotateLeft(x, 22) ^ h ^ s;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes XORed with mixed state. Both
     * magnitudes are at least 1, so the loop never divides by zero.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x2851b617;
        for (int i = 0; i < 4; i++) {
            if ((x ^ i) >= 14) {
                x = 676443671 - x - (x >>> (y & 0x1f));
            } else {
                x ^= (x | 0x2851b617) ^ x & 0x2b5 ^ Integer.rotateLeft(x, 23);
            }
        }
        int z = (Integer.reverseBytes(y) ^ x) + (y >> 23);
        int w = y + (z - y - Integer.rotateRight(y, x & 0x1f));
        int sd = this.seed;
        int u = x + (x - sd ^ z + sd);
        for (int i = 0; i < 3; i++) {
            if (z << (z & 0x1f) < z) {
                u -= z - z;
            } else {
                z -= (u + w) * 451 + (u - z);
            }
        }
        // Casting to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding the low byte of u plus 1 keeps m in 1..2147483904.
        long m = Math.abs((long) a) + (u & 0xff) + 1L;
        long n = Math.abs((long) b) + (z & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (n != 0L) {
            // For m = 12 and n = 18 the pairs run (18, 12), (12, 6), (6, 0), leaving m = 6. When m
            // starts smaller than n, the first pass only swaps the two values.
            long t = m % n;
            m = n;
            n = t;
        }
        // + binds tighter than ^, so the mix is u XOR (rotated z + w). It is computed as an int
        // and sign-extended to long, so a negative mix sets all upper 32 bits of the result.
        return m ^ (u ^ Integer.rotateLeft(z, 14) + w);
    }

    /**
     * Splits text as splitChunks does but returns a mutable ArrayList: pieces cover the first 64
     * characters in order, none is empty, and null gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int h = this.seed;
        int x = 676444121;
        int state = Integer.reverseBytes(h) ^ 0x2851b7d9;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int v = h ^ Integer.rotateRight(state, x & 0x1f) + (Integer.lowestOneBit(state) ^ h);
            // u folds the character into x, and the next x is derived from u, so each character
            // affects the cut tests of every later one.
            int u = x ^ c;
            for (int r = 3; r >= 0; r--) {
                v = ((u | state) ^ u & 0x3b2) + (state ^ state) - (state ^ r);
            }
            int[] d = new int[2];
            state = (this.seed | v) ^ v & 0x213;
            h = v - (state << (v & 0x1f) ^ u + v);
            x = u ^ h - h;
            d[0] = h ^ h;
            d[1] = h * h;
            for (int r = 0; r < 2; r++) {
                state ^= (d[r] | state) ^ state & 0x1fd;
            }
            cur.append(c);
            // A cut follows the current character when bits 0 and 2 of the mixed value are zero,
            // as the mask 5 tests.
            if (((Integer.rotateLeft(x, 15) - state ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs: n = -3 gives an empty list, n = 5 gives five entries
     * and n = 100 stops at 64. n is also XORed into h, so it affects the values as well as the
     * count.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int x = 676443569;
        int state = Integer.bitCount(h) ^ 0x2851b5b1;
        ArrayList<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // steps - 1 - i counts down to 0, so the first element sees the largest remaining
            // count.
            state += (steps - 1 - i | state) ^ state & 0x2c6;
            int v = Integer.lowestOneBit(seed) ^ state;
            x = Integer.rotateRight(state, x & 0x1f) + v;
            for (int r = 0; r < 3; r++) {
                h = (h ^ state) + Integer.rotateRight(x, state & 0x1f);
                state ^= x - h;
            }
            h ^= (h + state) * 985;
            // << binds tighter than &, which binds tighter than ^, so the high word is the mixed
            // value and the low word is x read as unsigned. Masking with 0xffffffffL removes the
            // sign extension that promoting a negative x would spread over the high word: for x =
            // -1 the low word is 0xffffffff and the high word is unchanged.
            long packed = (long) (Integer.rotateLeft(x, 11) ^ h ^ state) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Spreads up to 32 elements over buckets 0..4, reading the array from last to first. The
     * TreeMap returns keys in ascending order. Only buckets that got an element appear. Each list
     * keeps processing order, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketBy5(int[] arr) {
        int h = this.seed;
        int x = 676443671;
        int state = Integer.bitCount(h) ^ 0x2851b617;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int a = arr[n - 1 - i];
            Integer.reverse(state);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                state ^= x << (x & 0x1f);
            }
            int u = state - (h >> (a & 0x1f));
            state = u - ((u | a) ^ u & 0x1d2);
            x -= (state + h) * 731 - (state + x);
            for (int r = 2; r > 0; r--) {
                if (x - state >= 14) {
                    h += this.seed + state;
                } else {
                    h = Integer.rotateLeft(h, r & 0x1f) ^ this.seed * state;
                }
            }
            // Clearing the sign bit before % 5 keeps the bucket in 0..4. Java's remainder takes
            // the dividend's sign, so -7 % 5 is -2, while -7 & 0x7fffffff is 2147483641, which
            // gives 1.
            int bucket = ((Integer.rotateLeft(x, 6) ^ h ^ state) & 0x7fffffff) % 5;
            // Lists are made on first use, so every key in the map points to a non-empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The stored value is the element XORed with the state at that step, not the element
            // itself.
            list.add(a ^ state);
        }
        return map;
    }

    /**
     * Works like bucketBy5 with 16 buckets and a LinkedHashMap, so keys appear in the order first
     * hit instead of sorted; elements are again read from last to first.
     */
    public Map<Integer, List<Integer>> bucketBy16(int[] arr) {
        int h = this.seed;
        int x = 676443264;
        int state = Integer.bitCount(h) ^ 0x2851b480;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int a = arr[n - 1 - i];
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds either adds a shifted state into x or resets x from a
                // rotation of h, depending on how a rotation of state compares with x.
                if (Integer.rotateLeft(state, this.seed & 0x1f) >= x) {
                    x += state << (h & 0x1f);
                } else {
                    x = Integer.rotateRight(h, x & 0x1f);
                }
            }
            int u = h - ((x << (this.seed & 0x1f)) + (x - h));
            int w = x + (Integer.rotateLeft(u, a & 0x1f) ^ this.seed + x);
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverseBytes(w) ^ state) == 5) {
                    state ^= (state | state) ^ state & 0x176;
                } else {
                    u = state * w;
                }
            }
            int sd = this.seed;
            x = u ^ sd;
            h = u ^ Integer.highestOneBit(sd);
            // The bucket stays in 0..15 because the sign bit is cleared before %.
            int bucket = ((Integer.rotateLeft(x, 29) + state ^ h) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(a ^ state);
        }
        return map;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix taken
     * from the running state. The suffix changes as the state evolves, so equal strings can land
     * on different keys. A null element counts as the empty string with hash code 0.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int h = this.seed;
        int x = 676444031;
        int state = Integer.reverse(h) ^ 0x2851b77f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash code comes from the untrimmed string while the key base is trimmed, so "a"
            // and " a" share a base but push the state differently.
            int c = s == null ? 0 : s.hashCode();
            int t = h + (state + h);
            int u = x - (Integer.rotateRight(t, this.seed & 0x1f) + (state ^ c));
            int w = t ^ Integer.rotateLeft(u, u & 0x1f) + (t + u) * 941;
            x = u - ((state | state) ^ state & 0x17e);
            h = w + (w >> (state & 0x1f));
            for (int k = 1; k >= 0; k--) {
                x ^= (Integer.bitCount(k) ^ state) > x ? (h + c) * 993 : Integer.bitCount(state) ^ h ^ h + state;
            }
            String base = arr[i] == null ? "" : arr[i].trim();
            // The masked value is 0..31, so the suffix is one or two lowercase hex digits: 10
            // gives "a" and 26 gives "1a", making " ab " with value 26 the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 3) ^ h ^ state) & 0x1f);
            Integer cnt = map.get(key);
            // Putting an existing key again only updates its count. The LinkedHashMap keeps each
            // key where it was first inserted, so iteration follows first appearance.
            int newCnt = (cnt == null ? 1 : cnt + 1);
            map.put(key, newCnt);
        }
        return map;
    }

    /**
     * Uses the same length rule and packing as longSequence, with four add-rotate rounds and a
     * two-bit switch per element.
     */
    public List<Long> longSequenceB(int n) {
        int h = seed ^ n;
        int x = 676443299;
        int s = Integer.bitCount(h) ^ 0x2851b4a3;
        ArrayList<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            for (int k = 0; k < 4; k++) {
                int sum = x + s;
                x = sum - (Integer.rotateLeft(sum, sum & 0x1f) - (sum - h));
            }
            // (h ^ i) & 3 is 0..3, so one of the four numbered cases runs each step; XORing in i
            // varies the choice across steps even if h repeats.
            switch ((h ^ i) & 3) {
                case 0:
                    s = h - h - (s >>> (s & 0x1f));
                    break;
                case 1:
                    s ^= h * h - (h + i);
                    break;
                case 2:
                    s ^= s * x;
                    break;
                case 3:
                    x = (Integer.highestOneBit(i) ^ s) - Integer.rotateLeft(h, s & 0x1f);
                    break;
                default:
                    x += x << (seed & 0x1f);
                    break;
            }
            int v = h + (s - seed);
            // h feeds both the packed word and the next step, so each entry depends on every
            // earlier one.
            h = v + v * v;
            x -= Integer.reverseBytes(h) ^ x;
            long packed = (long) (Integer.rotateLeft(x, 6) ^ h ^ s) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Same length cap and packing as the other sequences; the shift sh counts down from steps - 1,
     * masked to five bits. With steps = 40, i = 0 gives 39 & 31 = 7.
     */
    public List<Long> longSequenceC(int n) {
        int h = this.seed ^ n;
        int x = 676443885;
        int s = Integer.bitCount(h) ^ 0x2851b6ed;
        ArrayList<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int t = (h ^ s) + (x << (s & 0x1f));
            int sh = steps - 1 - i & 0x1f;
            int u = h ^ (h + t) * 873 - (t >>> sh);
            int w = t - (Integer.rotateLeft(x, sh) - (this.seed + x) * 605);
            for (int k = 2; k > 0; k--) {
                // The two rounds subtract x ^ w from u unless w - x equals the round counter, 2
                // then 1; in that case x is rewritten instead.
                if (w - x != k) {
                    u -= x ^ w;
                } else {
                    x = x + k ^ u + k;
                }
            }
            int sd = this.seed;
            s = u >> (sd & 0x1f);
            int z = x ^ (x ^ x);
            x = z - ((sd | z) ^ z & 0x1d6 ^ (Integer.highestOneBit(z) ^ s));
            h = Integer.reverse(this.seed) ^ s;
            long packed = (long) (Integer.rotateLeft(x, 12) + s ^ h) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, from state started by seedVal XORed with seed.
     * The input byte is sign-extended where used, so 0xFF enters as -1, and each output keeps only
     * the low eight bits of an int mix.
     */
    public byte[] mixBytes(byte[] buf, int seedVal) {
        int x = seedVal ^ this.seed;
        int z = 676443555;
        int y = Integer.reverseBytes(x) ^ 0x2851b5a3;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = buf[i];
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateLeft(z, y & 0x1f) == y) {
                    z ^= (this.seed + z) * 737;
                } else {
                    x -= Integer.bitCount(y) ^ z;
                }
            }
            z *= x;
            int v = (z + z) * 879 - x * b;
            int sd = this.seed;
            int w = y - (y ^ sd);
            y = w - (w - w);
            int u = (sd | v) ^ v & 0x2df ^ v;
            x = u ^ (u + z) * 959 + (y - b);
            out[i] = (byte) (Integer.rotateLeft(z, 19) - y ^ x);
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes from a state chain started by seedVal XORed with seed. The
     * output length follows the input length up to that cap, and null gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] buf, int seedVal) {
        int x = seedVal ^ this.seed;
        int z = 676443772;
        int y = Integer.bitCount(x) ^ 0x2851b67c;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = buf[i];
            int t = z - (x ^ z);
            int sd = this.seed;
            x -= (x ^ sd) + (t + t);
            // The choice between the two y updates uses a signed comparison with t, so wrapped
            // negative values change which path runs.
            if (((x | y) ^ x & 0x172) < t) {
                y ^= Integer.rotateRight(t, sd & 0x1f) - this.seed * t;
            } else {
                y = Integer.rotateLeft(y, 1) + (x << (t & 0x1f));
            }
            z = t - t * y;
            out[i] = (byte) (Integer.rotateLeft(z, 20) ^ x ^ y);
        }
        return out;
    }

    /**
     * Returns running long totals: out[i] is the sum of the packed words from steps 0..i, so
     * out[0] is the first word alone.
     */
    public long[] prefixSums(int[] arr) {
        int h = this.seed;
        int x = 676443956;
        int state = Integer.reverse(h) ^ 0x2851b734;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = Integer.rotateRight(state, x & 0x1f) - state * state;
            int t = x + (h ^ state);
            Integer.lowestOneBit(state);
            Integer.highestOneBit(state);
            for (int k = 0; k < 4; k++) {
                t = Integer.reverseBytes(state) ^ state;
            }
            x = (t + t) * 627 + (Integer.reverse(this.seed) ^ t);
            h = ((h | state) ^ h & 0x3d9) - (h + x);
            // Long addition wraps on overflow instead of throwing, so a running total can change
            // sign.
            acc += (long) (Integer.rotateLeft(x, 3) + state ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Two-argument mix. a and b enter x symmetrically, but a also sets the shift applied to u in
     * the loop, so swapping them can change the result.
     */
    public int mixPairB(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2851b4da;
        int z = 0x2851b4da ^ ((y | y) ^ y & 0x2fa);
        int w = z - ((z >>> (seed & 0x1f)) + (x + z));
        int u = w - (Integer.rotateRight(x, x & 0x1f) ^ (seed ^ w));
        int t = x + y + ((y | x) ^ x & 0x187);
        for (int i = 0; i < 2; i++) {
            // On each of the two passes, a masked mix of seed and x is compared with the pass
            // number, 0 then 1, to choose between growing u and rewriting x.
            if (((seed | x) ^ x & 0x364) > i) {
                u += u >> (a & 0x1f);
            } else {
                x -= (t + x) * 649 - x * u;
            }
        }
        return Integer.rotateLeft(x - t - (u ^ x) ^ u, 15) ^ x ^ t;
    }

    /**
     * Like prefixSums, but combines packed words with XOR, so out[i] is the XOR of the words from
     * steps 0..i and no overflow is involved.
     */
    public long[] runningSums(int[] arr) {
        int h = this.seed;
        int x = 676443676;
        int m = Integer.bitCount(h) ^ 0x2851b61c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long r = 0L;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            x -= (h & 0x35 ^ (h | m)) - (x >> (x & 0x1f));
            int t = x - m - (x ^ x);
            int u = t ^ Integer.rotateRight(m, t & 0x1f) + (x - x);
            int sd = this.seed;
            m += (u ^ sd) + Integer.rotateLeft(x, sd & 0x1f);
            h = u + u * u;
            for (int k = 0; k < 2; k++) {
                m -= (x | x) ^ x & 0x1d7;
            }
            // XOR accumulation is its own inverse: folding in the same word twice would cancel it.
            r ^= (long) (Integer.rotateLeft(x, 10) ^ h ^ m) << 32 ^ x & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Has the same splitting contract as splitChunks and splitTokens, returning a list whose
     * pieces cover the first 64 characters in order.
     */
    public List<String> splitSegments(String text) {
        int h = this.seed;
        int x = 676443426;
        int y = Integer.bitCount(h) ^ 0x2851b522;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int[] d = new int[3];
            h -= Integer.reverse(this.seed) ^ x;
            int u = x + (this.seed * y - ((y | x) ^ y & 0x28)) ^ Integer.reverse(y);
            d[0] = h + y;
            d[1] = u ^ u;
            d[2] = (h | h) ^ h & 0x2b2;
            for (int k = 0; k < 3; k++) {
                y -= u - d[k] ^ (h ^ h);
            }
            int sd = this.seed;
            y ^= sd + y ^ (u + sd) * 935;
            x = u ^ y - u;
            for (int k = 2; k > 0; k--) {
                h = (h ^ x + h) - Integer.rotateLeft(y, k & 0x1f);
            }
            cur.append(c);
            // Mask 2 tests a single bit, so a cut follows a character whenever bit 1 of the mixed
            // value is zero.
            if (((Integer.rotateLeft(x, 19) - y ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text keys with a hex suffix, as countKeys does, but
     * through a different chain: each string's hash enters y, and the suffix comes from x, y and h
     * after three conditional rounds.
     */
    public Map<String, Integer> countEntries(String[] arr) {
        int h = this.seed;
        int x = 676443767;
        int y = Integer.reverse(h) ^ 0x2851b677;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int c = s == null ? 0 : s.hashCode();
            // k is built from h and y before the loop, so both rounds use the same pair even
            // though h changes between them.
            int[] k = {h + y, y - h};
            for (int j = 0; j < 2; j++) {
                h -= k[j] * h;
            }
            h += Integer.rotateRight(h, h & 0x1f);
            y = (y + x) * 565 + h ^ c + h;
            for (int j = 2; j >= 0; j--) {
                // Per round, (y + h) * 931 != y decides whether h absorbs y or y is rebuilt from
                // x, h and the counter j.
                if ((y + h) * 931 != y) {
                    h ^= y;
                } else {
                    y = y * x ^ h * j;
                }
            }
            x -= h + y;
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ h) & 0x1f);
            Integer val = map.get(key);
            int newVal = (val == null ? 1 : val + 1);
            map.put(key, newVal);
        }
        return map;
    }

    /**
     * Reduces up to 32 longs, read from last to first, to one packed long. Each long is first
     * folded to 32 bits by XORing its halves: 0x0000000100000002 folds to 2 ^ 1 = 3.
     */
    public long foldLongs(long[] arr) {
        int h = this.seed;
        int x = 676443176;
        int y = Integer.reverseBytes(h) ^ 0x2851b428;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] d = new int[2];
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = h - (x - folded);
            x = (t | y) ^ t & 0x41;
            int u = t + (t + t) ^ y + y;
            d[0] = (u + y) * 657;
            d[1] = Integer.bitCount(u) ^ u;
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateRight(u, d[k] & 0x1f);
            }
            int sd = this.seed;
            // y * seed may overflow, so the > 9 test applies to the wrapped product and either
            // branch can run for large values.
            if (y * sd > 9) {
                u += (sd ^ y) - (Integer.bitCount(folded) ^ y);
                x -= (u | u) ^ u & 0x2c;
            } else {
                y -= ((folded | x) ^ x & 0x1cf) - (u + x) * 969;
            }
            h = u - (Integer.rotateLeft(y, y & 0x1f) ^ u >> (u & 0x1f));
        }
        // Packs the high word from the final mix with x as an unsigned low word, the same layout
        // as the sequence methods.
        return (long) (Integer.rotateLeft(x, 20) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor in 1..128 and divided by |y| + 1.
     * The divisor is at least 1, so there is no division by zero, and NaN or infinite inputs pass
     * through as IEEE 754 arithmetic defines.
     */
    public double[] scaleDoubles(double[] vals) {
        int x = 676444039;
        int y = Integer.reverse(seed) ^ 0x2851b787;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the bit pattern to int keeps only the low 32 bits, so the sign, exponent
            // and top mantissa bits of the value do not reach x and y here.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = (x + x) * 603;
            int choice = y - y & 3;
            switch (choice) {
                case 0:
                    x = (t | t) ^ t & 0x4c;
                    break;
                case 1:
                    t -= (y + y) * 771;
                    break;
                case 2:
                    y ^= y ^ t;
                    break;
                case 3:
                    y ^= y * bits;
                    break;
                default:
                    y ^= (seed | t) ^ t & 0x197;
                    break;
            }
            x -= Integer.rotateRight(x, y & 0x1f) + (bits + t);
            y += x - seed - t * x;
            double scale = ((Integer.rotateLeft(x, 29) ^ t ^ y) & 0x7f) + 1.0;
            // y is converted to double before Math.abs, which avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; the divisor is then at most
            // 2147483649.0.
            out[i] = vals[i] * scale / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in input order. h, x and y carry each element into later outputs, and
     * each element's low five bits set the shift applied to u.
     */
    public int[] mixArray(int[] arr) {
        int h = this.seed;
        int x = 676444091;
        int y = Integer.reverseBytes(h) ^ 0x2851b7bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // Only when y * x equals h does the first branch also change h; otherwise t comes from
            // h shifted by its own low five bits.
            if (y * x == h) {
                t = y - (this.seed + x);
                h ^= (t | t) ^ t & 0x1d8;
            } else {
                t = (h << (h & 0x1f)) - (y - this.seed);
            }
            y = t * h;
            int u = (x ^ h) - Integer.rotateLeft(h, this.seed & 0x1f);
            int w = h ^ ((h | h) ^ h & 0x6a);
            h = w ^ (u >>> (v & 0x1f)) - (w >> (this.seed & 0x1f));
            x = u ^ (h << (y & 0x1f)) - (v + h);
            out[i] = Integer.rotateLeft(x, 30) - y ^ h;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so swapping them never changes the result, and any pairs
     * with the same XOR match: (3, 5) and (1, 7) both give 6.
     */
    public int mixPairC(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int z = 676443616;
        int w = Integer.lowestOneBit(seed) ^ x;
        int y = (rev ^ 0x2851b5e0) - (w ^ Integer.rotateRight(676443616, 0));
        int u;
        // The comparison is signed. 0x2851b5e0 has a clear top bit, so the XOR is negative
        // whenever x is, and those values take the else branch.
        if ((0x2851b5e0 ^ x) > 22) {
            u = (x + seed) * 417;
            z = 0x2851b5e0 ^ 676443616 >>> (u & 0x1f);
        } else {
            u = x + (seed + y) * 377;
        }
        Integer.bitCount(seed);
        Integer.highestOneBit(y);
        for (int i = 0; i < 2; i++) {
            u ^= (y >> (y & 0x1f)) + ((z | y) ^ z & 0x391);
        }
        int p = y - (z - y ^ z * y);
        int q = u ^ seed * p;
        return q ^ Integer.rotateLeft(z + (Integer.rotateLeft(z, z & 0x1f) - ((seed | q) ^ q & 0x2cf)), 28) + p;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted ascending, or descending when
     * the flag is set; the sort reorders the mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = this.seed;
        int x = 676443477;
        int y = Integer.reverseBytes(h) ^ 0x2851b555;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 0x1f;
            x ^= Integer.rotateRight(y, sh);
            int sd = this.seed;
            h += h * x ^ h >>> (sd & 0x1f);
            y ^= (Integer.highestOneBit(sd) ^ h) + h * v;
            int t = y ^ x;
            for (int k = 0; k < 2; k++) {
                h ^= (y + y) * 561;
            }
            // op takes two bits of h after rotating it by the element's low five bits, choosing
            // one of the numbered cases 0..3.
            int op = Integer.rotateLeft(h, sh) & 3;
            switch (op) {
                case 0:
                    x -= h >> sh;
                    break;
                case 1:
                    h = (h + this.seed) * 829;
                    break;
                case 2:
                    y += (h | h) ^ h & 0xdd ^ (h ^ y);
                    break;
                case 3:
                    x = t;
                    break;
                default:
                    h += v * y ^ h >>> sh;
                    break;
            }
            out[i] = Integer.rotateLeft(x, 16) - y ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest best index on ties. With n capped at
                // 32, the nested scan makes at most 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a packed long whose low word is the constant 676443671 read as unsigned. The high
     * word mixes that constant with the final y and h after one step per element, up to 32.
     */
    public long hashLongs(long[] arr) {
        int h = this.seed;
        int y = Integer.bitCount(h) ^ 0x2851b617;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            Integer.bitCount(y);
            y = 676443671 << (((h | h) ^ h & 0x391) & 0x1f);
            for (int k = 1; k > 0; k--) {
                h -= Integer.bitCount(y) ^ 0x2851b617;
                y -= (h | h) ^ h & 0x3c7;
            }
        }
        return (long) (Integer.rotateLeft(676443671, 7) - y ^ h) << 32 ^ 676443671 & 0xffffffffL;
    }

    /**
     * Returns five weighted counts. Each of the first 64 characters adds (y & 3) + 1, a weight of
     * 1..4, to one bucket, so the total lies between len and 4 * len. Ten characters give a total
     * in 10..40, and null or empty text gives five zeros.
     */
    public int[] countCharsMod5(String text) {
        int h = this.seed;
        int x = 676443769;
        int y = Integer.reverse(h) ^ 0x2851b679;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            int[] rot = new int[4];
            char c = t.charAt(i);
            int sh = h & 0x1f;
            int p = x + (x + y ^ h >> sh);
            int u = p - ((p << (p & 0x1f)) - (y + c));
            int w = u - h;
            y = y * y ^ w;
            int sh2 = y & 0x1f;
            rot[0] = Integer.rotateRight(h, sh2);
            rot[1] = c + h;
            rot[2] = w;
            rot[3] = Integer.rotateLeft(h, sh2);
            for (int k = 0; k < 4; k++) {
                u += (h >> (rot[k] & 0x1f)) + (this.seed + h) * 365;
            }
            x = ((u | h) ^ h & 0x348) + (h - h);
            h += y << sh ^ x >> (this.seed & 0x1f);
            // The sign bit is cleared before % 5, so the index is always in 0..4 and the array
            // store never fails.
            int bucket = ((Integer.rotateLeft(x, 5) + y ^ h) & 0x7fffffff) % 5;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints in input order. Before the shared mixing steps, a two-bit selector from
     * seed's lowest set bit and y picks one of three updates.
     */
    public int[] transformIntArray(int[] arr) {
        int h = this.seed;
        int x = 676443665;
        int y = Integer.reverse(h) ^ 0x2851b611;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // one is 0..3. With 0, y absorbs x, seed and h. With 1, x is set to y ^ y, which is
            // zero. With 2 or 3, y ^ h is added to y.
            int one = (Integer.lowestOneBit(this.seed) ^ y) & 3;
            if (one != 0) {
                if (one != 1) {
                    y += y ^ h;
                } else {
                    x = y ^ y;
                }
            } else {
                y ^= x - this.seed - (Integer.bitCount(h) ^ h);
            }
            int sd = this.seed;
            int u = x ^ (Integer.rotateLeft(y, sd & 0x1f) ^ ((y | sd) ^ y & 0x15));
            h -= y ^ sd;
            x = u ^ (u * y ^ (h + sd) * 575);
            int w = y + (y + h) * 599;
            y = w - ((sd + w) * 365 ^ h * x);
            out[i] = Integer.rotateLeft(x, 2) + y ^ h;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. Each long is first reduced to 32
     * bits by XORing its halves, then multiplied by x inside u.
     */
    public long foldLongsB(long[] arr) {
        int h = this.seed;
        int x = 676443220;
        int y = Integer.bitCount(h) ^ 0x2851b454;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            // t is rebuilt for each element from the current x, h and y, and both entries are
            // bit-reversed into x.
            int[] t = {Integer.bitCount(this.seed) ^ x, (h + y) * 703};
            for (int k = 0; k < 2; k++) {
                x ^= Integer.reverse(t[k]);
            }
            int u = y - (this.seed + h) * 55 + folded * x;
            y = u ^ Integer.rotateLeft(u, h & 0x1f) - Integer.rotateLeft(x, u & 0x1f);
            int w = h + (x + h + (Integer.reverseBytes(h) ^ h));
            h = w ^ (Integer.reverse(w) ^ y);
        }
        return (long) (Integer.rotateLeft(x, 1) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits text like splitChunks and returns an array. A cut follows a character when the two
     * low bits of the mixed value are both zero.
     */
    public String[] splitRuns(String text) {
        int h = this.seed;
        Integer.reverseBytes(h);
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = 676443983;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int tm = h * h;
            // tm = h * h wraps, so the comparison with rotated x uses the wrapped square. It
            // decides between growing tm and rebuilding h from tm and x.
            if (Integer.rotateRight(x, tm & 0x1f) > h) {
                tm += tm + h;
            } else {
                h = tm * x - tm * tm;
            }
            int u = x ^ h * x;
            for (int r = 0; r >= 0; r--) {
                h -= h * r <= u ? this.seed * tm + (u + tm) : Integer.bitCount(tm) ^ u;
            }
            x = u * h;
            cur.append(c);
            if (((Integer.rotateLeft(x, 2) ^ h ^ tm) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One-argument mix. a enters through seed ^ a and again directly as t - a at the end, and two
     * bits of y - w choose one of three adjustments.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        int y = Integer.reverse(h) ^ 0x2851b6c4;
        int z = 676443844 - seed * h;
        int w = h ^ (Integer.lowestOneBit(h) ^ h);
        int t = z + (Integer.reverseBytes(z) ^ z);
        int choice = y - w & 3;
        if (choice != 0) {
            if (choice != 1) {
                w ^= y - seed;
            } else {
                y ^= y * y ^ (Integer.reverseBytes(w) ^ y);
            }
        } else {
            t ^= (Integer.reverse(seed) ^ w) + Integer.rotateRight(y, y & 0x1f);
        }
        return Integer.rotateLeft(t + y + (t - a), 20) ^ w ^ y;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into printable characters in 32..95,
     * one per input. The character enters both u and the rotation distance of x.
     */
    public String encodeString(String text) {
        int h = this.seed;
        int x = 676444039;
        int y = Integer.reverse(h) ^ 0x2851b787;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            for (int r = 0; r < 4; r++) {
                // y * h may overflow, so the <= 29 test follows the wrapped product.
                if (y * h <= 29) {
                    y = y + x - h * h;
                } else {
                    y += Integer.rotateRight(y, h & 0x1f) + (h + h);
                }
            }
            int w = h ^ (x + y ^ h + h);
            int u = y + (x ^ c);
            y = u ^ (u + c) * 959 - Integer.rotateRight(x, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(w) ^ x) == x) {
                    x += y >> (this.seed & 0x1f);
                } else {
                    x -= x - w + (this.seed + y);
                }
            }
            h = w + (y - y);
            out.append((char) (((Integer.rotateLeft(x, 3) ^ h ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters, read from last to first, into one int whose state starts from
     * seedVal XORed with seed.
     */
    public int hashStringWithSeed(String text, int seedVal) {
        int h = seedVal ^ seed;
        int x = 676443222;
        int y = Integer.reverseBytes(h) ^ 0x2851b456;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int z = y - seed + ((h | h) ^ h & 0x221);
            for (int k = 0; k < 3; k++) {
                h ^= h - z;
            }
            int u = (y + c) * 385 + y;
            x = Integer.reverse(u) ^ u ^ z;
            for (int r = 2; r > 0; r--) {
                // Two rounds compare a scaled x + r with u to choose between folding the character
                // into h and rewriting x.
                if ((x + r) * 353 >= u) {
                    h ^= h - c ^ (seed + h) * 53;
                } else {
                    x -= x + x + (h + h) * 611;
                }
            }
            int w = u >> (h & 0x1f) ^ u - seed ^ u;
            y = (h + x) * 319 - (w ^ Integer.reverseBytes(w));
        }
        return Integer.rotateLeft(x, 30) - y ^ h;
    }

    /**
     * Variant of gcdMix whose second magnitude is |b| + 163, so b = 0 starts the loop with n =
     * 163; the first magnitude adds the low byte of w plus 1 to |a|. Both are positive, so the
     * loop ends with a positive gcd.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int z = 676443298 * x;
        int y = x - (Integer.lowestOneBit(z) ^ z);
        for (int r = 0; r < 4; r++) {
            if (y - r != z) {
                y -= y ^ y;
            } else {
                y ^= 676443298 + y;
            }
        }
        int w = y + ((y | a) ^ y & 0x39a);
        long m = Math.abs((long) a) + (w & 0xff) + 1L;
        long n = Math.abs((long) b) + 162 + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (n != 0L) {
            long t = m % n;
            m = n;
            n = t;
        }
        // The mixed int term is sign-extended to long before the XOR, so a negative term sets the
        // upper 32 bits of the result.
        return m ^ (w ^ Integer.rotateLeft(676443298, 1) + z);
    }

    /**
     * Buckets up to 32 elements, read from last to first, under keys 0..11 in first-hit order,
     * storing each element XORed with y.
     */
    public Map<Integer, List<Integer>> bucketBy12(int[] arr) {
        int h = this.seed;
        int x = 676444040;
        int y = Integer.reverseBytes(h) ^ 0x2851b788;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int a = arr[n - 1 - i];
            y -= this.seed + h;
            x = x * h - (y + y) * 849;
            for (int k = 1; k > 0; k--) {
                h += y ^ y;
                y = (y | x) ^ x & 0x37b;
            }
            h ^= h;
            int bucket = ((Integer.rotateLeft(x, 10) + y ^ h) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(a ^ y);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. For each element, a
     * two-bit selector chooses among the four numbered cases.
     */
    public long foldLongsC(long[] arr) {
        int h = this.seed;
        int x = 676443910;
        int y = Integer.reverseBytes(h) ^ 0x2851b706;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int a = (int) (v ^ (v >>> 32));
            y += y >>> (y & 0x1f);
            int sd = this.seed;
            int t = h - (x * x - (y << (sd & 0x1f)));
            // << binds tighter than &, so the selector is the low two bits of y shifted left by
            // seed's low five bits; any shift of 2 or more clears both bits and picks case 0.
            int choiceSel = y << (sd & 0x1f) & 3;
            switch (choiceSel) {
                case 0:
                    y ^= x - a;
                    break;
                case 1:
                    x = (y ^ y) + ((t | y) ^ y & 0x364);
                    break;
                case 2:
                    break;
                case 3:
                    Integer.rotateRight(x, x & 0x1f);
                    break;
                default:
                    y += y;
                    y ^= t + x;
                    break;
            }
            h = x + x;
            for (int k = 0; k < 3; k++) {
                y = ((y | x) ^ x & 0x98) + (this.seed + h);
            }
            x ^= h + x ^ x - y;
        }
        return (long) (Integer.rotateLeft(x, 22) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Runs one mixing step per element, up to 32, in forward order, then packs x, h and y into a
     * long.
     */
    public long foldLongsD(long[] arr) {
        int h = this.seed;
        int x = 676443289;
        int y = Integer.reverse(h) ^ 0x2851b499;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            Integer.rotateRight(h, this.seed & 0x1f);
            y = h ^ h;
            for (int k = 4; k > 0; k--) {
                // Four rounds, with k counting down from 4, each XOR in either h * h or a term
                // built from y, k and seed.
                y ^= (y ^ h) != k ? h * h : y * k + (this.seed + y);
            }
            int u = h - (x ^ h);
            x += Integer.rotateLeft(x, this.seed & 0x1f);
            h = u + (y ^ x);
        }
        return (long) (Integer.rotateLeft(x, 1) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from last to first. Each long is reduced to 32 bits by XORing its
     * halves and multiplied by h inside t.
     */
    public long foldLongsE(long[] arr) {
        int h = this.seed;
        int x = 676444089;
        int y = Integer.reverseBytes(h) ^ 0x2851b7b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int a = (int) (v ^ (v >>> 32));
            int t = (y & 0x1b3 ^ (y | y)) + h * a;
            Integer.bitCount(a);
            for (int k = 0; k < 2; k++) {
                h += x * t;
            }
            x += t - t;
            int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
            int sd = this.seed;
            int u = t - (rotated - (x ^ sd));
            h += Integer.rotateRight(u, sd & 0x1f);
            y = u ^ (Integer.lowestOneBit(x) ^ u);
        }
        return (long) (Integer.rotateLeft(x, 29) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Loop-free two-argument mix. Two bits of z pick one of four adjustments, and a enters again
     * in case 0 and in w, so swapping a and b can change the result.
     */
    public int mixPairD(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2851b5b1;
        int z = (seed ^ x) + x * 676443569 + 5160;
        switch ((Integer.reverseBytes(z) ^ 0x2851b5b1) & 3) {
            case 0:
                z = 0x2851b5b1 | a;
                break;
            case 1:
                y = (y + y) * 705;
                break;
            case 2:
                z -= 676443569 - y;
                break;
            case 3:
                z += Integer.rotateLeft(y, 17);
                break;
            default:
                y += 676443569 << (z & 0x1f);
                break;
        }
        int w = a + y ^ 0x50a36b62 ^ y ^ seed;
        return z ^ Integer.rotateLeft(676443569, 4) - w;
    }

    /**
     * Takes ints and returns running XOR accumulations like runningSums: out[i] is the XOR of the
     * packed words from steps 0..i, up to 32 entries.
     */
    public long[] foldLongsF(int[] arr) {
        int x = 676443678;
        int y = Integer.reverse(seed) ^ 0x2851b61e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long r = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y + y;
            // The product is taken before & 3, so sel is the low two bits of the wrapped product.
            // With 0, t absorbs the element. With 1, x loses a term built from t. With 2 or 3, x
            // loses seed ^ y.
            int sel = (t + x) * 325 & 3;
            if (sel != 0) {
                x -= sel != 1 ? seed ^ y : t + t ^ y - y;
            } else {
                t += t + y - (v + y);
            }
            int u = y + ((x ^ y) + (t ^ x));
            y = u + Integer.rotateLeft(u, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                t += Integer.highestOneBit(x) ^ t;
            }
            x ^= y + t - ((x | x) ^ x & 0x107);
            r ^= (long) (Integer.rotateLeft(x, 26) + y ^ t) << 32 ^ x & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then insertion-sorts the mixed values ascending, or descending when the
     * flag is set.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int x = Integer.reverseBytes(this.seed) ^ 0x2851b526;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Only the highest set bit of v enters t here; the full element enters later through x
            // = z + (v + z).
            int t = Integer.bitCount(676443430) ^ x ^ (Integer.highestOneBit(v) ^ 0x2851b526);
            int u = t - ((t | t) ^ t & 0x2e3);
            Integer.reverseBytes(v);
            Integer.rotateRight(x, 6);
            for (int k = 0; k < 2; k++) {
                int sd = this.seed;
                u += (676443430 + sd) * 515 - ((sd | u) ^ u & 0x334);
            }
            int w = u + (u + x) * 861;
            int z = this.seed + x + x * w;
            x = z + (v + z);
            out[i] = Integer.rotateLeft(676443430, 31) + x ^ w;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their order (the
            // sort is stable); j reaching -1 puts the key at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order into one int started from seedVal XORed with
     * seed. kIndex is a running state: its low five bits set a rotation, and its rotated value is
     * compared with each character to choose the update.
     */
    public int seedString(String text, int seedVal) {
        int h = seedVal ^ this.seed;
        int x = 676443729;
        int kIndex = Integer.bitCount(h) ^ 0x2851b651;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int sh = kIndex & 0x1f;
            int v;
            if (Integer.rotateRight(kIndex, sh) != c) {
                v = h + Integer.rotateRight(h, sh);
                x = (x + this.seed) * 575;
            } else {
                int sd = this.seed;
                v = h + (Integer.lowestOneBit(sd) ^ x ^ h + sd);
            }
            h = v - (this.seed + v - (v + c) * 693);
            int xs = x & 0x1f;
            int p = kIndex + (Integer.rotateRight(x, xs) ^ this.seed + h);
            kIndex = p - ((p >>> (c & 0x1f)) - (Integer.reverse(x) ^ h));
            x = (kIndex >>> (this.seed & 0x1f)) + Integer.rotateLeft(h, xs);
        }
        return Integer.rotateLeft(x, 30) + kIndex ^ h;
    }

    /**
     * Folds a jagged matrix of up to 16 rows, each cut to 16 columns, row by row into a packed
     * long; each row is read only to its own length, so short rows add fewer steps instead of
     * failing.
     */
    public long foldMatrix(int[][] mat) {
        int h = this.seed;
        int x = 676443634;
        int y = Integer.bitCount(h) ^ 0x2851b5f2;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // A null row contributes no steps, the same as an empty row.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                y += Integer.bitCount(h) ^ h;
                if ((x ^ x) != y) {
                    x = ((h | y) ^ h & 0x339) + (this.seed ^ y);
                } else {
                    y += Integer.rotateRight(y, 1);
                }
                int u = h ^ h - v;
                for (int r = 1; r > 0; r--) {
                    x = Integer.rotateLeft(x, this.seed & 0x1f);
                    y ^= Integer.highestOneBit(this.seed) ^ x ^ y * u;
                }
                int sd = this.seed;
                h = u + (u + sd) * 791 + (sd + y) * 107;
            }
        }
        return (long) (Integer.rotateLeft(x, 26) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long whose low word is the
     * constant 676443442 read as unsigned.
     */
    public long foldLongsG(long[] arr) {
        int h = this.seed;
        int y = Integer.reverseBytes(h) ^ 0x2851b532;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = y ^ (this.seed ^ h ^ h + 676443442);
            // Each long enters only as a rotation distance: its halves are XORed, narrowed to int
            // and masked to 0..31, so just five bits of each long affect the result.
            int u = h + (Integer.rotateLeft(676443442, (int) (v ^ v >>> 32) & 0x1f) ^ 676443442 + t);
            if ((0x2851b532 ^ t) >= u) {
                u = u + ((t | u) ^ t & 0x2f) ^ ((t | t) ^ t & 0x39e) - (t ^ Integer.lowestOneBit(676443442));
            }
            h = u + (676443442 - this.seed + Integer.rotateRight(676443442, u & 0x1f));
            y = -725090304;
        }
        return (long) (Integer.rotateLeft(676443442, 12) - y ^ h) << 32 ^ 676443442 & 0xffffffffL;
    }
}
