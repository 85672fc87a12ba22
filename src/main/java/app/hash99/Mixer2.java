/*
 * Provides a family of mixing routines that turn ints, longs, strings, byte, int, long and double
 * arrays, an int matrix and a string map into scrambled numbers, derived lists, character chunks,
 * histograms and sorted outputs. Each method builds its local acc, mix and state from the public
 * key field and constants of its own, then runs a loop per element of shifts, rotations,
 * multiplies and branch-chosen updates. No method writes a field, so a result depends only on key
 * and the arguments, plus MixHasher3.hashInt in scramble, and calls may be made in any order. Null
 * strings, arrays, matrices and maps act as empty. Strings are read up to 64 characters, arrays up
 * to 32 elements, matrices up to 16 by 16, and list counts are clamped to 0..64. Most 64-bit
 * results pack a mixed int in the high word and acc, read unsigned, in the low word.
 */
package app.hash99;

import app.hash148.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Comprehensive mixing and composition utility methods for int, long, String, and array types.
 */
public final class Mixer2 {
    /**
     * Every method reads this as the seed of its mixing state and none writes it. It is public and
     * not final, so assigning a new value changes the output of all later calls.
     */
    public int key = 970474;
    public final long salt;

    public Mixer2() {
        salt = 804544662L;
    }

