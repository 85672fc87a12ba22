/*
 * Deterministic bit-mixing routines over ints, longs, strings, byte, int, long and double arrays,
 * a 2D int array and string maps. Each routine seeds a few local 32-bit registers from the public
 * `state` field, plus any seed, key or target it is given, then advances them once per input
 * element with shifts, rotations, multiplications and xors. No method writes `state` or `magic`,
 * so a result depends only on the arguments and the current value of `state`. Inputs are capped:
 * strings at 64 characters, arrays and maps-from-arrays at 32 elements, the matrix at 16 by 16,
 * and null inputs act as empty. `mixValue` is the only routine that calls another class, passing
 * its argument through `HashMixer2.mixInt` before mixing.
 */
package app.hash46;

import app.hash90.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines; each one folds its input together with {@link #state}.
 */
public final class HashMixer13 {

    /**
     * Public and mutable, and read by every routine, so assigning it from outside changes every
     * later result; all arithmetic on it wraps in 32 bits.
     */
    public int state = 32190;
    /**
     * Assigned once in the constructor and never changed afterwards.
     */
    public final long magic;

    public HashMixer13() {
        magic = 334173240L;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of 0 or below gives an empty list and n of 100 gives
     * 64. Every element depends on all earlier rounds because a, b and c carry over between
     * iterations.
     */
    public List<Long> generateLongSequence(int n) {
        int a = state ^ n;
        int b = Integer.reverse(a) ^ 0x13eb1709;
        int c = 334173961;
        List<Long> result = new ArrayList<>();
        // The bound is re-evaluated each pass, but n never changes, so the loop count stays fixed
        // at the clamped value.
        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            int low = Integer.lowestOneBit(a) ^ c;
            int s = state;
            // `&` binds tighter than `^`, so this subtracts low minus ((a | s) ^ (a & 0x199)).
            c -= low - ((a | s) ^ a & 0x199);
            int d = a + (c + i);
            // The low two bits of d ^ b pick one of the four numbered cases.
            switch ((d ^ b) & 3) {
                case 0:
                    d = (d ^ s) - (c << (i & 31));
                    break;
                case 1:
                    b = b << (c & 31) ^ (Integer.reverseBytes(c) ^ d);
                    break;
                case 2:
                    c ^= b ^ i ^ b >>> (d & 31);
                    break;
                case 3:
                    c -= s * d + c * i;
                    break;
                default:
                    c ^= d;
                    c ^= (b + b) * 857;
                    break;
            }
            int e = d - i;
            // `+` binds tighter than `^`: the chosen branch value is xored with ((c ^ i) + (c + i)
            // * 171). The small-e branch uses only c, and the other uses e and a rotated b.
            b = (e < 6 ? ((c + c) * 759 + c) * 363 : e - Integer.rotateLeft(b, d & 31)) ^ (c ^ i) + (c + i) * 171;
            a = d + ((d << (state & 31)) + Integer.rotateRight(d, b & 31));
            // Shifts bind tighter than `&`, and `&` tighter than `^`. The high word is
            // rotateLeft(c,16) ^ a ^ b, and the low word is c masked to 32 unsigned bits so its
            // sign cannot spill into the high word.
            result.add((long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * One-shot mix of n with `state`, with no loop, so each call costs a fixed amount of work.
     */
    public int mixInt(int n) {
        int a = state ^ n;
        int x = Integer.bitCount(a) ^ 0x13eb16b8;
        int y = 334173880;
        // Parses as a ^ (334173880 * x).
        int w = a ^ 334173880 * x;
        int z = (n + w) * 505 ^ w;
        z = z + (x - state + (z + x) * 145);
        // Rotating right by 24 brings bits 24 and 25 of z to the bottom, and those two bits choose
        // the case.
        switch (Integer.rotateRight(z, 24) & 3) {
            case 0:
                z = z ^ Integer.rotateLeft(334173880, state & 31);
                break;
            case 1:
                // Only this case changes y, which otherwise keeps its starting value for the final
                // rotation.
                y = 668347760 - z;
                break;
            case 2:
                z = z + (Integer.reverse(z) ^ x);
                break;
            case 3:
                // z ^ z is zero, so this case leaves z unchanged.
                z = z + (z ^ z);
                break;
            default:
                z = z ^ ((z >>> (z & 31)) - (x ^ Integer.bitCount(x)));
                break;
        }
        return z ^ Integer.rotateLeft(y, 24) ^ x;
    }

    /**
     * Spreads the first 64 characters over nine counters. c is never reassigned in the loop, so
     * every step adds the same amount, (c & 3) + 1, and the counters sum to length times that. For
     * example, with c & 3 == 2 and 10 characters, the counters total 30.
     */
    public int[] bucketCounts(String s) {
        int a = state;
        final int mod = 9;
        int b = 334174022;
        int c = Integer.reverseBytes(a) ^ 0x13eb1746;
        String in = (s != null) ? s : "";
        int l = Math.min(in.length(), 64);
        int[] counts = new int[mod];
        for (int i = 0; i < l; i++) {
            in.charAt(i);
            b ^= a + b - ((c | c) ^ c & 0x126);
            for (int k = 0; k < 3; k++) {
                // c * c is recomputed each round but is fixed for the call, so which branch runs
                // depends only on the current b.
                if (c * c == b) {
                    b ^= state + c;
                } else {
                    b = Integer.rotateLeft(a, b & 31);
                }
            }
            for (int k = 0; k < 3; k++) {
                b = b ^ Integer.rotateRight(b, c & 31);
            }
            int t = a - a * b;
            // t - t is zero, so a becomes reverseBytes(state) ^ b and the product computed into t
            // has no effect.
            a = t - t + (Integer.reverseBytes(state) ^ b);
            // Masking with 0x7fffffff makes v non-negative, so v % 9 is a valid index from 0 to 8.
            int v = (Integer.rotateLeft(b, 10) ^ a ^ c) & 0x7fffffff;
            counts[v % mod] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces a running total: out[i] holds the sum after i + 1 terms have been subtracted. The
     * length is min(arr.length, 32), and null gives an empty array. The 64-bit sum wraps on
     * overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x13eb16d7;
        int c = 334173911;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[l];
        long sum = 0;
        for (int i = 0; i < l; i++) {
            int x = arr[i];
            Integer.reverseBytes(state);
            Integer.bitCount(state);
            for (int k = 0; k < 3; k++) {
                // All three rounds use the same right-hand operands except a, so they fold the
                // same term into a three times.
                a ^= ((state | c) ^ c & 0x13e) + (b - c);
            }
            int d = a + (a + x) * 315;
            c = b * b;
            int e = d ^ ((b | d) ^ b & 0x103) + (c - x);
            // Shifting e left by c & 31 and comparing with e picks the branch. A shift of 0 makes
            // the two sides equal, so the first branch is taken.
            if (e << (c & 31) <= e) {
                c = c - ((b | e) ^ b & 0xbb) ^ Integer.reverse(b);
            } else {
                b -= c * b - ((c | b) ^ c & 0x244);
            }
            int f = (b | e) ^ b & 0xa;
            a = e - (Integer.reverse(x) ^ b ^ f);
            // Each term is packed like the sequence values: the high word is (rotateLeft(c,5) - b)
            // ^ a and the low word is unsigned c. It is subtracted, not added, from the total.
            sum -= (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A piece ends after a character whenever bits 1 and 2 of sig are both clear, and any leftover
     * is added last. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = state;
        int b = 334173369;
        int c = Integer.reverseBytes(a) ^ 0x13eb14b9;
        String t = (s != null) ? s : "";
        int L = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = t.charAt(i);
            // (state + b) * 997 & 3 selects the case; values 2 and 3 both go to the default
            // rotation.
            switch ((state + b) * 997 & 3) {
                case 0:
                    a = c ^ ch;
                    break;
                case 1:
                    c -= (a | c) ^ a & 0x2a4;
                    break;
                default:
                    a += Integer.rotateRight(a, b & 31);
                    break;
            }
            int d = c + a * a;
            // d - d is zero and `-` binds tighter than `^`, so this adds lowestOneBit(a) ^ b to b.
            b += d - d ^ (Integer.lowestOneBit(a) ^ b);
            int e = d + (Integer.rotateLeft(b, d & 31) ^ b * ch);
            for (int k = 0; k < 2; k++) {
                int f = e - (b ^ e);
                // Two rounds feed f back into e, so e depends on b and the character through the
                // preceding line.
                e = f - ((Integer.reverseBytes(b) ^ b) - (b + f));
            }
            c = (b >> (e & 31)) + (a ^ e);
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 2) ^ a ^ c) & 6;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that followed the last boundary, so no character is lost.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 keys under tokens made from the trimmed key plus a hex suffix from 0 to 1f.
     * The LinkedHashMap keeps first-seen order. Registers advance per element, so one key repeated
     * at two positions may count under two tokens. A null key uses hash 0 and an empty base.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int a = state;
        int b = 334173951;
        int c = Integer.bitCount(a) ^ 0x13eb16ff;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = arr[i];
            int h = (k == null) ? 0 : k.hashCode();
            int sh = h & 31;
            Integer.rotateRight(c, sh);
            Integer.rotateLeft(b, sh);
            for (int m = 0; m < 3; m++) {
                // Parses as (a - state) ^ ((a + a) * 707), added to b three times with a and state
                // unchanged.
                b += a - state ^ (a + a) * 707;
            }
            Integer.reverseBytes(h);
            Integer.rotateRight(b, a + (a + c) * 589 & 31);
            int d;
            // Compares b shifted by state & 31 against the key hash, so the key influences which
            // formula feeds d.
            if (b << (state & 31) >= h) {
                d = c >> sh ^ c - h ^ ((h | b) ^ b & 0x38b);
            } else {
                d = Integer.reverseBytes(c) ^ c;
            }
            int e = c + Integer.rotateRight(c, c & 31);
            a = d - ((b + b) * 119 - (e - d));
            c = e + (state ^ e);
            String base = k != null ? k.trim() : "";
            // The & 31 limits the suffix to one or two hex digits. For example, key " x " with
            // value 26 gives token "x1a".
            String token = base + Integer.toHexString((Integer.rotateLeft(b, 19) + c ^ a) & 31);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (1 + prev));
        }
        return map;
    }

    /**
     * Buckets up to 32 values by a mixed value mod 7. Keys are 0 to 6 in ascending order because
     * of the TreeMap. Only buckets that receive something appear, and each list stores v ^ c
     * rather than v, in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] values) {
        int a = state;
        int b = 334173443;
        int c = Integer.reverseBytes(a) ^ 0x13eb1503;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                a -= c ^ a;
            }
            int d = a + (Integer.bitCount(c) ^ b);
            int s = state;
            // b + s compared with c picks between rewriting b and d or adjusting only c.
            if (b + s <= c) {
                b -= b - c + (d + b);
                d += d + b;
            } else {
                c -= b - s;
            }
            Integer.rotateRight(b, d & 31);
            c += (state | d) ^ d & 0x352 ^ ((c | d) ^ c & 0x276);
            a = d + (Integer.lowestOneBit(c) ^ c);
            b = Integer.rotateRight(a, state & 31) ^ Integer.rotateRight(a, v & 31);
            // Masking to a non-negative value keeps m % 7 in the range 0 to 6.
            int m = (Integer.rotateLeft(b, 9) - c ^ a) & 0x7fffffff;
            int modulus = 7;
            int bucket = m % modulus;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Runs n through a new `HashMixer2` instance first, then mixes that result with `state`; a
     * also sets the rotation amount sh.
     */
    public int mixValue(int n) {
        int a = new HashMixer2().mixInt(n);
        int b = state ^ a;
        int c = Integer.reverse(b) ^ 0x13eb151b;
        int sh = a & 31;
        int d = b + (334173467 >> sh ^ b << (c & 31));
        for (int k = 0; k < 2; k++) {
            int t = state;
            // d and state do not change inside this loop, so both rounds take the same branch,
            // chosen by whether d - state exceeds 29.
            c = (d - t > 29) ? c - ((d + c) * 639 + (334173467 - c)) : t * d;
        }
        int e = d + (d + 334173467 + Integer.rotateRight(c, sh));
        // c - c is zero, so f is 0x13eb151b ^ (e * c).
        int f = 0x13eb151b ^ e * c + (c - c);
        int g = ((e + a) * 557 - Integer.rotateLeft(c, state & 31) + a) * 269 - ((c | f) ^ c & 0x142);
        return Integer.rotateLeft(f, 24) ^ g ^ c;
    }

    /**
     * Returns one byte per input byte, capped at 32. b and c carry across positions, so each
     * output byte depends on all earlier inputs and on key ^ state.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int b = key ^ state;
        Integer.reverseBytes(b);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[len];
        int c = 334173691;
        for (int i = 0; i < len; i++) {
            final byte ch = in[i];
            // ch is a signed byte from -128 to 127. The expression parses as b ^ (c * ch + (ch +
            // c)).
            int a = b ^ c * ch + (ch + c);
            int d = Integer.rotateLeft(a, a & 31);
            for (int k = 2; k >= 0; k--) {
                // Counts k down from 2 to 0; k only matters in the else branch, where it scales c.
                if (d * d != c) {
                    c -= c + d;
                } else {
                    d ^= c * k;
                }
            }
            int e = a + c * c;
            int s = state;
            // e ^ e is zero, so g = e + (e >> (s & 31)) with an arithmetic shift.
            int g = e - ((e ^ e) - (e >> (s & 31)));
            b = (d * d <= c)
                    ? d << (s & 31)
                    : g ^ Integer.rotateLeft(g, d & 31);
            // The cast keeps only the low 8 bits of the mixed value.
            res[i] = (byte) (b ^ (Integer.rotateLeft(c, 10) + d));
        }
        return res;
    }

    /**
     * Reads the first 64 characters from last to first and builds pieces in that reversed order.
     * For "abc" with no boundary the result is ["cba"]. A piece ends whenever bit 2 of sig is
     * clear.
     */
    public String[] splitReversedChunks(String s) {
        int a = state;
        int b = 334173894;
        int c = Integer.reverseBytes(a) ^ 0x13eb16c6;
        String t = (s != null) ? s : "";
        int L = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = t.charAt(L - 1 - i);
            a = a + ((b + b) * 131 + (state ^ c));
            for (int k = 0; k < 4; k++) {
                // a - a is zero, which is always at most 4, so the first branch runs all four
                // rounds.
                if (a - a <= 4) {
                    c -= (Integer.reverse(b) ^ c) + c * a;
                } else {
                    b = (Integer.lowestOneBit(c) ^ c) + a * c;
                }
            }
            int d = b | b;
            // Parses as (a - ch) ^ ((b & 0x1b1) ^ d), and d equals b.
            c = a - ch ^ (b & 0x1b1 ^ d);
            b -= (d ^ b & 0x2f0) + (c + c);
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 20) ^ a ^ c) & 4;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Distributes the first 64 characters over three counters. Each character adds (c & 3) + 1, a
     * value from 1 to 4 that varies because c is updated per character.
     */
    public int[] histogram3(String s) {
        int a = state;
        int c = 0x13eb1811 ^ Integer.reverse(a);
        String in = (s != null) ? s : "";
        int n = Math.min(in.length(), 64);
        int modulus = 3;
        int[] buckets = new int[modulus];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            c -= a >> (a & 31);
            int b = a ^ ch;
            for (int k = 0; k < 4; k++) {
                int d;
                // state + b is compared with the round index k, so the branch can change from
                // round to round as b grows.
                if (state + b < k) {
                    b = Integer.lowestOneBit(b) ^ a;
                    d = c >> (ch & 31);
                } else {
                    d = c * b;
                }
                b += d;
            }
            // Clearing the lowest set bit of c and comparing with 15 picks the rare branch; only
            // there are a and b kept and c rewritten.
            if ((Integer.lowestOneBit(c) ^ c) != 15) {
                b += Integer.rotateLeft(b, b & 31) - (Integer.reverseBytes(a) ^ b);
                a += Integer.rotateRight(b, b & 31) ^ Integer.rotateRight(b, state & 31);
            } else {
                c ^= a + b;
            }
            a = a + b + b * c;
            int v = (Integer.rotateLeft(b, 10) + c ^ a) & 0x7fffffff;
            // v is non-negative, so v % 3 is 0, 1 or 2.
            buckets[v % modulus] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new map in m's iteration order. Each key becomes prefix + String.valueOf(key) + a
     * hex suffix, and each value becomes String.valueOf(value), so null keys and values appear as
     * the text "null". A null m gives an empty map, and a null px acts as no prefix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String px) {
        int a = state;
        int b = 0x13eb16e0 ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String prefix = (px != null) ? px : "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rounds = 3;
            int d;
            // The body does not depend on rounds or on d, so all three passes give the same d: t ^
            // (t + t).
            do {
                int t = Integer.lowestOneBit(state) ^ a;
                d = t ^ t + t;
            } while (--rounds > 0);
            int c = a ^ ((a + a) * 63 ^ (Integer.bitCount(d) ^ d));
            int f = b * h - (Integer.highestOneBit(h) ^ d) ^ d;
            // The low two bits of c * b choose the case; 2 and 3 share the default.
            switch (3 & c * b) {
                case 0:
                    c -= (h + c) * 797 - (c + b);
                    break;
                case 1:
                    f += (h + c) * 21;
                    break;
                default:
                    c += (h | c) ^ c & 0x1a0 ^ b + c;
                    break;
            }
            a = c + ((f | b) ^ f & 0x15e);
            // toHexString treats the value as unsigned, so the suffix is one to eight lowercase
            // hex digits.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(f, 10) - b ^ a);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values mod 13, like groupByModulo7, but a LinkedHashMap keeps buckets in
     * the order they were first used instead of sorted. Lists hold v ^ c.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        int a = state;
        int b = 334173787;
        int c = Integer.bitCount(a) ^ 0x13eb165b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a ^ b ^ ((a | c) ^ a & 0x216);
            int e = c ^ Integer.highestOneBit(c);
            // The value's low five bits set the rotation, so v steers the registers as well as the
            // stored result.
            int sh = v & 31;
            c = Integer.rotateRight(e, sh);
            a = d - (c + b + (Integer.reverse(d) ^ d));
            for (int k = 0; k < 2; k++) {
                b -= c + b + (a >> sh);
                c += Integer.rotateLeft(b, c & 31) + (a ^ c);
            }
            for (int k = 0; k < 4; k++) {
                c += a;
                a ^= (Integer.bitCount(a) ^ c) + ((state | c) ^ c & 0x221);
            }
            // Non-negative mask, so bucket is between 0 and 12.
            int m = (Integer.rotateLeft(b, 18) + c ^ a) & 0x7fffffff;
            int modulus = 13;
            int bucket = m % modulus;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Folds seed ^ state through one round per character, up to 64 rounds, and returns a mix of
     * the final b, x and c. A null string counts as empty, giving zero rounds.
     */
    public int hashStringWithSeed(String str, int seed) {
        int x = seed ^ state;
        int b = 334174211;
        int c = Integer.bitCount(x) ^ 0x13eb1803;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // Parses as c ^ (((state | x) ^ (x & 0x23c)) - (x >> (b & 31))).
            int a = c ^ ((state | x) ^ x & 0x23c) - (x >> (b & 31));
            Integer.rotateLeft(a, x & 31);
            int d = (b | a) ^ b & 0x20c;
            x = d + d * b;
            b ^= a + x;
            c = (b | x) ^ b & 0x2d5;
        }
        return Integer.rotateLeft(b, 31) ^ x ^ c;
    }

    /**
     * Single-value mix of seed with state, with no loop. The seed's low five bits also set a shift
     * in f.
     */
    public int mixSeed(int seed) {
        int a = state ^ seed;
        int b = 334173592;
        int t = Integer.reverse(a) ^ 0x13eb1598;
        int s = state;
        // `+` binds tighter than `&`, so the low two bits of t + s choose the case; 3 goes to the
        // default.
        switch (t + s & 3) {
            case 0:
                a = 334173592 + s;
                break;
            case 1:
                b = 334173592 + ((a | t) ^ a & 0x363);
                break;
            case 2:
                b = 334173592 + (a * s + (s ^ 0x13eb1598));
                break;
            default:
                t -= a << (s & 31);
                break;
        }
        int d = a - ((b + a) * 397 ^ (t ^ a));
        // d ^ d is zero, so e = b - (b >>> (b & 31)), an unsigned shift.
        int e = b + ((d ^ d) - (b >>> (b & 31)));
        // Either d absorbs a rotation of t, or t is reset to e - 1 before f is formed.
        if ((t ^ d) > t) {
            d += Integer.rotateRight(t, t & 31);
        } else {
            t = e - 1;
        }
        int f = t + (Integer.rotateRight(t, t & 31) - (e << (seed & 31)));
        return Integer.rotateLeft(e, 14) ^ d ^ f;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived r equals
     * target, or -1. Elements are not compared to target directly; v only feeds e and c, and the
     * registers carry over, so order matters.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.bitCount(a) ^ 0x13eb16ab;
        int c = 334173867;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] alt = new int[2];
            int d = b + (Integer.reverse(c) ^ c);
            alt[0] = a - state;
            alt[1] = state + d;
            for (int k = 0; k < 2; k++) {
                // Two rounds subtract alt[k] * d + (a + d) * 763 from c, with alt[0] = a - state
                // and alt[1] = state + d.
                c -= alt[k] * d + (a + d) * 763;
            }
            b = d - ((c + state) * 149 - (state + d));
            int e = c + ((Integer.lowestOneBit(b) ^ b) + ((b | v) ^ b & 0x191));
            c = e - (b * b + (v ^ e));
            int r = Integer.rotateLeft(c, 28) - b ^ a;
            if (r == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 trimmed keys under tokens carrying a hex suffix from 0 to 1f, in first-seen
     * order. a and b carry across entries, so equal keys at different positions can land under
     * different tokens.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int a = state;
        int b = 0x13eb1570 ^ Integer.reverseBytes(a);
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = arr[i];
            int h = (k == null) ? 0 : k.hashCode();
            int c = b + (a << (a & 31));
            int p = c + c;
            int d = p + (a ^ p);
            // The low two bits of c + a pick one of four updates; only case 3 mixes in the key
            // hash h directly.
            switch (c + a & 3) {
                case 0:
                    d -= a * c ^ (a ^ a);
                    break;
                case 1:
                    a -= Integer.reverseBytes(c) ^ d;
                    break;
                case 2:
                    a ^= d * a - (c - c);
                    break;
                case 3:
                    d ^= h;
                    break;
                default:
                    a = d - d - (a ^ c);
                    break;
            }
            for (int r = 0; r < 3; r++) {
                // The branch is chosen per round from (c + d) * 489 compared with d, so d's update
                // changes the next test.
                if ((c + d) * 489 != d) {
                    d = d - a + (Integer.reverseBytes(d) ^ a);
                } else {
                    a -= Integer.reverseBytes(d) ^ a ^ Integer.rotateRight(c, c & 31);
                }
            }
            b = c ^ Integer.rotateLeft(a, d & 31) - ((c | d) ^ c & 0x1f0);
            String base = k != null ? k.trim() : "";
            String token = base + Integer.toHexString((Integer.rotateLeft(d, 20) - b ^ a) & 31);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (1 + prev));
        }
        return map;
    }

    /**
     * Runs Euclid's algorithm on g = |x| + (f & 0xff) + 1 and h = |y| + (b & 0xff) + 1, then xors
     * the gcd with a mix of f, b and c. For example, x = 4, y = 6, f & 0xff = 1 and b & 0xff = 2
     * give g = 6, h = 9, and gcd 3.
     */
    public long computeGcdHashInternal(int x, int y) {
        int a = x ^ y ^ state;
        int b = 334173726;
        int d = (a ^ x) - (334173726 + x);
        int c = Integer.reverse(a) ^ 0x13eb161e ^ 334173726 * x - (d ^ d);
        int e = d + (c + x + c * 334173726);
        int f = e - ((c | e) ^ c & 0x1a8);
        switch (f * x & 3) {
            case 0:
                // f ^ f is zero, so this case leaves c unchanged.
                c += f ^ f;
                break;
            case 1: {
                int sh = f & 31;
                b = 334173726 - ((c >> sh) + (c << sh));
                break;
            }
            default:
                c += c ^ 0x13eb161e;
                break;
        }
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 from
        // overflowing. The + 1 makes both operands at least 1, so the gcd is at least 1.
        long g = Math.abs((long) x) + (f & 0xff) + 1L;
        long h = Math.abs((long) y) + (b & 0xff) + 1L;
        // Standard remainder loop: 9,6 becomes 6,3, then 3,0, ending with g = 3.
        while (h != 0) {
            long t = h;
            h = g % h;
            g = t;
        }
        // The int mix f ^ (rotateLeft(b,30) - c) is sign-extended to long before xoring with g, so
        // a negative mix sets all high 32 bits.
        return g ^ (f ^ Integer.rotateLeft(b, 30) - c);
    }

    /**
     * Buckets up to 32 values mod 15 in a TreeMap, so keys 0 to 14 come out ascending. Lists store
     * v ^ c in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] values) {
        int a = state;
        int b = 334174229;
        int c = Integer.reverse(a) ^ 0x13eb1815;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sh = a & 31;
            int t = (b >>> (b & 31)) + Integer.rotateLeft(a + v + (c << sh), sh);
            // An unsigned shift by a nonzero amount gives a non-negative result, so the else
            // branch is reached only when t & 31 is 0 and a is negative.
            if (a >>> (t & 31) >= 0) {
                b -= Integer.rotateLeft(t, sh);
            } else {
                t ^= a ^ a;
            }
            int u = a ^ b;
            c = t - (u - Integer.rotateLeft(t, b & 31));
            int d;
            // Parses as b ^ (b & 0x25) compared with v, which decides whether a and d take the
            // value-dependent path.
            if (((b | b) ^ b & 0x25) <= v) {
                a -= ((state | a) ^ a & 0x19d) + Integer.rotateRight(c, v & 31);
                d = b - v ^ (b ^ v);
            } else {
                d = u + (Integer.reverseBytes(state) ^ a);
            }
            b -= d;
            int m = (Integer.rotateLeft(b, 17) + c ^ a) & 0x7fffffff;
            int modulus = 15;
            int bucket = m % modulus;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }
            arr.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters backward and cuts pieces whenever the low three bits of sig
     * are all clear. Pieces hold characters in reversed order, and the remainder is added last.
     */
    public String[] splitMaskedChunks(String s) {
        int a = state;
        int b = 334173534;
        int c = Integer.bitCount(a) ^ 0x13eb155e;
        String t = (s != null) ? s : "";
        int L = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            int[] m = new int[4];
            char ch = t.charAt(L - 1 - i);
            int sh = b & 31;
            int d = c + ((a >>> sh) - (c << sh));
            // Xoring a with its byte-reversed self makes the new a symmetric under byte reversal.
            a ^= Integer.reverseBytes(a);
            b += a - ch;
            m[0] = d * ch;
            m[1] = Integer.rotateRight(d, state & 31);
            m[2] = Integer.rotateLeft(a, d & 31);
            m[3] = b + d;
            for (int k = 0; k < 4; k++) {
                // Each round sets d to d + (bitCount(m[k]) ^ d), so all four masks add to d in
                // turn.
                d += Integer.bitCount(m[k]) ^ d;
            }
            int e = a - d;
            for (int k = 0; k < 2; k++) {
                a = a + (b * e ^ b + ch) + e;
            }
            c = b - state - (a - b);
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 16) ^ a ^ c) & 7;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 trimmed keys under tokens with a hex suffix from 0 to 1f, in first-seen
     * order, using registers a, b and c that persist across entries.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = state;
        int b = 334173393;
        int c = Integer.bitCount(a) ^ 0x13eb14d1;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = arr[i];
            int h = (k == null) ? 0 : k.hashCode();
            int[] m2 = new int[3];
            int d = b ^ Integer.rotateLeft(a, state & 31);
            c += ((c | h) ^ c & 0x2d3) - ((d | c) ^ d & 0x167);
            m2[0] = (h | c) ^ c & 0x11e;
            m2[1] = a ^ d;
            m2[2] = state * c;
            // Each round overwrites d, so after the loop d = c - m2[2], which is c - state * c.
            for (int k2 = 0; k2 < 3; k2++) {
                d = c - m2[k2];
            }
            a = Integer.lowestOneBit(c) ^ c;
            int e;
            // Compares reverse(state) ^ d with a to choose between a shifted a and a masked mix
            // for e.
            if ((Integer.reverse(state) ^ d) >= a) {
                d = state ^ c;
                e = a << (c & 31);
            } else {
                e = (a | c) ^ a & 0x167;
            }
            b = d + e;
            int sig = (Integer.rotateLeft(b, 29) + c ^ a) & 31;
            String base = k != null ? k.trim() : "";
            String token = base + Integer.toHexString(sig);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (1 + prev));
        }
        return map;
    }

    /**
     * Same chunking contract as the array variants, but returns the List directly. A piece ends
     * when bits 0 and 2 of sig are both clear.
     */
    public List<String> splitIntoChunks(String input) {
        int a = state;
        Integer.reverse(a);
        String t = (input != null) ? input : "";
        int limit = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int b = 334173508;

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int sh = b & 31;
            int d = Integer.rotateRight(b, sh) ^ (Integer.bitCount(ch) ^ a);
            int e = a - a * a;
            // The left shift happens before the mask. With sh of 2 or more the low bits are zero
            // and case 0 runs; with sh = 1 only cases 0 and 2 are possible.
            switch (d << sh & 3) {
                case 0:
                    e -= d + ch;
                    break;
                case 1:
                    e = b + b;
                    break;
                default:
                    b ^= (b + ch) * 615 + (d - ch);
                    break;
            }
            int f = b ^ ch;
            a = e - (e ^ f);
            b += b ^ a ^ (state + f) * 553;
            for (int k = 0; k < 3; k++) {
                // Three rounds subtract the same reverseBytes(state) ^ f from b, while a rotates
                // by f & 31 each time.
                b -= Integer.reverseBytes(state) ^ f;
                a ^= Integer.rotateRight(a, f & 31);
            }
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 20) ^ a ^ f) & 5;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived m equals target, or
     * -1. a and b carry across elements, so earlier elements affect later matches.
     */
    public int findIndexOf(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x13eb1779;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a >> 25 is an arithmetic shift, keeping the sign of a in the top bits.
            int c = a - ((0x13eb1779 ^ a) - (a >> 25));
            int d = c + 334174073;
            int e = b - ((Integer.reverse(b) ^ c) + d);
            int sh = e & 31;
            int f = c - (Integer.rotateRight(c, sh) - d * 931);
            a = f - ((f >>> sh) - (v ^ e));
            for (int k = 0; k < 3; k++) {
                int s = state;
                // With e and state fixed, the test compares a masked mix of them against a, which
                // the else branch then changes.
                if (((e | s) ^ e & 0xfc) != a) {
                    e = a * s + (a << (s & 31));
                } else {
                    a -= a >>> 25 ^ (a + k) * 457;
                }
            }
            Integer.rotateLeft(334174073, a & 31);
            Integer.highestOneBit(e);
            for (int k = 0; k < 3; k++) {
                a ^= (334174073 + e) * 857;
            }
            b = 334174073 - e ^ 0x13eb1711;
            int m = Integer.rotateLeft(334174073, 19) + b ^ a;
            if (m == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes up to 16 rows of up to 16 values each, skipping null rows and allowing rows of
     * different lengths. It returns a long whose high word is (rotateLeft(b,14) - c) ^ a and whose
     * low word is unsigned b.
     */
    public long hashMatrix(int[][] mat) {
        int a = state;
        int b = 334174102;
        int c = Integer.reverseBytes(a) ^ 0x13eb1796;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int v = mat[i][j];
                int s = state;
                int t = a + b - b * s;
                int f;
                // (c + a) * 781 <= 10 picks the branch; only that branch also resets t and shifts
                // a by the element value.
                if ((c + a) * 781 <= 10) {
                    t = c & 0x15d ^ (c | c);
                    f = (a << (v & 31)) + c * a;
                } else {
                    f = Integer.rotateRight(c, s & 31) ^ c >> (v & 31);
                }
                int weight = c - f;
                for (int u = 0; u < 3; u++) {
                    // Three rounds, each choosing its update from t and weight, which stay fixed
                    // while a changes.
                    a = (((t | t) ^ t & 0x13) <= 16)
                            ? a + ((t >>> (state & 31)) - (t ^ weight))
                            : a ^ ((weight | a) ^ weight & 0x225);
                }
                a -= Integer.rotateRight(t, state & 31) - ((a | v) ^ a & 0x16b);
                int s2 = state;
                c = (a | weight) ^ a & 0x1f9 ^ t - s2 ^ weight;
                b = s2 + a - (Integer.reverseBytes(a) ^ c);
            }
        }
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte, capped at 32. The outputs come from registers seeded by key
     * ^ state that advance once per position.
     */
    public byte[] transformBytesKeyed(byte[] in, int key) {
        int b = key ^ state;
        int c = 334173625;
        int d = Integer.reverseBytes(b) ^ 0x13eb15b9;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            int e = d - (c + c) * 331;
            for (int k = 0; k < 3; k++) {
                c = (c + c) * 561;
                e ^= Integer.rotateRight(b, b & 31) + ((state | c) ^ c & 0x3ab);
            }
            // e - e is zero, so f equals b.
            int f = b ^ e - e;
            c += f - c ^ (Integer.reverseBytes(c) ^ e);
            b = f - ((c | e) ^ c & 0x388);
            d = e ^ (Integer.bitCount(b) ^ e);
            // The cast keeps the low 8 bits of (rotateLeft(c,1) - d) ^ b.
            res[i] = (byte) (Integer.rotateLeft(c, 1) - d ^ b);
        }
        return res;
    }

    /**
     * Reads up to 64 characters from last to first and mixes each into a, b and c, seeded by seed
     * ^ state. It returns (rotateLeft(b,21) + c) ^ a.
     */
    public int hashStringMixed(String s, int seed) {
        int a = seed ^ state;
        int b = 334173849;
        int c = Integer.bitCount(a) ^ 0x13eb1699;
        String in = (s != null) ? s : "";
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int sh = a & 31;
            b = Integer.rotateRight(a, sh)
                    - Integer.rotateLeft(a, state & 31);
            // Only here does the character enter, scaling b; c then drives all six subtractions
            // from a below.
            c = ch * b - ((a >> sh) + (state + b) * 495);
            Integer.rotateRight(a, sh);
            for (int k = 0; k < 3; k++) {
                a -= (c + c) * 281;
            }
            for (int k = 0; k < 3; k++) {
                c -= (b + b) * 789;
                a -= c * c;
            }
        }
        return Integer.rotateLeft(b, 21) + c ^ a;
    }

    /**
     * Returns the last index, among the first 32, whose derived r equals target, or -1.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int a = state ^ target;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int b = 334173502;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = Integer.reverseBytes(b) ^ a;
            for (int k = 0; k < 2; k++) {
                int sh = b & 31;
                if (Integer.rotateRight(b, sh) != a) {
                    // Multiplies a by the element, so an element of 0 sets a to 0 and a 1 leaves
                    // it unchanged.
                    a *= v;
                } else {
                    a -= a << sh ^ state + a;
                }
            }
            // Compares b shifted right by v & 31 against v to choose how b and c are updated.
            if (b >> (v & 31) >= v) {
                b += (b | b) ^ b & 0x3bd ^ ((state | c) ^ c & 0x1cc);
                c -= b + a - v * a;
            } else {
                b -= v ^ c ^ (Integer.lowestOneBit(state) ^ b);
            }
            a ^= (c << (state & 31)) + (b >>> (b & 31));
            int m = (Integer.bitCount(b) ^ c) + (Integer.bitCount(b) ^ a) ^ Integer.rotateLeft(b, a & 31);
            int r = a ^ Integer.rotateLeft(b, 26) + m;
            if (r == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns pieces of the first 64 characters as a List, ending a piece whenever bit 1 of sig is
     * clear. The remainder is added last, and empty input gives an empty list.
     */
    public List<String> splitStringChunks(String input) {
        int a = state;
        int b = 334173535;
        int c = Integer.reverse(a) ^ 0x13eb155f;
        String t = (input != null) ? input : "";
        int limit = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            for (int k = 0; k < 3; k++) {
                c = a << (b & 31);
            }
            Integer.lowestOneBit(a);
            int d = a ^ ch;
            int e = a - ((c | d) ^ c & 0x23e);
            c += Integer.reverse(d) ^ c;
            // Parses as e - (((c + c) * 157) ^ (e << (c & 31))).
            a = e - ((c + c) * 157 ^ e << (c & 31));
            b = d + (a ^ ch);
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 23) + c ^ a) & 2;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Counts up to 32 trimmed keys under tokens with a hex suffix from 0 to 1f, in first-seen
     * order. Only b and c carry between entries.
     */
    public Map<String, Integer> countMixedKeys(String[] arr) {
        int b = 334174218;
        int c = Integer.reverseBytes(state) ^ 0x13eb180a;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = arr[i];
            int h = (k == null) ? 0 : k.hashCode();
            int d = Integer.rotateLeft(c, state & 31) + Integer.rotateRight(b, b & 31);
            int e = b ^ c * h;
            int f = e | h;
            // Parses as ((e & 0xf1) ^ f) <= d, which decides whether d and c or only e are
            // updated.
            if ((e & 0xf1 ^ f) <= d) {
                d += f ^ e & 0x19e;
                c -= state ^ c;
            } else {
                e += e ^ c ^ e * d;
            }
            b = e + (d + e) * 739 - (h ^ d);

            String base = k != null ? k.trim() : "";
            String token = base + Integer.toHexString((Integer.rotateLeft(b, 19) ^ d ^ c) & 31);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (1 + prev));
        }
        return map;
    }

    /**
     * Symmetric in its inputs only at the seed step: a = j ^ i ^ state. Later steps use i alone,
     * so swapping i and j can change the result.
     */
    public int mixPair(int i, int j) {
        int a = j ^ i ^ state;
        int b = Integer.reverse(a) ^ 0x13eb150b;
        // Parses as 0x13eb150b ^ (334173451 + b).
        int c = 0x13eb150b ^ 334173451 + b;
        int d = a ^ (c ^ a) - (b ^ c);
        int e = b - (d - c);
        int f;
        // d * i <= e selects between shrinking c with a square term and a plain sum for f.
        if (d * i <= e) {
            c += d + e - c * c;
            f = d - ((i | e) ^ e & 0x1c0 ^ (c ^ i));
        } else {
            f = d + (i + e);
        }
        int g = f - (c + f) * 647;
        return Integer.rotateLeft(c, 8) ^ g ^ e;
    }

    /**
     * Walks the first 64 characters backward and cuts a piece whenever the low three bits of sig
     * are zero. The remainder is added last.
     */
    public String[] splitHashChunks(String s) {
        int a = state;
        int b = 334174157;
        int c = Integer.reverse(a) ^ 0x13eb17cd;
        String t = (s != null) ? s : "";
        int n = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // b ^ b is zero, so the first alternative is taken in all four rounds.
                b = (b ^ b) <= 31
                        ? b ^ (state + c)
                        : (b + state) * 545;
            }
            // Counts k from 2 down to 0; k only nudges the amount subtracted from c.
            for (int k = 2; k >= 0; k--) {
                b += a * b;
                c -= b + b - (b + k);
            }
            a = a - c * c ^ ch ^ (b + c) * 687;
            c -= a - state;
            b ^= a >>> (ch & 31);
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 25) + c ^ a) & 7;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Cuts the first 64 characters front to back, ending a piece when the low three bits of sig
     * are zero. Only a and b carry between characters.
     */
    public String[] splitByPattern(String s) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x13eb178e;
        String t = (s != null) ? s : "";
        int limit = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // b - b is zero, so c starts as a copy of a.
            int c = a + (b - b);
            int d = c + ((b + 334174094) * 31 ^ state * c);
            a = d ^ (Integer.reverseBytes(334174094) ^ d ^ b + d);
            int e = b ^ (Integer.bitCount(334174094) ^ 0x13eb178e);
            for (int k = 4; k > 0; k--) {
                // Four rounds with k from 4 down to 1. Each compares e ^ a with k to pick one of
                // two constant-masked rewrites of a.
                a = (e ^ a) > k
                        ? a & 0x1aa ^ (a | 0x13eb178e) ^ 0x27d62f1c
                        : a ^ ((0x13eb178e | a) ^ 0x18a ^ 334174094 - a);
            }
            b = a >> (e & 31) ^ (e + a) * 237;
            cur.append(ch);
            int sig = (Integer.rotateLeft(334174094, 15) + b ^ a) & 7;
            if (sig == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Rebuilds m in its iteration order with keys prefix + String.valueOf(key) + an unsigned hex
     * suffix and values as String.valueOf(value). A null m gives an empty map, and a null px acts
     * as an empty prefix.
     */
    public Map<String, String> transformMapKeys(Map<String, String> m, String px) {
        int a = state;
        int b = 334173533;
        int c = Integer.reverse(a) ^ 0x13eb155d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String prefix = (px != null) ? px : "";

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int d = a - (b >> (c & 31));
            c = b - h - (c >> (b & 31));
            int e = (Integer.reverseBytes(d) ^ d) + (b >>> (h & 31));
            int f = d | 1;
            a = d - ((d & 0xc5 ^ f) + (f ^ d & 0x32e));
            // `-` binds tighter than `^`, so e - e is zero and b = reverseBytes(c) ^ a ^ 0 ^ e.
            b = Integer.reverseBytes(c) ^ a ^ e - e ^ e;
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 30) + c ^ a);
            out.put(key2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first. Each
     * output is 32 plus a 6-bit value, so it falls in the range from space to underscore, and the
     * output length equals the capped input length.
     */
    public String scrambleString(String s) {
        int b = Integer.reverseBytes(state) ^ 0x13eb1465;
        String t = (s != null) ? s : "";
        int L = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            int[] w = new int[4];
            char ch = t.charAt(L - 1 - i);
            int c = 334173285 + ch;
            // b ^ b is zero, so d = c * 257.
            int d = c * 257 + (b ^ b);
            int e = d ^ (state + d) * 569;
            b -= (Integer.bitCount(ch) ^ e) - ch * e;
            w[0] = e ^ 0x13eb1465;
            w[1] = c * 165;
            w[2] = state * e;
            w[3] = b - 334173285;
            for (int k = 0; k < 4; k++) {
                b -= state + 334173285 ^ (w[k] ^ b);
            }
            for (int k = 0; k < 4; k++) {
                e ^= state;
                // Each round flips e by state and sets b from e alone, so only the last round's b
                // survives.
                b = e * e - (334173285 + e) * 639;
            }
            int sig = (Integer.rotateLeft(334173285, 25) + b ^ e) & 63;
            sb.append((char) (32 + sig));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 trimmed keys under tokens with a hex suffix from 0 to 1f, in first-seen
     * order.
     */
    public Map<String, Integer> countKeysWithMix(String[] arr) {
        int a = state;
        int b = 334174037;
        int c = Integer.reverseBytes(a) ^ 0x13eb1755;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = arr[i];
            // c - (c - h) leaves c equal to the key's hash, or 0 for a null key, before mixing.
            c -= c - ((k == null) ? 0 : k.hashCode());
            for (int k2 = 0; k2 < 2; k2++) {
                int p = b * c;
                // Branches on whether b * c equals b; this stays true when c is 1 or b is 0.
                if (p != b) {
                    b = (state | c) ^ c & 0x1ed ^ p;
                } else {
                    c = (c + b) * 905 + (a - a);
                }
            }
            b ^= (state | b) ^ b & 0x2c6;
            int rot = Integer.rotateRight(c, a & 31);
            a = b - b ^ (rot >> (c & 31)) - (Integer.bitCount(rot) ^ c);
            String base = k != null ? k.trim() : "";
            String token = base + Integer.toHexString((Integer.rotateLeft(b, 8) + c ^ a) & 31);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (1 + prev));
        }
        return map;
    }

    /**
     * Returns the last index, among the first 32, whose derived m equals target, or -1.
     */
    public int findIndexMatch(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x13eb15ac;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = b - (Integer.lowestOneBit(b) ^ b);
            // a - a is zero and never 30, so this update runs for every element.
            if (a - a != 30) {
                a -= state * 334173612 + Integer.rotateRight(a, c & 31);
                Integer.reverse(a);
            }
            int d = state + 334173612;
            for (int k = 0; k < 3; k++) {
                // Three rounds of d -= d ^ a, with a fixed.
                d -= d ^ a;
            }
            a += (a ^ v) - Integer.rotateRight(a, 12);
            b = d + ((state + a) * 811 + v * a) ^ 334173612 >> (a & 31);
            int m = Integer.rotateLeft(334173612, 14) - b ^ a;
            if (m == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes up to 32 longs from last to first, returning a long whose high word is
     * rotateLeft(b,26) ^ a ^ c and whose low word is unsigned b.
     */
    public long hashLongs(long[] arr) {
        int a = state;
        int b = 334174047;
        int c = Integer.bitCount(a) ^ 0x13eb175f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] m = new int[2];
            long v = arr[n - 1 - i];
            int s = state;
            int d = b + ((a | s) ^ a & 0x35d);
            // Folds the 64-bit value into 32 bits by xoring its halves, the same fold
            // Long.hashCode uses.
            int folded = (int) (v ^ (v >>> 32));
            c += folded + d;
            b = d * c;
            // a cancels out, leaving e = highestOneBit(state).
            int e = a ^ (Integer.highestOneBit(s) ^ a);
            m[0] = c >>> (e & 31);
            m[1] = (b | c) ^ b & 0x2a5;
            for (int k = 0; k < 2; k++) {
                e -= e + e + Integer.rotateRight(b, m[k] & 31);
            }
            a = e - (e >> (e & 31));
        }
        return (long) (Integer.rotateLeft(b, 26) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns a same-length copy, capped at 32, where each entry is arr[i] * factor / denom.
     * factor is between 1 and 128 and denom is at least 1, so no division by zero occurs, and NaN
     * or infinite inputs carry through under IEEE rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = state;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int b = 334173922;
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the double's raw bit pattern.
            final int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = (a ^ b);
            int u = t - t;
            int p = b - (u >> (bits & 31));
            int q = Integer.rotateLeft(u, state & 31) ^ u;
            b = p ^ q * a + (q + p);
            int r = q - Integer.rotateLeft(b, b & 31);
            switch (a - r & 3) {
                case 0: {
                    int s = state;
                    b = r - s - (b & 0xc1 ^ (s | b));
                    break;
                }
                case 1:
                    r += b + r ^ b - a;
                    break;
                default:
                    a -= r - state;
                    break;
            }
            // Masking with 127 gives scale from 0 to 127, so factor is from 1.0 to 128.0.
            int scale = (Integer.rotateLeft(b, 17) - r ^ a) & 127;
            final double factor = scale + 1.0;
            // Converting r to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative.
            final double denom = Math.abs((double) r) + 1.0;
            out[i] = (arr[i] * factor) / denom;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived m equals target, or -1. a, b and c
     * carry across elements.
     */
    public int findLastMatch(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.bitCount(a) ^ 0x13eb15a1;
        int c = 334173601;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The loop body runs exactly once per element.
            for (int k = 0; k < 1; k++) {
                a -= (c + c) * 361;
                b = c * c;
            }
            b -= a;
            c = b - v;
            // b - b is zero, and (b | b) ^ b & 0x1ee is b ^ (b & 0x1ee), so a is xored with b's
            // bits outside mask 0x1ee.
            a = a + (b - b) ^ ((b | b) ^ b & 0x1ee);

            int m = Integer.rotateLeft(c, 20) + b ^ a;
            if (m == target) pos = i;
        }
        return pos;
    }
}
