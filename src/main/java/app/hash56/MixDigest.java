/*
 * Provides keyed mixing, hashing, splitting, bucketing and digest functions over ints, longs,
 * bytes, strings, string arrays, doubles and int grids, all driven by the public seed field. Each
 * method starts from the seed and fixed constants, folds its input step by step into a few local
 * int state variables, and builds its result from their final values. No method assigns seed or
 * any other field, so calls don't depend on each other's order, but changing seed changes every
 * later result. Inputs are clamped: strings to their first 64 characters, arrays to 32 elements,
 * grids to 16 rows of 16 cells, and null inputs act like empty ones.
 */
package app.hash56;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixDigest: deterministic mixing functions over ints, longs, bytes, strings and arrays,
 * all keyed by {@link #seed}. Inputs are capped at 64 characters, 32 elements or 16x16 cells.
 */
public final class MixDigest {

    /**
     * Key read by every method; nothing in this class assigns it, so it changes only when a caller
     * writes it, and each new value changes all later outputs.
     */
    public int seed = 969871;
    public final long salt;

    public MixDigest() {
        salt = 237967710L;
    }

    public int mixSingle(int x) {
        int z = seed ^ x;
        // b equals a after this line because z - (z - a) cancels under wrapping arithmetic, and c
        // reduces to a - 2b, that is -a; e.g. a = 5 gives b = 5 and c = -5.
        int a = Integer.reverseBytes(z) ^ 0xE2F19EC, b = z - (z - a), c = 237967852 + (a - b - (b + 237967852));
        for (int i = 0; i < 4; i++) {
            // rotateLeft uses only the low five bits of c & 31 as its distance, so the rotation is
            // 0..31; the comparison with b is signed.
            if (Integer.rotateLeft(c, c & 31) < b) {
                c ^= (c >>> (b & 31));
            } else {
                b ^= (c + a + (a << (b & 31)));
            }
        }
        b += a - x + (seed ^ a);
        // Java binds + before ^, so this is (rotateLeft(c, 21) + a) ^ b; moving parentheses
        // changes every result.
        return Integer.rotateLeft(c, 21) + a ^ b;
    }

    /**
     * t = a ^ b ^ seed is symmetric, but a also appears alone in both branches and in head, so
     * swapping the arguments changes the result.
     */
    public int combinePair(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.bitCount(t) ^ 0xE2F1B5C;
        int u = 237968220;
        // Only one of the two updates runs: either k is rebuilt from a, or u is derived from t *
        // a; the other variable keeps its start value.
        if ((Integer.reverseBytes(k) ^ t) != k) {
            k = (0xE2F1B5C | a) ^ 0x354;
        } else {
            u = 237968220 - t * a;
        }
        for (int i = 0; i < 2; i++) {
            // & binds before ^, and both before <=, so the test is ((seed | t) ^ (t & 0xa4)) <= t,
            // a signed comparison.
            if (((seed | t) ^ t & 0xa4) <= t) {
                k += u ^ k;
            } else {
                k ^= t + t - (Integer.highestOneBit(u) ^ t);
            }
        }
        int head = a + u ^ t;
        int tail = k - (Integer.rotateLeft(k, k & 31) - (k ^ u));
        return head + ((head | k) ^ head & 155) ^ Integer.rotateLeft(u, 8) - tail;
    }

    /**
     * v is symmetric in a and b, but n brings in a alone, so argument order matters here too.
     */
    public int combineInts(int a, int b) {
        int v = (a ^ b) ^ seed;
        int r = Integer.reverseBytes(v) ^ 0xE2F1CCE;
        int m = 237968590 - (0xE2F1CCE ^ v ^ Integer.rotateRight(v, 14));
        int n = m + (a ^ r ^ v - m);
        int sq = v * v;
        int w = seed * n;
        // Subtraction binds tighter than xor, so this is (sq - ((w | sq) ^ (w & 0x98))) ^
        // (rotateLeft(n, 4) - (w - (w >>> (n & 31)))).
        return sq - ((w | sq) ^ w & 0x98) ^ Integer.rotateLeft(n, 4) - (w - (w >>> (n & 31)));
    }

    /**
     * Characters are taken from the last kept one back to the first, so joining the returned
     * pieces gives the kept prefix reversed; e.g. for "abc" the pieces join to "cba", and no piece
     * is ever empty.
     */
    public String[] splitChunks(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h = 237968115;
        int acc = (Integer.bitCount(seed) ^ 0xE2F1AF3);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            acc -= (acc | h) ^ acc & 0x284;
            int t = acc << (ch & 31) ^ (acc ^ ch);

            // Two passes, r = 1 then r = 0; m ^ r differs between them, so h is updated twice with
            // different masks before the cut test.
            for (int r = 1; r >= 0; r--) {
                int m = h + (Integer.rotateRight(t, acc & 31) - (acc - seed));
                h = m - (m ^ r);
            }
            cur.append(ch);
            // The character is already appended, so a cut closes the piece after it; cuts happen
            // when bits 0 and 2 of ((rotateLeft(h, 3) + acc) ^ t) are both clear.
            if (((Integer.rotateLeft(h, 3) + acc ^ t) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps empty strings out, so null or empty
        // input yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public List<Long> generateSequence(int seedVal) {
        int v = seed ^ seedVal;
        int a = Integer.bitCount(v) ^ 0xE2F1A17, b = 237967895;
        List<Long> res = new ArrayList<Long>();
        // seedVal is both a key and the round count, clamped to 0..64: -3 gives an empty list, 10
        // gives 10 values, 1000 gives 64.
        int rounds = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < rounds; i++) {
            // idx runs from rounds - 1 down to 0, so the first value generated uses the largest
            // index; with 3 rounds the indexes are 2, 1, 0.
            int idx = rounds - 1 - i;
            int x = v + (a - seed ^ (v + idx) * 875);
            int y = b + (x + idx);
            for (int j = 0; j < 4; j++) {
                a = (y + idx) * 443;
                x ^= a << (x & 31);
            }
            for (int j = 1; j > 0; j--) {
                x ^= ((x | x) ^ x & 0x8d) <= y ? (Integer.reverseBytes(y) ^ x) - (seed + y) * 245 : (y + x) * 613;
            }
            b = y + (y - x - (y ^ x));
            v = x - (seed * b ^ a * seed) + ((a | b) ^ a & 0x3b9);
            // lo is b widened without sign extension; hi shifted left 32 has a zero low word, so
            // the xor just places lo below hi.
            long lo = b & 0xFFFFFFFFL, hi = (long) (Integer.rotateLeft(b, 23) - a ^ v);
            res.add((hi << 32) ^ lo);
        }
        return res;
    }

    /**
     * Returns running totals: out[i] is the sum of the per-element values for elements 0..i, with
     * long wraparound, so subtracting neighbours recovers each step's value.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int state = 237968314;
        int acc = Integer.bitCount(mix) ^ 0xE2F1BBA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t depends only on acc, mix and state; the element v enters later, as rotation
            // distances.
            int t = acc + (((mix | state) ^ mix & 0x139) - mix * mix);
            for (int r = 2; r >= 0; r--) {
                // In each of three rounds either mix or state changes, never both, chosen by
                // comparing a rotated state with 20.
                if (Integer.rotateLeft(state, r & 31) > 20) {
                    mix ^= (state | state) ^ state & 0x29;
                } else {
                    state = (state + t) * 127 ^ ((seed | t) ^ t & 0x22c);
                }
            }
            int shifted = Integer.rotateRight(t, t & 31);
            acc = t - (shifted ^ Integer.rotateRight(state, v & 31));
            Integer.rotateRight(acc, mix & 31);
            // Multiplies mix by state four times, i.e. by state to the fourth power modulo 2^32.
            for (int r = 0; r < 4; r++) mix *= state;
            state -= Integer.rotateLeft(mix, v & 31);
            mix = mix ^ (Integer.reverseBytes(state) ^ state) ^ Integer.rotateRight(state, state & 31);
            long hiPart = (long) (Integer.rotateLeft(state, 24) ^ mix ^ acc) << 32;
            // Masking stops state's sign from spreading into the high word that hiPart supplies.
            long lo = ((long) state) & 0xFFFFFFFFL;
            // cum is not reset inside the loop, so each later entry carries every earlier one.
            cum += hiPart ^ lo;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Each output byte depends only on data[0..i], since state carries forward; changing byte i
     * can alter outputs from i onward but not before it.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = seed ^ key;
        int a = 237968063;
        int acc = Integer.bitCount(state) ^ 0xE2F1ABF;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // d is the byte sign-extended to int, so 0xFF enters as -1, not 255.
            int d = data[i];
            // The product wraps, so this signed test can also hold for large values of a + state.
            if ((a + state) * 645 <= 12) {
                a = state + acc;
                acc += (state + a);
            } else {
                Integer.rotateLeft(a, a & 31);
            }
            a += ((a + d) * 553) - (a >>> (a & 31));
            int m = (a * a) ^ (Integer.lowestOneBit(a) ^ a);
            acc -= Integer.rotateLeft(m, d & 31);
            state = m + ((acc | acc) ^ (acc & 149));
            // The cast keeps only the low 8 bits of ((rotateLeft(a, 2) - acc) ^ state).
            out[i] = (byte) (Integer.rotateLeft(a, 2) - acc ^ state);
        }
        return out;
    }

    /**
     * Reads the bytes in ascending index order like mixBytes but with a different update; a is
     * replaced by next at the end of each step.
     */
    public byte[] mixBytesBackward(byte[] data, int key) {
        int state = key ^ seed;
        int a = 0xE2F1CC6 ^ Integer.bitCount(state);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte d = data[i];
            int prev;
            // With wrapping, a + a <= a holds for a in -2^30..0 and for a >= 2^30 (2^30 doubles to
            // Integer.MIN_VALUE), and fails otherwise, e.g. for 5 since 10 > 5.
            if (a + a <= a) {
                int sq = a * a + a;
                prev = sq ^ ((state | sq) ^ state & 0x227);
            } else {
                int shrunk = a - (Integer.bitCount(seed) ^ a);
                prev = a;
                a = shrunk;
            }
            int t = state - ((a | prev) ^ a & 0x1a3);
            // The signed byte d enters state here through t - (d ^ t).
            state = t - (d ^ t);
            int next = prev - ((a | state) ^ a & 219 ^ Integer.rotateRight(a, prev & 31));
            out[i] = (byte) (Integer.rotateLeft(a, 30) + next ^ state);
            a = next;
        }
        return out;
    }

    /**
     * State in a, b and c carries forward, so out[i] depends on values[0..i].
     */
    public int[] mixIntArray(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int c = seed;
        int a = Integer.reverse(c) ^ 0xE2F19E7, b = 237967847;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // q is the low five bits of v, used as a rotation and shift distance in 0..31.
            int q = v & 31;
            a += Integer.rotateRight(c, q) ^ (b + a) * 653;
            c = seed ^ b;
            // highestOneBit is 0 for v = 0, Integer.MIN_VALUE for negative v and a power of two of
            // at least 4 for v >= 4, all with clear low bits; only v of 1, 2 or 3 shifts the case
            // away from a's own low two bits.
            switch ((Integer.highestOneBit(v) ^ a) & 3) {
                case 0:
                    a ^= b - c;
                    break;
                case 1:
                    c -= b - a;
                    break;
                case 2:
                    c -= (Integer.rotateRight(a, q) ^ Integer.rotateRight(a, b & 31));
                    break;
                case 3:
                    a = b * b;
                    break;
                default:
                    a += v * b;
            }
            b += (b * a) ^ (a << q);
            out[i] = (Integer.rotateLeft(b, 22) ^ (c ^ a));
        }
        return out;
    }

    /**
     * A TreeMap keeps the bucket keys 0..3 in ascending order, and only buckets that received a
     * value exist.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int c = seed;
        int a = Integer.bitCount(c) ^ 0xE2F1C3C;
        int b = 237968444, n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 4; r++) {
                // b ^ b is 0, so this branch runs exactly when c is not negative.
                if ((b ^ b) <= c) {
                    c ^= seed ^ b ^ c >>> (b & 31);
                } else {
                    c += c ^ b ^ c - b;
                }
            }
            int twice = c + c;
            int t = a ^ (a + c ^ twice);
            if (c * seed <= c) {
                a = t - (c + b);
                b += b >>> (a & 31) ^ twice * 889;
            } else {
                a = t + (seed + c) * 193;
            }
            int rev = Integer.reverse(b) ^ b;
            int g = b ^ Integer.highestOneBit(a) ^ rev;
            b = a - c - (g - ((g | a) ^ g & 0x269 ^ seed + c) + a) ^ twice * 965;
            // Clearing the sign bit keeps the remainder in 0..3; e.g. -7 & 0x7fffffff is
            // 2147483641, and 2147483641 % 4 is 1.
            int idx = ((Integer.rotateLeft(b, 23) ^ c ^ a) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            // The stored value is v ^ a, not v, so equal inputs at different positions can be
            // stored as different values.
            bucket.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Each of the first 64 characters, read last to first, adds a weight of 1..4 to one of 11
     * buckets, so the bucket sum lies between limit and 4 * limit, e.g. 3..12 for "abc".
     */
    public int[] hashHistogram(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int c = seed;
        int b = Integer.bitCount(c) ^ 0xE2F1D09;
        int a = 237968649, bucketMod = 11;
        int[] buckets = new int[bucketMod];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = b ^ (a + b ^ (seed ^ b));
            a -= t - ch - (a - t);
            for (int r = 4; r > 0; r--) {
                // Runs for r = 4, 3, 2, 1; each pass changes either t or c, and a changed c feeds
                // the next pass's test.
                if (c * a < r) {
                    t ^= a - ch - (a + c) * 425;
                } else {
                    c = Integer.rotateLeft(c, c & 31) + c * c;
                }
            }
            b = t ^ ((c | a) ^ c & 0x20e ^ (c + a) * 391);
            int hash = (Integer.rotateLeft(a, 14) - b ^ c) & 0x7fffffff;
            // hash is non-negative, so hash % 11 is 0..10; (b & 3) + 1 is the weight 1..4.
            buckets[hash % bucketMod] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Output has one character per kept input character, each in the range 32..95 (space to
     * underscore), and output character i depends on input characters 0..i.
     */
    public String encodeString(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int m = seed;
        int a = Integer.reverseBytes(m) ^ 0xE2F1A9D;
        int b = 237968029;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            if (a + 1 < m) {
                m = (m ^ a) + ((b | ch) ^ b & 425);
            } else {
                // highestOneBit(1) is 1, so this subtracts 1 ^ m from m.
                m -= Integer.highestOneBit(1) ^ m;
            }
            int t = b ^ b - b;
            a ^= a * ch - (Integer.reverse(m) ^ m);
            b = t - (ch ^ t);
            // & 63 gives 0..63, and adding 32 moves it to 32..95.
            char out = (char) (((Integer.rotateLeft(b, 19) ^ m ^ a) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters of a string, keyed by the given value and the seed.
     */
    public int hashStringSeeded(String s, int seedValue) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int k = seedValue ^ seed;
        int h = Integer.reverseBytes(k) ^ 0xE2F1C1F;
        int m = 237968415;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The low two bits of m ^ h choose which of h, k or m changes first; the updates after
            // the switch run for every character.
            switch ((m ^ h) & 3) {
                case 0:
                    h -= (h + ch) * 245;
                    break;
                case 1:
                    k -= m - h;
                    break;
                case 2:
                    m = Integer.rotateRight(k, ch & 31) + (h - ch);
                    break;
                default:
                    m ^= k * m;
            }
            int t = h ^ Integer.rotateRight(h, ch & 31) + k * m;
            m ^= k >>> (seed & 31) ^ ((k | m) ^ k & 0x39d);
            // t ^ t is 0, so h becomes t plus t rotated right by k & 31.
            h = t + (Integer.rotateRight(t, k & 31) ^ (t ^ t));
        }
        // Evaluated as (rotateLeft(m, 1) + h) ^ k.
        return Integer.rotateLeft(m, 1) + h ^ k;
    }

    /**
     * Reads characters front to back, so joining the tokens restores the first 64 characters
     * exactly; null gives an empty array.
     */
    public String[] tokenize(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int m = seed;
        int a = (0xE2F1B86 ^ Integer.reverseBytes(m));
        int b = 237968262;
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            for (int r = 1; r > 0; r--) {
                if ((Integer.bitCount(a) ^ b) != a) {
                    a += (m + b) * 519 - (Integer.highestOneBit(a) ^ a);
                } else {
                    int twice = a + a;
                    m += twice - twice;
                }
            }
            a -= (m + seed) * 739 ^ m * seed;
            int t;
            if (((seed | b) ^ b & 0x1a6) != b) {
                b += a - b ^ b - b;
                t = (a + ch) * 409 + (Integer.bitCount(a) ^ m);
            } else {
                t = Integer.highestOneBit(m) ^ m ^ (m + a) * 863;
            }
            int u = b + t - m * a ^ m + ch;
            b = u - (u ^ m);
            cur.append(ch);
            // A cut follows the current character when bit 0 of ((rotateLeft(b, 18) - a) ^ m) is
            // clear.
            if (((Integer.rotateLeft(b, 18) - a ^ m) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Flushes the last partial token; the length check keeps empty tokens out.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Each output is values[i] * (f + 1) / (|q| + 1) with f in 0..127; the divisor is at least 1,
     * the factor is positive, so signs are kept and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        Integer.bitCount(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long v = Double.doubleToLongBits(values[i]);
            // k is the low 32 bits of the double's bit pattern, and it is how the value itself
            // reaches m.
            int k = (int) v;
            for (int r = 0; r < 3; r++) {
            }
            Integer.reverse(237968227);
            // t uses only seed and constants, so it is the same for every element; per-element
            // variation comes through m.
            int t = ((seed | 0xE2F1B63) ^ 0x43) - Integer.rotateRight(237968227, 3);
            m -= k + 237968227 ^ t * t;
            int q = t - ((t >>> 3) + (m + m) * 695);
            // & 0x7f gives 0..127, so the multiplier is 1.0..128.0.
            out[i] = values[i] * (((Integer.rotateLeft(237968227, 16) + q ^ m) & 0x7f) + 1.0)
                    / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Keys are the trimmed text (empty for null) plus a hex tag from "0" to "1f"; LinkedHashMap
     * keeps first-seen order, and the counts add up to the number of elements read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed;
        int h = 237968534;
        int b = Integer.reverseBytes(m) ^ 0xE2F1C96;
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            // A null element hashes as 0 so the mixing still runs for it.
            int ch = t == null ? 0 : t.hashCode();
            b ^= (m >> (ch & 31)) + (m - seed);
            int a = h + (b + h) * 185;
            int c = m - (b * a ^ (Integer.reverse(m) ^ b));
            // The multiply binds before & 3, so the low two bits of (a + b) * 769 choose the case.
            switch ((a + b) * 769 & 3) {
                case 0:
                    a = b + c - (seed ^ c);
                    break;
                case 1:
                    c ^= (Integer.highestOneBit(c) ^ b) + Integer.rotateLeft(b, seed & 31);
                    break;
                case 2:
                    b ^= (ch + b) * 681 ^ (Integer.lowestOneBit(c) ^ b);
                    break;
                default:
                    a += Integer.rotateRight(a, a & 31);
            }
            int shift = b & 31;
            h = a + Integer.rotateRight(a, shift);
            for (int r = 0; r < 4; r++) {
                c ^= Integer.rotateLeft(b, shift) - (b + c) * 603;
                h = b - h;
            }
            m = c + (c + b);
            // The tag comes from running state, so the same trimmed text can get different tags at
            // different positions and be counted under separate keys.
            String ts = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + b ^ m) & 31);
            Integer prev = map.get(ts);
            // A new key starts at 1; an existing one goes up by 1.
            map.put(ts, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Three rounds per element either change b or reset m to b + a, with the state carried to the
     * next element.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int m = seed;
        int a = Integer.reverseBytes(m) ^ 0xE2F1ACC, b = 237968076;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                if ((b ^ m) <= 16) {
                    b ^= m - seed;
                } else {
                    m = b + a;
                }
            }
            // v acts twice: v & 31 is a rotation distance here, and v multiplies t on the next
            // line.
            int t = a - Integer.rotateLeft(m, v & 31);
            a = t + v * t;
            b += Integer.rotateLeft(b, a & 31);
            out[i] = Integer.rotateLeft(b, 16) ^ m ^ a;
        }
        return out;
    }

    /**
     * The input byte enters only through Integer.bitCount(b), counted on its sign-extended int
     * value, so 0x80 counts 25 one bits.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int state = 237968042;
        int d = Integer.reverseBytes(acc) ^ 0xE2F1AAA;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = state + (d + seed);
            // (t + 1) * 379 wraps, so the test follows the sign of the wrapped product.
            if ((t + 1) * 379 >= 1) {
                t = acc - acc ^ (Integer.reverseBytes(seed) ^ acc);
            } else {
                d = (d | t) ^ t & 582;
            }
            int u = t - ((acc | d) ^ acc & 0x1ed);
            int w = u - seed;
            state = u + (Integer.bitCount(b) ^ d ^ w);
            out[i] = (byte) (Integer.rotateLeft(state, 27) + d ^ acc);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first, so the joined pieces give that prefix reversed;
     * no piece is empty.
     */
    public List<String> splitRuns(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int acc = seed, count = 237967985;
        int run = Integer.reverseBytes(acc) ^ 0xE2F1A71;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int mask = 0xE2F1A71 | ch;
            int mixed = run - ((count + run) * 65 - (mask ^ 1));
            int step;
            // This branch also updates acc before step is set; the other branch takes step as a
            // rotation of mixed by ch & 31.
            if ((mask ^ 48) == ch) {
                acc += (acc + count) * 927 + (acc - seed);
                step = count + ch;
            } else {
                step = Integer.rotateRight(mixed, ch & 31);
            }
            int diff = mixed - step;
            int t = acc - diff ^ (count + ch) * 621;
            acc = t ^ (t ^ diff);
            run = diff - (acc * count - ((diff | ch) ^ diff & 0x29a));
            cur.append(ch);
            // Cut when bits 0 and 2 of ((rotateLeft(count, 6) - run) ^ acc) are clear; count keeps
            // its start value throughout.
            if (((Integer.rotateLeft(count, 6) - run ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose running hash equals target,
     * or -1; later matches overwrite earlier ones.
     */
    public int findIndex(int[] arr, int target) {
        int n = arr == null ? 0 : Math.min(arr.length, 32), b = seed ^ target;
        Integer.reverseBytes(b);
        int res = -1, d = 237967920;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int g = seed * d + (b ^ d);
            int h = d >>> (d & 31);
            int c = (g | h) ^ h & 0x281;
            // Four rounds, each either rebuilding d from its highest one bit or folding h into c,
            // based on a signed test of c + h.
            for (int j = 0; j < 4; j++) {
                if (c + h <= h) {
                    d = Integer.highestOneBit(d) ^ h;
                } else {
                    c ^= (h ^ c) + (h + h) * 957;
                }
            }
            b = h + (d * c + ((h | seed) ^ h & 0x1e0)) - ((c | seed) ^ c & 0x366 ^ Integer.rotateLeft(c, c & 31));
            for (int j = 2; j >= 0; j--) {
                c += Integer.bitCount(b) ^ c;
                d += c >> (j & 31);
            }
            // Parsed as b ^ (rotateLeft(d, 20) - c), since subtraction binds before xor.
            if ((b ^ Integer.rotateLeft(d, 20) - c) == target) res = i;
        }
        return res;
    }

    /**
     * Reads characters front to back; each adds (acc & 3) + 1, a weight of 1..4, to bucket hash %
     * 5.
     */
    public int[] countHistogram(String s) {
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int a = seed, b = 237967957;
        int acc = (Integer.bitCount(a) ^ 0xE2F1A55);
        int bucketCount = 5;
        int[] buckets = new int[bucketCount];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mixed = (a + seed) * 499 ^ (b + seed) * 529;
            a = mixed + (b >> (mixed & 31));
            int t = a | ch;
            acc ^= a & 0x1a0 ^ t;
            int c = b + (t ^ a & 0x2d7);
            for (int j = 2; j > 0; j--) {
                if ((c ^ a) <= c) {
                    c = (c ^ acc) - (a + ch);
                } else {
                    a ^= Integer.rotateLeft(a, seed & 31);
                }
            }
            switch (a * c & 3) {
                case 0:
                    acc ^= (acc << (acc & 31)) + (Integer.reverse(c) ^ acc);
                    break;
                case 1:
                    c = c ^ a ^ a + acc;
                    break;
                case 2:
                    c += (acc ^ acc) + (c + a) * 843;
                    break;
                default:
                    c = (acc + acc) * 251;
            }
            b = c ^ (ch + acc ^ a - seed);
            int hash = (Integer.rotateLeft(b, 16) - acc ^ a) & 0x7fffffff;
            buckets[hash % bucketCount] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on the absolute values of x and y, each offset by a seed-derived
     * amount, and xors the gcd with the mixing state.
     */
    public long gcdDigest(int x, int y) {
        int m = x ^ y ^ seed;
        int p = Integer.reverseBytes(m) ^ 0xE2F1C49;
        // The whole conditional is parenthesised before + (m >> 9), so the shift term is added
        // whichever branch is chosen.
        p += ((p + p) * 417 >= 1
                ? ((p | 0xE2F1C49) ^ p & 224) - (m << (x & 31))
                : Integer.rotateLeft(237968457, seed & 31) + p) + (m >> 9);
        int c = Integer.reverse(237968457) ^ 0xE2F1C49;
        int q = 237968457 - ((c | p) ^ c & 911);
        switch ((p ^ Integer.highestOneBit(p)) & 3) {
            case 0:
                q -= q - seed - (c + q);
                break;
            case 1:
                c += c + x;
                break;
            default:
                c = Integer.highestOneBit(seed) ^ p;
        }
        // c ^ (bitCount(x) ^ c) cancels to Integer.bitCount(x), so k is 0..32; e.g. x = 7 gives k
        // = 3.
        int k = c ^ (Integer.bitCount(x) ^ c);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes both operands at least 1, so the loop never divides by zero.
        long gx = Math.abs((long) x) + (k & 255) + 1, gy = Math.abs((long) y) + (q & 255) + 1;
        // Euclid's algorithm
        long r;
        // Leaves the gcd in gy; e.g. gx = 12, gy = 18 steps to (18, 12), then (12, 6), and stops
        // with gy = 6.
        while ((r = gx % gy) != 0) {
            gx = gy;
            gy = r;
        }
        // k ^ (rotateLeft(q, 18) + p) is an int sign-extended to long, so a negative value flips
        // all upper 32 bits of gy.
        return gy ^ (k ^ Integer.rotateLeft(q, 18) + p);
    }

    public long gcdDigestMixed(int x, int y) {
        int p = x ^ y ^ seed;
        int k = Integer.bitCount(p) ^ 0xE2F1CC0;
        int q = 237968576;
        // (k + seed) & 3 yields only 0..3, so exactly one numbered case runs.
        switch ((k + seed) & 3) {
            case 0:
                q = 0xE2F1CC0 ^ (0xE2F1CC0 ^ x ^ (Integer.reverseBytes(p) ^ p));
                break;
            case 1:
                p ^= k + x;
                break;
            case 2:
                k += (Integer.reverseBytes(k) ^ k) - (237968576 - p);
                break;
            case 3:
                k ^= Integer.rotateRight(k, seed & 31) - (Integer.highestOneBit(k) ^ k);
                break;
            default:
                k -= p - 237968576;
        }
        int t = p * q;
        int doubled = t + t;
        int g = q ^ (t ^ q ^ doubled);
        int h = k + (((g | seed) ^ g & 330) + (g - k));
        int w = g ^ t - seed + (g + t) * 201;
        int u = w - (seed ^ w);
        if (h - u <= t) {
            u = u + (u + u) * 127 ^ (t ^ x);
        } else {
            h = h + t - doubled;
        }
        // Each offset is 1..256, so gx and gy are positive before the remainder loop.
        long gx = Math.abs((long) x) + (t & 255) + 1, gy = Math.abs((long) y) + (u & 255) + 1;
        // Euclid's algorithm
        long r;
        while ((r = gx % gy) != 0) {
            gx = gy;
            gy = r;
        }
        // The int term t ^ rotateLeft(u, 23) ^ h is sign-extended before the xor with gy.
        return gy ^ (t ^ Integer.rotateLeft(u, 23) ^ h);
    }

    /**
     * Each long is first reduced to 32 bits by xoring its halves, the same folding Long.hashCode
     * uses.
     */
    public long mixLongs(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int m = seed;
        int result = 237967893, acc = Integer.reverseBytes(m) ^ 0xE2F1A15;
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ (v >>> 32));
            int c = result ^ ((result | acc) ^ result & 0x3c4);
            int d = m - (m >> (seed & 31));
            int e = acc ^ acc * acc;
            int mixed;
            // The branch picks how mixed is built from e and c; the first branch also folds hv
            // into d.
            if (Integer.rotateLeft(d, seed & 31) > d) {
                mixed = e + ((e | hv) ^ e & 0x36);
                d += c - hv;
            } else {
                mixed = e * c ^ Integer.rotateLeft(d, c & 31);
            }
            acc = mixed ^ (d >>> (seed & 31)) + (d ^ Integer.reverse(mixed));
            m = acc >> (c & 31);
            result = c - (seed + acc) * 45;
        }
        // Precedence is shift, then &, then ^: (rotateLeft(result, 14) + acc) ^ m fills the upper
        // half, and result & 0xFFFFFFFFL fills the lower half without sign extension.
        return (long) (Integer.rotateLeft(result, 14) + acc ^ m) << 32 ^ result & 0xFFFFFFFFL;
    }

    /**
     * Values are stored as k ^ v, not v, in buckets 0..14; LinkedHashMap keeps buckets in the
     * order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int c = seed;
        Integer.bitCount(c);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int b = 237968024;
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix backwards; with 40 values, n is 32 and the first value read is
            // values[31].
            int v = values[n - 1 - i];
            int k = c ^ Integer.lowestOneBit(b) ^ Integer.rotateLeft(b, b & 31);
            int t = k - v + (b - seed);
            for (int r = 0; r < 2; r++) {
                b -= t * k - (Integer.highestOneBit(seed) ^ b);
            }
            for (int r = 0; r < 3; r++) {
                if (b >> (t & 31) < k) {
                    t += b >>> (b & 31);
                } else {
                    b ^= k + b;
                }
            }
            c = t ^ ((t | t) ^ t & 0x261) - ((b | v) ^ b & 0x45);
            // Clearing the sign bit keeps idx in 0..14.
            int idx = ((Integer.rotateLeft(b, 2) + k ^ c) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(k ^ v);
        }
        return map;
    }

    public int mixTail(int x) {
        int a = seed ^ x;
        int b = (Integer.bitCount(a) ^ 0xE2F1BE3);
        int c = a + b;
        int d = c - ((Integer.highestOneBit(a) ^ a) - seed * c);
        // d - d is 0, so k equals b.
        int k = b ^ d - d;
        int e = d + k ^ ((d | a) ^ (d & 949));
        for (int i = 0; i < 2; i++) {
            // a ends as k shifted right arithmetically by seed & 31.
            a = k >> (seed & 31);
        }
        // Parsed as (rotateLeft(((x + k) * 737) ^ e, 26) - k) ^ a.
        return Integer.rotateLeft((x + k) * 737 ^ e, 26) - k ^ a;
    }

    public int mixSeeded(int input) {
        int v = seed ^ input;
        Integer.reverse(v);
        int b = 237967933;
        int c = (seed + 237967933) * 665 - Integer.rotateRight(v, v & 31);
        int d = c + input, e = 237967933 - input + (0xE2F1A3D ^ c ^ d * 399) ^ d;

        for (int i = 3; i > 0; i--) {
            c -= 237967933 >> (c & 31) ^ (c + input) * 469;
            e = (e + seed) * 221 ^ ((seed | c) ^ c & 0x36a);
        }

        int a;
        // Signed test that holds when input is non-positive without wraparound, or when adding a
        // positive input wraps past Integer.MAX_VALUE; only then does b change from its start
        // value.
        if (e + input <= e) {
            a = Integer.rotateRight(e, input & 31) - (237967933 + e) ^ c;
            b = 237967933 - (Integer.rotateRight(a, a & 31) ^ seed * a);
        } else {
            a = Integer.rotateLeft(e, c & 31) ^ c;
        }
        return a ^ Integer.rotateLeft(b, 26) + e;
    }

    /**
     * Returns the last index among the first 32 whose hash after folding in that element equals
     * target, or -1.
     */
    public int findIndexMixed(int[] arr, int target) {
        int n = arr == null ? 0 : Math.min(arr.length, 32), k = seed ^ target, a = 237967854;
        int b = Integer.bitCount(k) ^ 0xE2F19EE;
        int res = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            if ((b + k) * 685 != b) {
                a ^= Integer.reverse(value) ^ b;
                b = b ^ k ^ seed * a;
            } else {
                k += seed + a ^ ((b | a) ^ b & 0x2e1);
            }
            b += b - seed - (Integer.reverseBytes(seed) ^ a);
            int shift = value & 31;
            int m = (a + b) * 625 ^ Integer.rotateLeft(a, shift);
            // Subtraction binds before & 3, so the low two bits of m - k pick the case; values 2
            // and 3 both take the last branch.
            switch (m - k & 3) {
                case 0:
                    k += b * m + (m - m);
                    break;
                case 1:
                    b ^= k >> shift ^ k - m;
                    break;
                default:
                    k ^= (k << (m & 31)) - ((seed | k) ^ k & 0x33c);
            }
            a = m + (Integer.rotateLeft(b, m & 31) + Integer.rotateRight(k, shift));
            int hash = Integer.rotateLeft(a, 30) + b ^ k;
            if (hash == target) res = i;
        }
        return res;
    }

    /**
     * k never changes in the loop, so every character adds the same weight (k & 3) + 1; e.g. with
     * k & 3 equal to 2, "abc" adds 9 across the 15 buckets.
     */
    public int[] bucketChars(String s) {
        int m = seed;
        int k = 0xE2F1973 ^ Integer.reverse(m);
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Shift binds after + and -, so this is m ^ (((seed ^ m) + (m - k)) >> (m & 31)).
            int a = m ^ (seed ^ m) + (m - k) >> (m & 31);
            int b = Integer.bitCount(ch) ^ a;
            switch ((seed + b) & 3) {
                case 0:
                    b = k ^ k;
                    break;
                case 1:
                    a = b + b;
                    break;
                case 2:
                    a ^= k - k ^ b << (ch & 31);
                    break;
                case 3:
                    b ^= (k + a) * 563;
                    break;
                default:
                    b = k * a;
            }
            m = a & 0x316 ^ (a | b);
            // Three passes with r = 2, 1, 0; when r is 0 the t * r term drops out.
            for (int r = 2; r >= 0; r--) {
                int t = m ^ Integer.rotateLeft(m, k & 31) + (m ^ ch);
                m = t - (t * r + (b ^ t));
            }
            buckets[((Integer.rotateLeft(b, 27) - k ^ m) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters last to first; the weight (a & 3) + 1 varies per character
     * across 6 buckets.
     */
    public int[] bucketCharsReversed(String s) {
        int m = seed;
        int b = 237968524;
        int a = Integer.reverse(m) ^ 0xE2F1C8C;
        s = s != null ? s : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            a = (a ^ ((a | a) ^ a & 0x334)) - (m ^ ch);
            for (int r = 3; r >= 0; r--) {
                // Each round sets b afresh, so only the last round's value survives, though each
                // test reads the b left by the round before.
                if (b << (m & 31) >= a) {
                    b = Integer.bitCount(ch) ^ a;
                } else {
                    b = (m >>> (r & 31)) + (Integer.reverseBytes(m) ^ a);
                }
            }
            m += (b + ch) * 111;
            int t = seed * a - (m + m) * 879;
            b = t - (ch + a ^ t + m);
            buckets[((Integer.rotateLeft(b, 29) + a ^ m) & 0x7fffffff) % 6] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Without loops; the branch either folds x into d or replaces b, never both.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        int b = 237968361;
        int a = Integer.reverseBytes(v) ^ 0xE2F1BE9;
        int c = v + (((a | 0xE2F1BE9) ^ a & 0x1f4) - (237968361 + a) * 753);
        int d = c + (Integer.rotateRight(c, seed & 31) + Integer.rotateRight(a, x & 31))
                - (Integer.reverse(x) ^ a);
        if (((d | 0xE2F1BE9) ^ d & 0x80) <= d) {
            d ^= (x | d) ^ d & 0x182;
        } else {
            b = 237968361 - (d + a) * 269;
        }
        return Integer.rotateLeft(b, 31) - a ^ d;
    }

    public int mixHashed(int x) {
        // A new IntHasher is created per call, and everything after depends on the value its hash
        // returns.
        int z = new IntHasher().hash(x);
        int v = seed ^ z;
        int b = 237967962;
        int a = Integer.reverse(v) ^ 0xE2F1A5A;
        int m = seed;
        if ((v ^ m) > v) {
            b = 0xE2F1A5A ^ (v + v) * 257 + (a ^ m);
            v ^= (v + b) * 661 + Integer.rotateRight(v, b & 31);
        } else {
            Integer.rotateRight(237967962, 26);
        }
        int c = ((z | b) ^ b & 0x181) + (v - b);
        int d = c ^ (c ^ v);
        int e = (v ^ Integer.lowestOneBit(v)) + Integer.rotateLeft(d, seed & 31);
        int f = d ^ seed;
        int g = d + (Integer.lowestOneBit(seed) ^ d ^ (Integer.reverse(seed) ^ e));
        // Each pass overwrites g from f, e and the previous g's low five bits, so passes are
        // linked only through that shift distance.
        for (int i = 0; i < 4; i++) {
            g = (f << (g & 31)) + (e + f) * 643;
        }
        return Integer.rotateLeft(g, 10) - e ^ f;
    }

    /**
     * Null rows are skipped, rows may differ in length, and only the first 16 rows and 16 cells
     * per row are read.
     */
    public long digestGridReversed(int[][] grid) {
        int m = seed;
        int b = 237968420;
        int a = Integer.reverseBytes(m) ^ 0xE2F1C24;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is per row, so reading starts at the last kept cell; a 20-cell row
                    // starts at row[15].
                    int v = row[cols - 1 - c];
                    a += a - v - (m + a) * 611;
                    int k = m ^ ((m | m) ^ m & 0x2cc);
                    int t;
                    if ((k ^ v) <= v) {
                        a -= a - b - (k >> (a & 31));
                        t = (a | a) ^ a & 0xae ^ (Integer.bitCount(b) ^ a);
                    } else {
                        t = v * a + (a - k);
                    }
                    int u = b + t;
                    m = k - ((a | u) ^ a & 0x3b6 ^ u - seed);
                    b = u >> (m & 31);
                }
            }
        }
        // Packs (rotateLeft(b, 4) ^ m ^ a) into the upper half and b's unsigned low word into the
        // lower half.
        return (long) (Integer.rotateLeft(b, 4) ^ m ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same clamps as digestGridReversed, but cells are read left to right; a null or empty grid
     * returns the packed start state.
     */
    public long digestGrid(int[][] grid) {
        int m = seed;
        int b = 237967988;
        int a = Integer.reverseBytes(m) ^ 0xE2F1A74;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    b -= m * a - a * b;
                    int k = m - Integer.rotateRight(m, m & 31);
                    for (int j = 0; j < 2; j++) {
                        if ((Integer.lowestOneBit(b) ^ k) == a) {
                            a ^= (b + k) * 141 - (a + b);
                        } else {
                            k += b * j - (k - k);
                        }
                    }
                    // Two logical shifts of a are xored; when seed & 31 equals b & 31 they cancel
                    // and a becomes 0.
                    a = a >>> (seed & 31) ^ a >>> (b & 31);
                    int t = a * b;
                    m = (t << (t & 31)) + v * b;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 15) - a ^ m) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Reads up to 32 longs from last to first, each folded to an int by xoring its halves.
     */
    public long mixLongsReversed(long[] values) {
        int m = seed;
        int b = 237968508;
        int a = Integer.reverse(m) ^ 0xE2F1C7C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int hv = (int) (v ^ (v >>> 32));
            int c = b ^ b * m + (b >> (hv & 31));
            int d = c + a;
            // d & 3 picks one of four updates; in case 1, c becomes c + a before a and b are
            // recomputed.
            switch (d & 3) {
                case 0:
                    m -= ((m | m) ^ m & 0x114) - (a >> (m & 31));
                    break;
                case 1:
                    c = d;
                    break;
                case 2:
                    m += Integer.rotateRight(c, seed & 31);
                    break;
                default:
                    m += c * m + (a ^ seed);
            }
            a = (c + c ^ hv + c) - (m - m);
            b = c - ((a | c) ^ a & 0x5c);
        }
        return (long) (Integer.rotateLeft(b, 1) - a ^ m) << 32 ^ b & 0xFFFFFFFFL;
    }

    public long digestLongs(long[] values) {
        int m = seed;
        int b = 237968622;
        int a = Integer.bitCount(m) ^ 0xE2F1CEE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ (v >>> 32));
            int c = b * hv + (a + a) ^ b;
            for (int r = 0; r < 4; r++) {
                if (c << (m & 31) != 4) {
                    a += Integer.rotateLeft(m, a & 31) - (a + a) * 483;
                } else {
                    a = (a + m) * 307;
                }
            }
            int shift = hv & 31;
            a = c * m + (((c + hv) * 245 - (c >>> shift) | c) ^ c & 0x1f4);
            m = (m + c) * 507;
            // a - a is 0, so this branch runs when m is negative.
            if (a - a > m) {
                b = c ^ a + m - (m >> shift);
                a = b * m;
            } else {
                b = c + Integer.rotateRight(a, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(b, 15) + a ^ m) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals target, or -1; target
     * also seeds k.
     */
    public int findIndexRotated(int[] arr, int target) {
        int k = seed ^ target;
        int b = 237967995;
        int a = Integer.reverse(k) ^ 0xE2F1A7B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = b - Integer.rotateRight(b, b & 31);
            for (int r = 0; r < 4; r++) {
                if (a - c == a) {
                    k ^= Integer.reverseBytes(a) ^ k ^ ((a | a) ^ a & 0x30f);
                } else {
                    k += Integer.reverse(seed) ^ k;
                }
            }
            int d = c ^ Integer.rotateRight(k, seed & 31);
            int shift = a & 31;
            k += d << shift;
            b = (d ^ a) + Integer.rotateLeft(k, shift);
            if ((Integer.rotateLeft(b, 24) + a ^ k) == target) res = i;
        }
        return res;
    }

    /**
     * The sign-extended byte enters through rotateRight(d, 1), which moves its lowest bit into bit
     * 31.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ seed;
        int a = 237968382;
        int b = Integer.bitCount(k) ^ 0xE2F1BFE;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte d = data[i];
            for (int r = 0; r < 4; r++) {
                // a ^ a is 0, so a becomes b, and b is then updated from that new a.
                a += b - a + (a ^ a);
                b -= b - a + (k + a) * 71;
            }
            int t = b ^ a - a;
            b = t - (a * k - (a - t));
            a -= k - k + (a ^ Integer.rotateRight(d, 1));
            out[i] = (byte) (Integer.rotateLeft(a, 1) - b ^ k);
        }
        return out;
    }

    /**
     * Offsets b & 255 and c & 255 come from four rounds that may reset m to a fixed value before
     * b, c and d are derived.
     */
    public long gcdDigestFolded(int x, int y) {
        int m = x ^ y ^ seed;
        int a = Integer.reverse(m) ^ 0xE2F196D;
        for (int i = 0; i < 4; i++) {
            if (((m | 0xE2F196D) ^ m & 0x1e0) >= 237967725) {
                a -= 237967725 - seed ^ 0xE2F1944;
            } else {
                m = 1150056553;
            }
        }
        int b = m + (((a | m) ^ a & 0x2c3) + (a + a) * 121);
        int c = Integer.bitCount(a) ^ b;
        int d = ((c | b) ^ c & 0x3c7) - (Integer.reverseBytes(a) ^ b);
        // One branch changes d and b, the other changes c; both feed the offsets below.
        if (d * b > c) {
            d ^= (c | x) ^ c & 0x64;
            b += (b ^ c) - d * b;
        } else {
            c -= c * c ^ c - d;
        }
        long gx = Math.abs((long) x) + (b & 255) + 1, gy = Math.abs((long) y) + (c & 255) + 1;
        // Euclid's algorithm
        long r;
        while ((r = gx % gy) != 0) {
            gx = gy;
            gy = r;
        }
        return gy ^ (b ^ Integer.rotateLeft(c, 29) + d);
    }

    /**
     * Reads up to 32 longs last to first; the returned lower half is the constant 237968283
     * widened without sign extension.
     */
    public long digestLongsReversed(long[] values) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0xE2F1B9B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            a += (0xE2F1B9B ^ seed) - (a >> (seed & 31));
            int c = seed + 237968283 - ((int) (v ^ v >>> 32) + 237968283) * 661;
            for (int r = 0; r < 2; r++) {
                c ^= Integer.reverse(seed) ^ 0xE2F1B9B;
            }
            // Precedence makes this (seed + c) ^ c.
            k = seed + c ^ c;
        }
        return (long) (Integer.rotateLeft(237968283, 26) + a ^ k) << 32 ^ 237968283 & 0xFFFFFFFFL;
    }

    public List<Long> generateSequenceAlt(int count) {
        int v = seed ^ count;
        int b = 237968660;
        int a = Integer.reverseBytes(v) ^ 0xE2F1D14;
        List<Long> res = new ArrayList<Long>();
        // count is clamped to 0..64 rounds, as in generateSequence.
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int t = v ^ ((b | b) ^ b & 0x1d5) + (seed + v);
            v = t ^ (b - t ^ a * b);
            for (int j = 0; j < 3; j++) {
                b ^= seed + v + (v + b) * 671;
            }
            // The round number i enters b here.
            b = Integer.rotateRight(b, b & 31) + (v - i);
            res.add((long) (Integer.rotateLeft(b, 25) - a ^ v) << 32 ^ b & 0xFFFFFFFFL);
        }
        return res;
    }

    public int combineSpread(int x, int y) {
        int v = y ^ x ^ seed;
        Integer.reverse(v);
        int m = seed;
        // An arithmetic shift of a positive constant by m & 31, so c is non-negative.
        int c = 237968643 >> (m & 31);
        int d = c + (0xE2F1D03 ^ m ^ ((v | c) ^ v & 0x3a5)) + ((v | m) ^ v & 0x23b);
        int e = d - m ^ d;
        for (int r = 0; r < 2; r++) {
            int t = e + v;
            e ^= t - (e + seed);
            v = (v + e) * 187;
        }
        // The third entry rotates v by x & 31, so x also acts as a rotation distance.
        int[] parts = {(e | seed) ^ e & 0xd7, Integer.highestOneBit(v) ^ e, Integer.rotateLeft(v, x & 31)};
        for (int j = 0; j < 3; j++) {
            v = parts[j] * e;
        }
        return Integer.rotateLeft(237968643, 7) ^ v ^ e;
    }

    /**
     * Keys are trimmed text (empty for null) plus a hex tag from "0" to "1f", counted in
     * first-seen order.
     */
    public Map<String, Integer> tagStrings(String[] arr) {
        int m = seed;
        int b = 237967804;
        int a = Integer.reverseBytes(m) ^ 0xE2F19BC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            if (t != null) {
                t.hashCode();
            }
            int c = m ^ a + a;
            int d = b - (((a | a) ^ a & 0x38f) + (m ^ m))
                    + (((c | a) ^ c & 0x3a5) + Integer.rotateLeft(c, c & 31));
            for (int r = 0; r < 3; r++) {
                c ^= (d | a) ^ d & 0x264 ^ ((a | a) ^ a & 0x341);
                // Shifts a by its own low five bits each round; once those bits are 0 the shift
                // leaves a unchanged.
                a <<= a & 31;
            }
            m = c ^ Integer.rotateRight(d, d & 31);
            b = d ^ d - d + Integer.rotateLeft(a, m & 31);
            String ts = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) ^ m ^ a) & 31);
            Integer prev = map.get(ts);
            map.put(ts, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * The string's hashCode, or 0 for null, is folded into b, so the text helps choose the tag.
     */
    public Map<String, Integer> tagStringsHashed(String[] arr) {
        int m = seed;
        int b = 237967806;
        int a = Integer.reverseBytes(m) ^ 0xE2F19BE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int code = t == null ? 0 : t.hashCode();
            // a - (a + m) leaves a equal to -m.
            a -= a + m;
            for (int j = 0; j < 4; j++) {
                if (b - j != a) {
                    m += b + a ^ b + b;
                } else {
                    b += m >> (a & 31);
                }
            }
            int c = b + (b - seed - (b ^ a));
            b = c + ((code | c) ^ c & 0x3c9);
            String ts = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + a ^ m) & 31);
            Integer prev = map.get(ts);
            map.put(ts, prev == null ? 1 : prev + 1);
        }
        return map;
    }
}