    /**
     * Returns min(length, 64) characters, one for each input character. Each is computed from the
     * running state rather than copied, so it depends on key and on every earlier character. Null
     * or empty input gives an empty string.
     */
    public String mixString(final String in) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int acc = 804545340;
        int mix = reversed ^ 0x2ff4633c;

        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                // This body runs once per character. The comparison is signed, so the branch
                // follows the sign of state ^ acc as well as its size.
                if ((state ^ acc) < mix) {
                    // x ^ (y ^ x) equals y, so this sets state to the lowest set bit of c. For 'a'
                    // (97, binary 1100001) state becomes 1, and for 'b' (98) it becomes 2.
                    state ^= Integer.lowestOneBit(c) ^ state;
                } else {
                    acc = (acc & 0x1e2 ^ (acc | acc)) + this.key * state;
                }
            }
            int base = this.key;
            // Parsed as (mix + state) ^ (mix + base), because + binds tighter than ^.
            mix = mix + state ^ mix + base;
            int rotated = Integer.rotateRight(mix, base & 0x1f);
            int t = rotated - (acc * mix + ((mix | rotated) ^ mix & 0x393));
            state = t - acc * t - this.key * acc;
            // Masking with 0x3f keeps 0..63 and adding 32 maps that to 32..95. Every output char
            // therefore lies between a space and an underscore; a masked value of 1 gives '!'.
            int ch = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x3f) + 32; // printable ASCII
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 64 characters into one int, walking from the last character toward the
     * first, with seed ^ key as the starting hash. For null or empty input the loop is skipped and
     * only the initial h, acc and mix decide the result.
     */
    public int foldString(final String in, int seed) {
        int h = seed ^ this.key;
        int bits = Integer.bitCount(h);
        int acc = 804545631;
        int mix = bits ^ 0x2ff4645f;
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            // For "abc" L is 3, and i = 0, 1, 2 read indices 2, 1, 0, that is 'c', 'b', 'a'.
            char ch = s.charAt(L - 1 - i);
            // Parsed as ((h | acc) ^ (h & 0x110)) & 3. The values 2 and 3 both go to the default
            // branch.
            switch (((h | acc) ^ h & 0x110) & 3) {
                case 0:
                    h += mix * acc ^ (mix + ch) * 505;
                    break;
                case 1:
                    // h ^ (low ^ h) leaves only the lowest set bit: h = 12 (binary 1100) becomes
                    // 4, and h = 0 stays 0.
                    h ^= Integer.lowestOneBit(h) ^ h;
                    break;
                default:
                    h -= acc * ch;
                    break;
            }
            int t = (ch + acc) * 657;
            int shifted = acc + (acc >>> (h & 0x1f));
            int base = this.key;
            int next = shifted + (t ^ base);
            mix = t - ((base | t) ^ t & 0xf1);
            for (int k = 0; k < 1; k++) {
                int current = this.key;
                // The body runs once with k = 0, so bitCount(k) is 0 and an equal comparison
                // leaves mix as it is. Otherwise mix is XORed with its own rotation plus h + next.
                mix ^= ((h | current) ^ h & 0x24d) != next ? Integer.rotateRight(mix, current & 0x1f) + (h + next)
                        : Integer.bitCount(k);
            }
            acc = next + (this.key ^ mix);
        }
        // Evaluated as (rotateLeft(acc, 1) - mix) ^ h.
        return Integer.rotateLeft(acc, 1) - mix ^ h;
    }


    /**
     * Starts from MixHasher3.hashInt on a new MixHasher3 for every call, XORs in key, then mixes
     * through b to f and a four-way switch on the low two bits of c * f.
     */
    public int scramble(int v) {
        int h = new MixHasher3().hashInt(v) ^ key;
        int b = Integer.reverseBytes(h) ^ 0x2ff460f1;
        int c = h ^ (h << (h & 0x1f)) - (Integer.lowestOneBit(key) ^ h);
        int d = (0x2ff460f1 ^ (Integer.reverseBytes(b) ^ c)) * c;
        int e = b + c;
        int f = d - e;
        switch (c * f & 3) {
            case 0:
                f += e * 229 - (b - key);
                break;
            case 1:
                // f - (f + f) is -f, so this case negates f; f = 5 becomes -5.
                f -= f + f;
                break;
            case 2:
                // c + (f + c) gives 2c + f; c = 3 and f = 4 give 10.
                c += f + c;
                break;
            default:
                // b ^ b is 0, so this subtracts reverseBytes(c) ^ f from b.
                b -= Integer.reverseBytes(c) ^ f ^ (b ^ b);
                break;
        }
        // Because + binds before ^, the result is c ^ (rotateLeft(f ^ ((f + c) * 867), 30) + b).
        return c ^ Integer.rotateLeft(f ^ (f + c) * 867, 30) + b;
    }

    /**
     * Mixes both inputs and key into two words, u and q. It then takes the greatest common divisor
     * of two positive longs built from the inputs and the low bytes of u and q, and XORs that
     * divisor with a final mixed int.
     */
    public long combinePair(int first, int second) {
        int[] variants = new int[3];
        int mixed = first ^ second ^ this.key;
        int reversed = Integer.reverse(mixed);
        int acc = 804545144;
        int h = reversed ^ 0x2ff46278;
        variants[0] = reversed;
        variants[1] = (mixed + h) * 27;
        variants[2] = mixed >> (h & 0x1f);
        // The three variants are folded into h in index order, and each step uses the h left by
        // the previous one.
        for (int i = 0; i < 3; i++) {
            h -= ((this.key | h) ^ h & 0x170) + (variants[i] ^ h);
        }

        int base = this.key;
        int t = mixed - (((0x2ff46278 | base) ^ 0x218) + (804545144 - base));
        // h - h is 0, so u = t + ((base | t) ^ (t & 0x243)).
        int u = t + (h - h + ((base | t) ^ t & 0x243));
        int rounds = 3;
        // The do-while runs with rounds = 3, 2 and 1 and stops when the decrement reaches 0, so
        // the body runs three times.
        do {
            h = h * u - (this.key + u) * 69;
            acc += acc ^ rounds ^ ((h | rounds) ^ h & 0x5d);
        } while (--rounds > 0);
        int p = h + (Integer.bitCount(first) ^ h);
        int q = acc - (Integer.rotateRight(acc, u & 0x1f) ^ p - acc);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 0..255 and
        // then 1 makes both L and R at least 1, so the Euclid loop never divides by zero and ends
        // with L >= 1.
        long L = Math.abs((long) first) + (u & 0xff) + 1L;
        long R = Math.abs((long) second) + (q & 0xff) + 1L;
        // This is Euclid's algorithm. For L = 5, R = 8 the pairs go (8,5), (5,3), (3,2), (2,1),
        // (1,0), leaving 1. For L = 12, R = 18 it leaves 6.
        while (R != 0) {
            long t2 = L % R;
            L = R;
            R = t2;
        }
        // The int u ^ (rotateLeft(q, 1) - p) is sign-extended to long before the XOR. When that
        // int is negative, all upper 32 bits of the gcd are flipped.
        return L ^ (u ^ Integer.rotateLeft(q, 1) - p);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, and none for null, with seed
     * ^ key as h. h is not reassigned in the loop and acc is reset to key ^ h for each byte, so
     * mix is the value carried from byte to byte.
     */
    public byte[] mixBytes(final byte[] data, int seed) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int acc = 804545348;
        int mix = reversed ^ 0x2ff46344;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so 0x80..0xff enter the arithmetic as -128..-1.
            byte b = data[i];
            // Four right shifts of h, each by an amount taken from the current mix, are XORed into
            // mix in turn.
            for (int r = 0; r < 4; r++) {
                mix ^= h >> (mix & 0x1f);
            }
            mix -= Integer.rotateLeft(acc, acc & 0x1f) + (acc + h + b);
            Integer.rotateRight(mix, h & 0x1f);
            acc = key ^ h;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 7) - mix) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - mix ^ h);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. n = -5 gives an empty list, n = 10 gives 10 and n =
     * 100 gives 64.
     */
    public List<Long> buildMixedList(int n) {
        int h = this.key ^ n;
        int bits = Integer.bitCount(h);
        int acc = 804545608;
        int mix = bits ^ 0x2ff46448;

        List<Long> res = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // j counts down from count - 1 to 0 and is used only for the branch test and the shift
            // below.
            int j = count - 1 - i;
            int base = this.key;
            // h - (h - base) equals base, so v is key. The next line adds v ^ (v & 0xbc) to acc,
            // which is v with the bits of 0xbc cleared.
            int v = h - (h - base);
            acc += (v | v) ^ v & 0xbc;
            int t;
            if (acc * mix == j) {
                t = (v << (j & 0x1f)) - (mix - v);
                mix -= (t ^ acc) - (Integer.highestOneBit(base) ^ mix);
            } else {
                t = Integer.lowestOneBit(acc) ^ mix ^ (mix ^ base);
            }
            h = mix << (t & 0x1f) ^ t;

            Integer.lowestOneBit(mix);
            Integer.rotateLeft(acc, this.key & 0x1f);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                // Each pass sets h to 2h + mix, so after four passes h is 16h + 15mix, wrapping at
                // 32 bits.
                h += h + mix;
            }
            // The high word holds (rotateLeft(acc, 25) - mix) ^ h and the low word holds acc
            // unsigned. & is applied before ^, and 0xffffffffL stops acc's sign from spreading.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into consecutive chunks. A chunk
     * ends after a character whenever the low two bits of the mixed value are both zero. The
     * chunks hold reversed text, so joining them for "abc" gives "cba". Null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(final String in) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804545164;
        int mix = reversed ^ 0x2ff4628c;
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // (mix | mix) is mix, so h is mix with the bits of 0x1b6 cleared.
            int h = mix & 0x1b6 ^ (mix | mix);
            int t = h - (Integer.rotateRight(h, h & 0x1f) ^ ((h | ch) ^ h & 0x197));
            // Parsed as (t - ch) & 3, so the value is 0..3 and selects one of the four numbered
            // cases.
            switch (t - ch & 3) {
                case 0:
                    t += state * ch ^ t + t;
                    break;
                case 1:
                    state -= Integer.reverse(t) ^ state;
                    break;
                case 2:
                    acc -= (state + acc) * 109 + (state - this.key);
                    break;
                case 3:
                    acc = this.key + t ^ state * t;
                    break;
                default:
                    state += (state | t) ^ state & 0x33a ^ this.key * t;
                    break;
            }

            mix = t - (acc << (state & 0x1f) ^ (acc ^ t));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters after the last cut become a final chunk, so no character read is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 ints to a packed long and returns running sums, so out[i] sums
     * packed values 0..i. Packed values 5 and 7 would give 5 and 12. The sum wraps on long
     * overflow.
     */
    public long[] prefixSumLongs(final int[] nums) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 804544865;
        int mix = bits ^ 0x2ff46161;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = acc ^ mix + v - (state ^ mix);
            for (int k = 0; k < 4; k++) {
                // t ^ (t ^ state) is state, so each pass copies state into t. Tracing the four
                // passes, they leave t = mix + 2 and state = mix + 3, whatever state was before.
                t ^= t ^ state;
                state = mix - state + (t + k);
            }
            acc = t - (Integer.rotateRight(t, this.key & 0x1f) ^ state * t);
            int u = mix + (((mix | acc) ^ mix & 0x288) + Integer.rotateRight(acc, state & 0x1f));
            int base = this.key;
            state += (u & 0x2c3 ^ (u | base)) - v * acc;
            mix = u + ((u ^ base) + base * acc);
            // The packed value has rotateLeft(acc, 31) ^ state ^ mix as its high word and acc,
            // read unsigned, as its low word.
            cum += (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. n reaches the loop only through h and count.
     */
    public List<Long> buildLongList(int n) {
        int h = key ^ n;
        int reversed = Integer.reverseBytes(h);
        int acc = 804545460;
        int mix = reversed ^ 0x2ff463b4;

        List<Long> res = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            // acc ^ acc is 0, so k is a copy of h taken before acc and mix change.
            int k = h - (acc ^ acc);
            acc += Integer.reverseBytes(j) ^ k;
            mix = mix + ((mix | acc) ^ mix & 0x263) + acc ^ (Integer.bitCount(key) ^ k);
            for (int t = 0; t < 2; t++) {
                // Runs twice, with t = 0 and 1; t here is a loop counter.
                acc = (mix + t) * 179 ^ (acc << (k & 0x1f)) - (acc & 0x1ba ^ (acc | mix));
            }
            int u = j + k;
            // u * 407 - u * 487 is -80u, so h becomes k + 80u. With j = 2 and k = 5, u = 7 and h =
            // 565.
            h = k - (u * 407 - u * 487);
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Puts each of the first 32 values into one of six buckets chosen by mixing, storing v ^ mix
     * rather than v. The TreeMap returns buckets in ascending key order, only buckets that
     * received a value appear, and entries within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] vals) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804544883;
        int mix = reversed ^ 0x2ff46173;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = acc + (Integer.bitCount(v) ^ state);
            int u = state + ((mix + mix) * 671 - Integer.rotateRight(mix, t & 0x1f));
            acc = t + t * v;
            for (int k = 0; k < 1; k++) {
                int shifted = acc >> (this.key & 0x1f);
                acc = shifted ^ ((u | k) ^ u & 0x17c ^ ((mix | shifted) ^ mix & 0x31a));
            }
            state = u + (mix >> (mix & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 6, so the key lies in 0..5; a
            // masked value of 14 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 6;
            // The list is created on first use, so each bucket key maps to one list that later
            // values append to.
            List<Integer> L = buckets.get(bucket);
            if (L == null) {
                L = new ArrayList<Integer>();
                buckets.put(bucket, L);
            }
            L.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Computes a packed long for each of the first 32 values and XORs it into a running total, so
     * out[i] is the XOR of packed values 0..i. The low 32 bits come from a constant, not from acc.
     */
    public long[] cumulativeLongs(final int[] vals) {
        int state = this.key;
        int acc = Integer.reverseBytes(state) ^ 0x2ff462e5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int[] pair = new int[2];
            // Parsed as acc ^ (25142039 + (state << (key & 0x1f))), because + binds before ^.
            int k = acc ^ 25142039 + (state << (this.key & 0x1f));
            state = Integer.rotateLeft(804545253, k & 0x1f);
            pair[0] = Integer.reverse(k) ^ k;
            pair[1] = Integer.highestOneBit(k) ^ k;
            for (int p = 0; p < 2; p++) {
                k = Integer.bitCount(pair[p]) ^ 0x2ff462e5;
            }
            // v enters the mixing only here, through v * state, and reaches later elements through
            // acc.
            acc = k + v * state;
            total ^= (long) (Integer.rotateLeft(804545253, 30) + acc ^ state) << 32 ^ 804545253 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with key through four rounds. Each round either grows d or updates r, chosen
     * by a signed comparison of r ^ e with 28. The result combines e, d and r rotated left by 9.
     */
    public int mixInt(int v) {
        int b = Integer.bitCount(key ^ v) ^ 0x2ff460c7;
        int c = v * 804544711 ^ 804544711 * b ^ b;
        // Parsed as (c | c) ^ (c & 0x2cf), which is c with the bits of 0x2cf cleared.
        int d = (c | c) ^ c & 0x2cf;
        int e = c ^ ((d + c) * 767 ^ key * d);
        int r = -804544711;
        for (int i = 0; i < 4; i++) {
            if ((r ^ e) <= 28) {
                d += d + e ^ (r + e) * 769;
            } else {
                // Shift binds before ^, so this adds lowestOneBit(r) ^ e ^ (d << i) to r.
                r += Integer.lowestOneBit(r) ^ e ^ d << (i & 0x1f);
            }
        }
        return e ^ (d ^ Integer.rotateLeft(r, 9));
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then selection-sorts the whole output
     * ascending, or descending when the flag is set. The returned array holds the mixed values,
     * not the inputs.
     */
    public int[] sortInts(final int[] in, boolean descending) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int acc = 804545225;
        int mix = reversed ^ 0x2ff462c9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = state & 0x1f;
            // Signed comparison. A shift of 0 leaves acc unchanged, so the test fails and the else
            // branch runs.
            if (Integer.rotateLeft(acc, shift) < acc) {
                mix += Integer.reverse(this.key) ^ mix ^ acc + acc;
                acc += (state | v) ^ state & 0x360;
            } else {
                state -= (acc + state) * 863 + (acc >>> shift);
            }
            mix -= Integer.rotateRight(mix, state & 0x1f) ^ state >>> (mix & 0x1f);
            // j counts down from 3 to 0. The test rotateLeft(...) <= j also holds for every
            // negative rotated value.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(state, mix & 0x1f) <= j) {
                    state += this.key * mix;
                } else {
                    state -= ((state | state) ^ state & 0x3a2) - (acc << (state & 0x1f));
                }
            }
            int t = mix - mix - Integer.rotateLeft(state, v & 0x1f);
            int base = this.key;
            state = t + (mix + base - (Integer.reverseBytes(base) ^ t));
            acc ^= (state + state) * 811 ^ ((mix | state) ^ mix & 0x149);
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest, or largest, element from i onward and swaps it into
            // place. For ascending [3, 1, 2] the passes give [1, 3, 2], then [1, 2, 3], then [1,
            // 2, 3].
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates, so m moves only for a
                // strictly better value.
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to mixed ints, then insertion-sorts them ascending or descending.
     * The output holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(final int[] in, boolean descending) {
        int state = this.key;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 804545272;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (Integer.lowestOneBit(this.key) ^ state) - ((state | acc) ^ state & 0x390);
            // The else branch runs when acc * state equals state, which includes state = 0 or acc
            // = 1.
            if (acc * state != state) {
                state += acc * t;
            } else {
                state -= (t | t) ^ t & 0x162;
            }
            acc = (t + t) * 179 - Integer.rotateRight(t, v & 0x1f);
            out[i] = Integer.rotateLeft(acc, 11) - t ^ state;
        }
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // Shifts strictly larger (ascending) or strictly smaller (descending) elements one
            // slot right, so equal values are not moved past. j >= 0 is tested first, so out[-1]
            // is never read. For ascending [3, 1, 2] this gives [1, 3, 2], then [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by shifting; it is 0 when current belongs at the front.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from state seeded with key ^ n. The switch resets mix,
     * subtracts from mix, or, for values 2 and 3, rebuilds h from mix.
     */
    public List<Long> buildHashList(final int n) {
        int h = key ^ n;
        int reversed = Integer.reverseBytes(h);
        int acc = 804544811;
        int mix = reversed ^ 0x2ff4612b;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Parsed as h ^= rotateRight(mix, h & 0x1f) ^ ((h | mix) ^ (h & 0x10c)).
            h ^= Integer.rotateRight(mix, h & 0x1f) ^ ((h | mix) ^ h & 0x10c);
            mix = acc - key - Integer.rotateLeft(h, mix & 0x1f);
            switch ((Integer.bitCount(h) ^ h) & 3) {
                case 0:
                    mix = acc ^ Integer.highestOneBit(i);
                    break;
                case 1:
                    mix -= Integer.bitCount(i) ^ acc ^ (key + h) * 239;
                    break;
                default:
                    h = Integer.bitCount(mix) ^ acc;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                // mix ^ mix is 0, so each pass is mix += mix ^ acc.
                mix -= (mix ^ mix) - (mix ^ acc);
            }
            acc += (key + h) * 713 ^ h + h;
            // The high word holds (rotateLeft(acc, 22) - mix) ^ h and the low word holds acc
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Seeds h from v ^ key, replaces it with a value based on its square, runs two conditional
     * rounds on acc and mix, then combines all three.
     */
    public int finalizeInt(final int v) {
        int h = v ^ key;
        int reversed = Integer.reverseBytes(h);
        int acc = 804545327;
        int mix = reversed ^ 0x2ff4632f;
        for (int i = 0; i < 1; i++) {
            mix += Integer.lowestOneBit(804545327) ^ 0x2ff4632f;
            // h - (h - 804545327 + h*h) simplifies to 804545327 - h*h, wrapping at 32 bits; for h
            // = 3 that is 804545327 - 9.
            h -= h - 804545327 + h * h;
        }
        for (int i = 0; i < 2; i++) {
            // Runs twice. The first branch rewrites acc as acc ^ ((mix | acc) ^ (mix & 0x2aa));
            // the second grows mix only when the rotated acc equals mix.
            if (Integer.rotateLeft(acc, mix & 0x1f) != mix) {
                acc ^= (mix | acc) ^ mix & 0x2aa;
            } else {
                mix += mix + h - (Integer.lowestOneBit(acc) ^ mix);
            }
        }
        int d1 = h ^ h - acc;
        int d2 = d1 + (mix + d1);
        // acc - acc is 0 and - binds before ^, so d3 equals mix.
        int d3 = mix ^ acc - acc;
        // With d2 ^ d2 = 0 this is (d2 - (acc - d3)) ^ (rotateLeft(acc, 14) - d3).
        return d2 - (acc - d3 ^ (d2 ^ d2)) ^ Integer.rotateLeft(acc, 14) - d3;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. state, acc and mix carry over from element to
     * element, so out[i] depends on every input up to i.
     */
    public int[] transformInts(final int[] in) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int acc = 804544694;
        int mix = reversed ^ 0x2ff460b6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc ^ Integer.rotateLeft(state, this.key & 0x1f) + (this.key + acc);
            state += (v ^ state) + Integer.rotateLeft(t, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                state += mix >> (mix & 0x1f);
                mix ^= mix - j - (state ^ mix);
            }
            int base = this.key;
            // mix * base - base * mix is 0, so this is acc = t - (mix ^ bitCount(t)).
            acc = t - (mix ^ mix * base - base * mix ^ Integer.bitCount(t));
            mix = Integer.rotateRight(acc, state & 0x1f) ^ (state ^ acc);
            for (int j = 0; j < 4; j++) {
                // state ^ state is 0, so each pass subtracts rotateLeft(state, acc & 0x1f) from
                // acc, and the rotation changes as acc does.
                acc -= state ^ state ^ Integer.rotateLeft(state, acc & 0x1f);
                // Parsed as (mix | state) ^ (state & 0x21).
                mix = (mix | state) ^ state & 0x21;
            }
            out[i] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 16 bins. Each character adds 1 to 4 to one bin, so the
     * bins sum to between L and 4L. Null or empty input gives 16 zeros.
     */
    public int[] histogramChars(final String in) {
        int state = this.key;
        Integer.bitCount(state);
        String str = in == null ? "" : in;
        int L = Math.min(str.length(), 64);
        int bins = 16;
        int[] hist = new int[bins];
        int acc = 804545278;
        for (int i = 0; i < L; i++) {
            char c = str.charAt(i);
            int t = state ^ Integer.reverse(acc);
            int u = (t + c) * 319;
            acc ^= (this.key + u) * 605 ^ ((t | acc) ^ t & 0x297);
            for (int k = 0; k < 1; k++) {
                acc ^= (u | c) ^ u & 0x243 ^ ((this.key | acc) ^ acc & 0x8f);
                t -= u + t ^ Integer.rotateLeft(u, u & 0x1f);
            }
            int base = this.key;
            state = u - (t + base + acc * acc);
            if ((state + acc) * 581 == state) {
                t += Integer.rotateRight(t, c & 0x1f) + (state ^ acc);
            } else {
                state += base * t;
            }
            // The mask clears the sign bit, so % bins gives 0..15; a masked value of 35 goes to
            // bin 3.
            int idx = ((Integer.rotateLeft(acc, 7) - t ^ state) & 0x7fffffff) % bins;
            // (t & 3) + 1 is the weight, so a t ending in binary 10 adds 3.
            hist[idx] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. Four rounds and a switch on reverse(key) ^
     * state update the state carried from earlier elements before v is folded in.
     */
    public int[] mixInts(final int[] in) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804545468;
        int mix = reversed ^ 0x2ff463bc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                // Without overflow this holds exactly when acc >= 0; overflow of the sum reverses
                // the outcome.
                if (acc + state >= state) {
                    acc -= mix >> (mix & 0x1f) ^ (this.key ^ acc);
                } else {
                    state += this.key ^ acc;
                }
            }
            int t = acc ^ state + acc;
            switch ((Integer.reverse(this.key) ^ state) & 3) {
                case 0:
                    // state ^ ((reverse(t) ^ state) + 0) is reverse(t), so this case sets state to
                    // reverse(t).
                    state ^= (Integer.reverse(t) ^ state) + (state ^ state);
                    break;
                case 1:
                    Integer.rotateRight(mix, t & 0x1f);
                    break;
                case 2:
                    // Case 2 leaves state and mix as they are.
                    break;
                case 3:
                    mix ^= this.key ^ state;
                    break;
                default:
                    mix += mix * state;
                    break;
            }
            int u = ((state | mix) ^ state & 0x317) + (state + state);
            // v enters the mixing only here, through its lowest set bit. So 4 and 12, whose lowest
            // set bit is 4 for both, have the same effect at the same position.
            state -= Integer.lowestOneBit(v) ^ mix ^ mix << (mix & 0x1f);
            acc = u ^ (this.key + u) * 261;
            out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        return out;
    }


    /**
     * Hashes up to 16 rows, and up to 16 entries per row, into one packed long. Null rows are
     * skipped, and each row is read from its last kept entry back to its first.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int acc = 804544831;
        int mix = reversed ^ 0x2ff4613f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                // m - 1 - j walks the row backward over its first m entries. For a row of length
                // 20, m is 16 and indices 15 down to 0 are read.
                int idx = matrix[i][m - 1 - j];
                int t = mix ^ (mix + idx) * 23 - idx * state;
                // t is not changed here, so all four passes shift by the same low five bits of t.
                for (int k = 0; k < 4; k++) {
                    int shift = t & 0x1f;
                    state -= t >> shift;
                    acc += acc >> shift ^ this.key * t;
                }
                int u = t - t * state;
                for (int k = 0; k < 2; k++) {
                    int base = this.key;
                    u = (state >>> (base & 0x1f)) - base * state;
                }
                mix = u + (this.key ^ u);
                state ^= (state + mix) * 35;
            }
        }
        // The high word holds rotateLeft(acc, 30) ^ state ^ mix and the low word holds acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with key in a fixed number of steps.
     */
    public int mixSingle(final int v) {
        int h = key ^ v;
        int reversed = Integer.reverse(h);
        int acc = 804544820;
        // The two 0x2ff46134 terms cancel, leaving mix = reverse(key ^ v) ^ v.
        int mix = reversed ^ 0x2ff46134 ^ (0x2ff46134 ^ v);
        int t = h + ((mix + 1) * 895 ^ ((key | 0x2ff46134) ^ 0x34)) + Integer.rotateLeft(mix, 20);
        // Four passes, with r from 3 down to 0. A signed comparison picks between updating acc and
        // setting mix to t - acc.
        for (int r = 3; r >= 0; r--) {
            if (((t | r) ^ t & 0x104) > t) {
                acc ^= (mix ^ acc) - (acc ^ v);
            } else {
                mix = t - acc;
            }
        }
        // mix - (mix - key) is key, so u = key + t * v.
        int u = mix - (mix - key) + t * v;
        // Evaluated as (rotateLeft(acc + (t >>> (mix & 0x1f)), 28) + u) ^ ((t ^ v) + (v + u) *
        // 659).
        return Integer.rotateLeft(acc + (t >>> (mix & 0x1f)), 28) + u ^ (t ^ v) + (v + u) * 659;
    }

    /**
     * Hashes up to the first 64 characters, last to first, with seed ^ key as the starting hash.
     * Each character updates mix, then h and acc, then four more rounds on h.
     */
    public int hashStringWithSeed(final String s, int seed) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int acc = 804545237;
        int mix = reversed ^ 0x2ff462d5;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            for (int k = 0; k < 1; k++) {
                int t = mix - ((h + ch) * 503 - ((acc | ch) ^ acc & 0x206));
                mix = t - ((acc | t) ^ acc & 0x10c);
            }
            int d = (acc + mix) * 457;
            // shift is fixed here and reused by the four rounds below, so they all rotate h by the
            // same amount.
            int shift = mix & 0x1f;
            h = h - (mix >>> shift) - (d + mix);
            int e = d + mix * ch;
            acc = e ^ (mix ^ ch) - ch * e;
            for (int j = 0; j < 4; j++) {
                h -= ((h | acc) ^ h & 0x2a7) + Integer.rotateRight(h, shift);
            }
        }
        // Evaluated as (rotateLeft(acc, 24) + mix) ^ h.
        return Integer.rotateLeft(acc, 24) + mix ^ h;
    }

    /**
     * Cuts the first 64 characters, in input order, into chunks. A chunk ends after any character
     * for which bit 2 (value 4) of the mixed value is clear, so joining the chunks gives back
     * those characters. Null or empty input gives an empty array.
     */
    public String[] splitByMask(final String in) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 804545513;
        int mix = bits ^ 0x2ff463e9;
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int d = acc ^ (state >>> (mix & 0x1f) ^ ((acc | mix) ^ acc & 0x1e1));
            state ^= state * mix - (this.key + state);
            for (int j = 0; j < 2; j++) {
                // d - mix != d holds exactly when mix is non-zero, so the else branch runs only
                // for mix == 0.
                if (d - mix != d) {
                    mix -= Integer.rotateRight(state, ch & 0x1f);
                } else {
                    state += Integer.rotateLeft(state, d & 0x1f) ^ state + mix;
                }
            }
            acc = d - (state + d) * 467;
            cur.append(ch);

            // & 4 tests bit 2 alone, so a mixed value ending in binary 011 ends a chunk and one
            // ending in 100 does not.
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs into one packed long. Each long is first folded to an int w, which is
     * used only in the else branch below.
     */
    public long hashLongs(final long[] vals) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804544974;
        int mix = reversed ^ 0x2ff461ce;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long L = vals[i];
            // XORs the high half into the low half and keeps the low 32 bits; L = 0x100000002
            // gives 3.
            int w = (int) (L ^ L >>> 32);
            int t = mix ^ state - mix ^ (Integer.rotateRight(state, acc & 0x1f) ^ (acc ^ state));
            int u = state + ((acc | t) ^ acc & 8);
            state = u - ((t | t) ^ t & 0x25c ^ (u + acc) * 69);
            // The else branch, the one that reads w, runs only when highestOneBit(key) ^ acc
            // equals state.
            if ((Integer.highestOneBit(this.key) ^ acc) != state) {
                int base = this.key;
                t ^= state ^ base;
                acc += ((acc | t) ^ acc & 0x35c) - (base + state) * 281;
            } else {
                acc ^= (acc + state) * 273 - (w ^ acc);
            }
            mix = t - t;
        }
        // The high word holds (rotateLeft(acc, 21) - mix) ^ state and the low word holds acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * the prefix, then the original key, then a hex tag mixed from the key's hashCode and the
     * state carried from earlier entries. A null map gives an empty map, and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> in, final String prefix) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804545387;
        int mix = reversed ^ 0x2ff4636b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // the value is converted the same way below.
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            for (int i = 3; i >= 0; i--) {
                if (state * state <= i) {
                    state ^= acc + t;
                } else {
                    acc += state ^ mix;
                }
            }
            state = (Integer.lowestOneBit(mix) ^ mix) + (acc << (acc & 0x1f));
            int d = state - mix;
            int base = this.key;
            acc = d ^ ((d | base) ^ d & 0x33a) - (d >>> (t & 0x1f));
            mix = mix ^ ((state | base) ^ state & 0x286 ^ ((acc | mix) ^ acc & 0xdd)) ^ acc >>> (acc & 0x1f);
            // Parsed as (mix << (base & 0x1f)) & 3. When key & 0x1f is 2 or more, the shift clears
            // both low bits and only case 0 runs.
            switch (mix << (base & 0x1f) & 3) {
                case 0:
                    mix += (t + state) * 861 - (state + acc);
                    break;
                case 1:
                    state += Integer.highestOneBit(mix) ^ mix;
                    break;
                case 2:
                    acc -= (state + acc) * 101 + mix * acc;
                    break;
                case 3:
                    acc = (state >>> (base & 0x1f)) - (acc + state);
                    break;
                default:
                    acc = base * mix - (state ^ state);
                    break;
            }
            // toHexString prints the int unsigned, with no leading zeros, in 1 to 8 digits, so -1
            // gives "ffffffff". Prefix "p_", key "a" and a tag of 255 give "p_aff".
            String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and keeps the first entry's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, last to first, into one int, with seed ^ key as the
     * starting hash.
     */
    public int mixStringTail(final String in, int seed) {
        int h = seed ^ this.key;
        int reversed = Integer.reverse(h);
        int acc = 804545634;
        int mix = reversed ^ 0x2ff46462;
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int base = this.key;
            // mix is arithmetically shifted by key's low five bits and compared, signed, with acc.
            // The result chooses between updating acc and h or updating mix alone.
            if (mix >> (base & 0x1f) < acc) {
                acc ^= acc ^ h ^ acc * h;
                h -= base + h + Integer.rotateRight(mix, c & 0x1f);
            } else {
                mix += (h + mix) * 121 ^ (mix + c) * 683;
            }
            h = (Integer.reverseBytes(h) ^ acc) + (mix << (mix & 0x1f));
            Integer.highestOneBit(c);
            for (int j = 0; j < 2; j++) {
                // h ^ h is 0, so both passes set h to acc - mix, replacing the value computed just
                // above.
                h = (h ^ h) + (acc - mix);
            }
            // acc + (h - acc) is h, so acc takes the value of h.
            acc += h - acc;
            mix -= ((mix | mix) ^ mix & 0x2bf) - (mix + h);
        }
        return Integer.rotateLeft(acc, 22) + mix ^ h;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1, both taken from the mixing state. The divisor is at least 1, so zeros keep their
     * sign, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(final double[] in) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804545289;
        int mix = reversed ^ 0x2ff46309;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing; for 1.0 those bits
            // are all zero.
            int lo = (int) Double.doubleToLongBits(in[i]);
            acc ^= ((state | mix) ^ state & 0x2f7) + (Integer.lowestOneBit(lo) ^ state);
            tmp[0] = acc + state;
            tmp[1] = Integer.rotateRight(state, acc & 0x1f);
            // Runs for k = 0 and 1; the second pass overwrites the first, so mix ends as tmp[1] ^
            // acc.
            for (int k = 0; k < 2; k++) {
                mix = tmp[k] ^ acc;
            }
            int t = state + (mix * state + (mix + state) * 469);
            mix -= this.key * acc;
            state = t ^ (mix ^ lo);
            for (int j = 0; j < 2; j++) {
                if (mix >>> (state & 0x1f) <= 12) {
                    state ^= acc - lo;
                } else {
                    acc ^= mix ^ mix;
                }
            }
            // For in[i] = 2.0, a masked value of 3 and mix = -1 this gives 2.0 * 4 / 2 = 4.0.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and returns chunks as a List. A chunk ends
     * after any character for which bit 1 (value 2) of the mixed value is clear. Joined, the
     * chunks give those characters reversed, and null or empty input gives an empty list.
     */
    public List<String> splitByFlag(final String in) {
        int state = this.key;
        Integer.bitCount(state);
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 804545318;
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int shift = ch & 0x1f;
            state -= acc << shift;
            int t = (acc + acc) * 957 + (acc >>> (this.key & 0x1f));
            acc = (t | ch) ^ t & 0x63 ^ t * state;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverseBytes(t) ^ t) - (acc + acc) * 761;
            }
            for (int r = 1; r >= 0; r--) {
                // t * state == t holds when state is 1 or t is 0, among other wrapped cases. Then
                // state grows; otherwise t is XORed with acc rotated by r.
                if (t * state == t) {
                    state += state * acc;
                } else {
                    t ^= Integer.rotateLeft(acc, r & 0x1f);
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) ^ state ^ t) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, with seed ^ key as the
     * starting h. h, acc and mix carry over from byte to byte.
     */
    public byte[] mixBytesWithKey(final byte[] data, final int seed) {
        int h = seed ^ this.key;
        int reversed = Integer.reverseBytes(h);
        int acc = 804544675;
        int mix = reversed ^ 0x2ff460a3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc + (Integer.reverseBytes(key) ^ h);
            // Parsed as mix += (mix + b) ^ (t ^ h). b is sign-extended, so byte 0xff enters as -1.
            mix += mix + b ^ (t ^ h);
            for (int j = 0; j < 1; j++) {
                mix ^= ((h | b) ^ h & 0xe0) - (key + t);
                h ^= Integer.rotateRight(h, h & 0x1f);
            }
            int u = t + h;
            // u * 985 - u equals u * 984.
            acc = u * 985 - u;
            for (int j = 0; j < 4; j++) {
                // acc is fixed here, and each of the four passes rebuilds h using the previous h's
                // low five bits as the shift.
                h = (acc << (h & 0x1f)) - Integer.rotateLeft(acc, key & 0x1f);
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) - mix) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix ^ h);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a packed long and subtracts it from a running total, so
     * out[i] is minus the sum of packed values 0..i. Packed values 5 and 7 would give -5 and -12.
     * The total wraps on overflow.
     */
    public long[] subtractiveLongs(final int[] vals) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 804544726;
        int mix = reversed ^ 0x2ff460d6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int rounds = 3;
            // base is declared outside the do-while and assigned in its body, which always runs at
            // least once, so it is definitely assigned for the mix update after the loop.
            int base;
            do {
                int t = state + acc;
                base = this.key;
                state = state >> (base & 0x1f) ^ t;
                acc -= mix - rounds - (state >>> (acc & 0x1f));
            } while (--rounds > 0);
            // v's low five bits set the shift, so v = 33 shifts state right by 1.
            int u = state >>> (v & 0x1f);
            int w = u ^ u * state - (v ^ acc);
            mix = base * state - Integer.rotateRight(acc, (w ^ (state ^ w ^ (w ^ base))) & 0x1f);
            Integer.rotateLeft(state, this.key & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= acc ^ state ^ ((state | acc) ^ state & 0x3d3);
            }
            // The high word holds rotateLeft(acc, 18) ^ state ^ mix and the low word holds acc
            // unsigned.
            cum -= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by |t|
     * + 1. Only the low 32 bits of each input's bit pattern feed the state.
     */
    public double[] mixDoubles(final double[] in) {
        int state = this.key;
        Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int acc = 804545377;
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            acc += (state | state) ^ state & 0x18c;
            int t = state + state;
            for (int j = 3; j >= 0; j--) {
                // Signed test on t - j. For t = 30, only j = 3 passes, since 27 <= 27.
                if (t - j <= 27) {
                    state ^= (this.key ^ acc) + (acc - lo);
                } else {
                    acc = t + state;
                }
            }
            // A signed comparison decides whether state and t are remixed or acc is updated from
            // lo.
            if ((Integer.reverseBytes(acc) ^ t) >= t) {
                int base = this.key;
                state = (state ^ base) + ((lo | t) ^ t & 0x2bf);
                t -= (state + acc) * 81 ^ base + t;
            } else {
                acc ^= acc - lo + (acc >>> (lo & 0x1f));
            }
            state ^= state << (this.key & 0x1f);
            // The divisor |t| + 1 is at least 1, and the masked factor plus 1 lies in 1..128.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes first, second and key into u, w and h, then takes the gcd of two positive longs built
     * from the inputs and the low bytes of u and w. The gcd is XORed with a mixed int
     * sign-extended to long.
     */
    public long gcdCombine(final int first, final int second) {
        int mixed = first ^ second ^ this.key;
        int h = Integer.reverseBytes(mixed) ^ 0x2ff462ca;
        int acc = 804545226 - this.key * 804545226;
        // A signed comparison with first selects between remixing acc and mixed or rebuilding h.
        if ((h + mixed) * 125 >= first) {
            // acc - (acc + first) is -first, so acc becomes the negation of first.
            acc -= acc + first;
            int t = acc + h;
            mixed += t * 507 ^ t * 123;
        } else {
            h = (Integer.highestOneBit(mixed) ^ mixed) - (mixed ^ first);
        }
        int u = mixed ^ h - this.key;
        // acc + (u - acc) is u, so w starts equal to u.
        int w = acc + (u - acc);
        int rounds = 2;
        // The do-while runs twice, with rounds 2 and then 1.
        do {
            int base = this.key;
            if (((w | base) ^ w & 0x47) < rounds) {
                // h - h is 0, so w drops by (h + first) * 587.
                w -= (h + first) * 587 + (h - h);
            } else {
                w ^= h - base - Integer.rotateRight(w, w & 0x1f);
            }
        } while (--rounds > 0);

        // Both operands are at least 1, so the loop ends with A64 >= 1. For first = 10, second =
        // 14 and zero low bytes, A64 = 11 and B64 = 15, giving gcd 1.
        long A64 = Math.abs((long) first) + (u & 0xff) + 1L;
        long B64 = Math.abs((long) second) + (w & 0xff) + 1L;
        while (B64 != 0) {
            long temp = A64 % B64;
            A64 = B64;
            B64 = temp;
        }
        // Parsed as A64 ^ (u ^ (rotateLeft(w, 31) + h)), with that int sign-extended before the
        // XOR.
        return A64 ^ (u ^ Integer.rotateLeft(w, 31) + h);
    }
}
