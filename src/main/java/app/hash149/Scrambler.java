/*
 * Deterministic mixers that turn ints, longs, doubles, strings, arrays, matrices and string maps
 * into scrambled ints, longs, printable strings, chunk lists, buckets or histograms. Most methods
 * copy the public seed field into local accumulators (mostly named state, acc and mix), run a
 * fixed mixing round for each element of a capped prefix of the input, and build every output
 * value from a final rotate, add and XOR of those accumulators. The methods do not call one
 * another and share no state except seed, which they read but never write, so calls may come in
 * any order. Null inputs count as empty, arrays are cut to 32 elements, strings to 64 characters
 * and matrices to 16 by 16. Only scrambleInt reaches outside the class, through a fresh
 * HashMixer2.
 */
package app.hash149;

import app.hash16.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps, keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class Scrambler {

    /**
     * Starting key read by most methods. It is public and mutable, so each result depends on the
     * value it holds at the moment of the call.
     */
    public int seed = 553646;
    public final long salt;

    public Scrambler() {
        salt = 365052098L;
    }

    /**
     * The parameter seed shadows the field, so the key is the XOR of both; passing the field's own
     * value gives h = 0. Only the first 64 characters count, and they are visited last to first,
     * so "ab" feeds 'b' and then 'a'.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 365052778;
        int mix = reversed ^ 0x15c2436a;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = acc + (mix - mix);
            for (int j = 0; j < 3; j++) {
                // With j = 0 the product is 0, so the first of the three passes takes this branch
                // only when h is negative.
                if (mix * j > h) {
                    // Because & binds tighter than ^, (h | h) ^ h & 0x186 reduces to h with the
                    // bits of 0x186 cleared.
                    h -= ((h | h) ^ h & 0x186) - (mix + h) * 981;
                } else {
                    // Same reduction as above: t becomes mix with the bits of 0x2ef cleared.
                    t = (mix | mix) ^ mix & 0x2ef;
                }
            }
            mix += h - t + c;
            h = (h + h) * 595 + ((t + mix) * 49 ^ (mix ^ mix));
            acc = t - ((Integer.bitCount(this.seed) ^ h) - (Integer.highestOneBit(mix) ^ h));
        }
        // Evaluated as (rotateLeft(acc, 16) + mix) ^ h, since + binds tighter than ^.
        return Integer.rotateLeft(acc, 16) + mix ^ h;
    }

    public int scrambleInt(int v) {
        // The input goes through a new HashMixer2 first; every later step reads its output m and
        // seed, never v itself.
        int m = new HashMixer2().mixInt(v);
        int b = seed ^ m;
        int a = Integer.reverseBytes(b) ^ 0x15c2421e;
        int t = a - (b * m - (a - m));
        int u = 0x15c2421e ^ t;
        int w = u ^ (t ^ b ^ Integer.rotateRight(t, u & 31));
        int d = t - m;
        for (int k = 0; k < 3; k++) {
            // b - (b - w) equals w even under wrapping arithmetic, so after this loop b holds w.
            b -= b - w;
        }
        int k = 2;
        // The do-while runs with k = 2 and then k = 1, so there are exactly two passes. Each pass
        // either folds a term into b or grows w.
        do {
            if (d + b > k) {
                b ^= (d ^ d) - ((w | m) ^ w & 0x28a);
            } else {
                w += (b + k) * 191;
            }
        } while (--k > 0);
        return Integer.rotateLeft(w, 24) - d ^ b;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365052760;
        int mix = reversed ^ 0x15c24358;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // The TreeMap returns bucket keys in ascending order, and only keys that received at least
        // one value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int tmp = mix & 0x1e5 ^ (seed | mix);
            for (int k = 0; k < 3; k++) {
                acc ^= (state + state) * 929 - (state - acc);
            }
            acc -= state;
            int m = 3;
            while (m-- > 0) {
                // The first branch leaves state unchanged, so once it is taken the remaining
                // passes take it as well.
                if (Integer.rotateLeft(state, state & 31) != 28) {
                    acc = acc + v ^ Integer.rotateRight(state, seed & 31);
                } else {
                    state ^= Integer.rotateLeft(tmp, m & 31);
                }
            }
            state ^= (seed + acc) * 661 ^ ((acc | acc) ^ acc & 0x365);
            mix = tmp + ((state ^ acc) - Integer.rotateRight(acc, acc & 31));
            // Masking with 0x7fffffff makes the value non-negative before % 5, so the key is 0 to
            // 4; a masked value of 17, for example, goes to bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v XORed with the current mix, not v itself, and entries keep the
            // reversed visiting order within each bucket.
            list.add(v ^ mix);
        }
        return buckets;
    }

    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052816;
        int mix = bitCount ^ 0x15c24390;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are appended in reverse order, so joining the returned chunks gives the
            // first 64 characters reversed; "abcd" yields pieces of "dcba".
            char c = str.charAt(len - 1 - i);
            for (int m = 0; m < 2; m++) {
                acc += acc ^ c;
                // The shift distance is state's low five bits, so a state of 0 shifts mix by
                // nothing.
                mix += (state ^ m) - (mix << (state & 31));
            }
            int prod = seed * state;
            int shift = c & 31;
            int t = acc ^ prod + Integer.rotateRight(mix, shift);
            acc = (t + (((state | t) ^ state & 0x211) - Integer.rotateLeft(state, shift))) * c;
            // lowestOneBit(state) ^ acc differs from acc exactly when state is non-zero. This
            // branch therefore runs for any non-zero state, and the else branch only when state is
            // 0.
            if ((Integer.lowestOneBit(state) ^ acc) != acc) {
                mix -= Integer.rotateLeft(mix, acc & 31) + Integer.rotateRight(mix, mix & 31);
                state = (state + mix) * 367 + (Integer.lowestOneBit(c) ^ acc);
            } else {
                acc = state + c - (mix ^ c);
            }
            cur.append(c);
            // A cut happens when the low two bits of the mixed value are zero. The character is
            // appended before this test, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; an empty or null input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public String mixToPrintable(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365052959;
        int mix = reversed ^ 0x15c2441f;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix from its end, one output character per input character, so
            // the output is as long as the capped input.
            char c = str.charAt(len - 1 - i);
            int shift = c & 31;
            acc = acc + (mix + mix ^ Integer.rotateRight(mix, shift)) ^ seed + mix + (state + mix);
            state += (c + mix) * 317;
            int diff = mix - Integer.rotateRight(mix, shift);
            for (int j = 0; j < 2; j++) {
                state += (acc | diff) ^ acc & 0x157;
            }
            mix = ((diff | diff) ^ diff & 0x1cd) - (diff + state) * 389;
            // & 0x3f keeps 0 to 63, and + 32 maps that onto ASCII 32 (space) to 95 ('_'). A masked
            // value of 33, for example, becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052111;
        int mix = bitCount ^ 0x15c240cf;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // Unlike bucketByModulo, this reads elements front to back, so out[i] depends only on
            // input[0..i].
            int t = input[i];
            int m = 4;
            // m counts 4 down through 0 with a post-decrement test, giving four passes of the
            // state update.
            while (m-- > 0) {
                state = state ^ (seed + state) * 563 - Integer.rotateRight(mix, state & 31)
                        ^ (Integer.highestOneBit(mix) ^ mix) - (acc + mix) * 959;
            }
            int u = (acc + t) * 523 ^ state - mix;
            acc = u + (Integer.rotateRight(state, mix & 31) + (u ^ state)) - state ^ state << (seed & 31);
            // Places the mixed int in the upper 32 bits and acc, zero-extended by the mask, in the
            // lower 32 bits. total adds these with wrapping long overflow, so out[i] is the
            // running sum through element i.
            total += (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int indexOfHash(int[] arr, int target) {
        // h starts from target, so the same array searched for different targets follows a
        // different mixing path.
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 365052219;
        int mix = reversed ^ 0x15c2413b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int res = Integer.lowestOneBit(h) ^ h ^ (acc + x) * 633 - (acc - mix);
            // sel depends only on seed and mix. sel 1 subtracts h ^ x, sel 2 or 3 subtracts the
            // longer expression, and sel 0 adjusts res instead of mix.
            int sel = (Integer.reverseBytes(seed) ^ mix) & 3;
            if (sel != 0) {
                mix -= sel != 1 ? res ^ mix ^ (seed + mix) * 237 : h ^ x;
            } else {
                res -= (h >>> (x & 31)) - ((h | res) ^ h & 0x352);
            }
            mix ^= (x + h) * 537;
            acc = res - (h >> (res & 31));
            // The check compares the mixed state with target, not arr[i]. Each match overwrites
            // foundIdx, so the last matching position wins, and -1 means none matched.
            if ((Integer.rotateLeft(acc, 17) ^ h ^ mix) == target) foundIdx = i;
        }
        return foundIdx;
    }

    public int scrambleBits(int v) {
        int m = seed ^ v;
        int b = Integer.bitCount(m) ^ 0x15c240fe;
        // The rotation distance is the low five bits of v, so v = 33 rotates by 1.
        int rotated = Integer.rotateRight(m, v & 31);
        int c = (0x15c240fe | seed) ^ 0x16 ^ rotated;
        // Values 2 and 3 both fall through to the last branch.
        int sel = (Integer.reverseBytes(seed) ^ m) & 3;
        if (sel == 0) {
            m -= c + b;
        } else if (sel == 1) {
            m ^= (c << (b & 31)) + (b >>> (c & 31));
        } else {
            b += b + v + (v + c) * 21;
        }
        int t = b - (Integer.lowestOneBit(seed) ^ c);
        int z = m ^ m;
        int u = t - (((z | t) ^ z & 0x101) + (c - seed));
        return z ^ Integer.rotateLeft(c, 25) ^ u;
    }

    public int findIndexOfMix(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int w = 365052124;
        int z = bitCount ^ 0x15c240dc;
        int loopLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < loopLen; i++) {
            int elem = arr[i];
            int shift = w & 31;
            for (int j = 0; j < 2; ++j) {
                // Adds h << shift twice, that is twice the shifted h, wrapping on overflow.
                z += h << shift;
            }
            // When k is 2 or 3, neither w nor h changes here.
            int k = (w ^ z) & 3;
            if (k == 0) {
                w ^= Integer.rotateRight(h, seed & 31) + Integer.rotateLeft(w, z & 31);
            } else if (k == 1) {
                h += (z ^ Integer.reverse(seed)) - Integer.rotateRight(h, elem & 31);
            }
            int prod = elem * w;
            // Evaluated as (h - (h + w) * 899) >> (prod & 31), an arithmetic shift that keeps the
            // sign bit.
            h = h - (h + w) * 899 >> (prod & 31);
            // Adding and subtracting prod cancels under wrapping arithmetic, so z ends equal to h.
            z = h - prod + prod;
            // As in indexOfHash, a later match overwrites an earlier one, and -1 is returned when
            // nothing matched.
            if ((Integer.rotateLeft(w, 11) + z ^ h) == target) found = i;
        }
        return found;
    }

    public List<String> splitOnBits(String s) {
        int bitCount = Integer.bitCount(seed);
        int h = 365053083;
        int acc = bitCount ^ 0x15c2449b;
        String r = (s == null) ? "" : s;
        int n = Math.min(r.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, so the chunks joined together give the first 64
            // characters in their original order.
            char t = r.charAt(i);
            int out = acc * h - (h + t) * 371;
            int sel = (Integer.lowestOneBit(acc) ^ out) & 3;
            if (sel == 0) {
                // Unsigned shift, so acc moves toward zero without sign fill.
                acc >>>= h & 31;
            } else if (sel == 1) {
                acc = (acc + out) * 705 - (out - t);
            } else if (sel == 2) {
                h -= t;
            } else {
                h = ((h | acc) ^ acc & 0x2d6) + (out - seed);
            }
            acc = acc + (out + acc) * 915 + (seed * h - (out - h));
            h -= out + h;
            build.append(t);
            int check = Integer.rotateLeft(h, 24) ^ out ^ acc;
            // A chunk closes when the low three bits of check are zero. The character was already
            // appended, so chunks are never empty.
            if ((check & 0x07) == 0) {
                res.add(build.toString());
                build = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; null or empty input gives an empty list.
        if (build.length() > 0) res.add(build.toString());
        return res;
    }

    public String hashToPrintable(String t) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 365052763;
        int mix = bitCount ^ 0x15c2435b;
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken last to first from the capped prefix, as in mixToPrintable.
            char c = s.charAt(len - 1 - i);
            int base = state + (Integer.lowestOneBit(state) ^ state);
            mix = h + h - mix * base;
            int rounds = 2;
            // rounds counts 2 down through 0 with a post-decrement test, so the body runs twice.
            while (rounds-- > 0) {
                h += h ^ c ^ (h ^ mix);
                mix ^= h - seed;
            }
            int doubled = base + base;
            int u = doubled - ((Integer.lowestOneBit(h) ^ mix) + seed * doubled);
            // Compares the mixed value with the character's code, so the branch can differ for
            // different characters under the same state.
            if ((u ^ h) >= c) {
                state = u + (mix ^ c);
                mix = Integer.rotateRight(state, state & 31);
            } else {
                state = u - (h >> (mix & 31));
            }
            // Same printable mapping as mixToPrintable: six low bits plus 32 give a character from
            // space to '_'.
            out.append((char) (((Integer.rotateLeft(h, 20) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x15c24401;
        int d = 365052929 - (seed ^ b);
        int e = d + (a - d) + (a ^ x);
        Integer.rotateLeft(b, a & 31);
        for (int m = 0; m < 3; m++) {
            // e does not change inside the loop, so a grows by three times (seed ^ e), wrapping on
            // overflow.
            a += seed ^ e;
        }
        // Both operands are at least 1. The input is widened to long before abs, so
        // Integer.MIN_VALUE becomes 2147483648 rather than staying negative, and 1 to 256 is
        // added. Euclid's loop therefore starts with positive values and ends.
        long alhs = Math.abs((long) x) + (a & 0xff) + 1L;
        long arhs = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = alhs;
            alhs = arhs;
            if (alhs == 0L) {
                // prev is the last non-zero remainder, the gcd. Tracing 12 and 18 gives the pairs
                // (12,18), (18,12), (12,6) and (6,0), returning 6 XORed with the mixing term. That
                // int term is sign-extended, so a negative term also sets the upper 32 bits.
                return prev ^ (a ^ Integer.rotateLeft(e, 9) ^ b);
            }
            arhs = prev % alhs;
        }
    }

    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052776;
        int mix = bitCount ^ 0x15c24368;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used. These are mantissa bits, so
            // 1.0 and 2.0 both give lo = 0, and sign and exponent do not reach the mixer.
            int lo = (int) Double.doubleToLongBits(data[i]);
            for (int k = 0; k < 2; k++) {
                mix -= (seed | mix) ^ mix & 0x16b;
            }
            int t = acc - (state * seed + ((state | lo) ^ state & 0x12c));
            state += (lo + mix) * 623 + (state << (seed & 31));
            // Compares doubled mix with mix: mix = -3 gives -6 <= -3 and takes this branch, while
            // mix = 5 gives 10 and does not.
            if (mix + mix <= mix) {
                int shift = t & 31;
                mix -= Integer.rotateRight(mix, shift) ^ (seed + mix) * 993;
                t = (t << shift) - (mix + state) * 893;
            } else {
                state += mix * t;
            }
            acc = t + (((mix | seed) ^ mix & 0x345) + state * t);
            int u = mix ^ acc * seed;
            mix = u ^ ((seed + acc) * 689 ^ u - acc);
            // The factor is (k + 1) / (|mix| + 1) with k from 0 to 127, so it is always positive.
            // For k = 63 and mix = -1 it is 32, turning 0.5 into 16.0. NaN inputs stay NaN.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int bitCount = Integer.bitCount(seed);
        int acc = 365052621;
        int mix = bitCount ^ 0x15c242cd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int x = (s == null) ? 0 : s.hashCode();
            int top = Integer.highestOneBit(seed) ^ mix;
            int t = (mix + x) * 967 ^ top + x;
            // Masking with & 3 leaves osel from 0 to 3, each handled by its own case.
            int osel = (Integer.lowestOneBit(t) ^ t) & 3;
            switch (osel) {
                case 0:
                    acc = acc * acc + t * acc;
                    break;
                case 1:
                    acc += (top + acc) * 819 ^ x + acc;
                    break;
                case 2:
                    top -= top * acc ^ (Integer.highestOneBit(x) ^ acc);
                    break;
                case 3:
                    top += Integer.rotateLeft(top, top & 31);
                    break;
                default:
                    Integer.highestOneBit(x);
            }
            int[] pair = new int[2];
            mix = top << (seed & 31);
            int u = acc + ((mix | top) ^ mix & 0xc5 ^ ((mix | mix) ^ mix & 0x23a));
            pair[0] = u * top;
            pair[1] = seed + mix;
            for (int k = 0; k < 2; k++) {
                mix -= Integer.bitCount(pair[k]) ^ top;
            }
            acc = u + ((seed ^ mix) + top * top);
            String base = (s == null) ? "" : s.trim();
            // The suffix is the mixed value's low five bits in lowercase hex without padding, "0"
            // to "1f", appended to the trimmed string.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ top) & 0x1f);
            Integer prev = counts.get(key);
            // Repeated keys raise their count. The LinkedHashMap keeps each key where it first
            // appeared.
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    public int[] sortMixedInts(int[] arr, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052728;
        int mix = bitCount ^ 0x15c24338;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The sorted output holds mixed values derived from the inputs, not the inputs
            // themselves.
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                acc ^= seed;
            }
            int t = state ^ Integer.rotateRight(state, acc & 31) + ((acc | v) ^ acc & 0x3bc);
            mix ^= ((acc | mix) ^ acc & 0x111) + ((v | mix) ^ mix & 0x2eb);
            int u = t ^ Integer.rotateRight(mix, seed & 31);
            int w = u + ((Integer.bitCount(acc) ^ u) + (mix - seed)) - acc * mix;
            state = w + (((mix | 1) ^ mix & 0x32f) - acc * w);
            out[i] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so ties keep their relative order. With desc
            // set, for example, [3, 1, 2] becomes [3, 2, 1].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int[] mixIntArray(int[] quick) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365052530;
        int mix = reversed ^ 0x15c24272;
        int m = (quick == null) ? 0 : Math.min(quick.length, 32);
        int[] res = new int[m];
        for (int i = 0; i < m; i++) {
            int v = quick[i];
            // state carries over from the previous element, so res[i] depends on every earlier
            // element as well as on v.
            int t = state + (state * mix ^ (seed + state) * 41) + v;
            int j = 3;
            while (j-- > 0) {
                // acc becomes t with the bits of 0x29a cleared.
                acc = (t | t) ^ t & 0x29a;
                // j counts 2, 1, 0 inside the loop, so t is shifted right without sign by 2, then
                // 1, then 0.
                mix -= ((mix | mix) ^ mix & 0x3bd) + (t >>> (j & 31));
            }
            int u = t - ((Integer.reverse(mix) ^ mix) + (acc ^ acc));
            state = u - ((mix ^ u) - (acc << (seed & 31)));
            for (int k = 0; k < 4; k++) {
                state = (Integer.lowestOneBit(seed) ^ acc) + (mix >> (seed & 31));
            }
            // Parsed as rotateLeft(acc, 26) ^ state ^ mix; all three accumulators contribute.
            res[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        return res;
    }

    public int[] transformIntArray(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // a persists across iterations, so each output also depends on all earlier elements.
            int m = arr[i];
            int q = a - seed + (365052573 - m);
            int p = q - Integer.rotateRight(q, q & 31);
            // Four passes. Each one shrinks p by p with the bits of 0x1c6 cleared, OR'd with seed,
            // and recomputes a from p and the pass number.
            for (int k = 0; k < 4; k++) {
                p -= (seed | p) ^ p & 0x1c6;
                a = p * p + (p + k) * 45;
            }
            int r = a ^ seed + a;
            int s = r + 365052573;
            int t = p - (s * 163 + Integer.rotateLeft(r, m & 31));
            a = r + s * 211;
            // Parsed as (rotateLeft(365052573, 11) + t) ^ a.
            out[i] = Integer.rotateLeft(365052573, 11) + t ^ a;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365052307;
        int mix = reversed ^ 0x15c24193;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the long into an int as v ^ (v >>> 32); for v = 0x0000000100000002 the low int
            // of the XOR is 3.
            if ((int) (v ^ v >>> 32) + acc < mix) {
                state = Integer.rotateRight(acc, state & 31) ^ Integer.rotateRight(mix, seed & 31);
                acc = acc - acc - (state ^ state);
            } else {
                mix = mix * seed ^ (mix + seed) * 957;
            }
            int t = state + (acc + seed);
            int shift = t & 31;
            // t's low five bits both shift mix left and shift t right (arithmetic), so one value
            // drives both.
            mix = (mix << shift) + (t >> shift);
            state = t + t * mix;
            acc += mix - seed - mix * acc;
        }
        // Upper 32 bits hold the mixed int and lower 32 bits hold acc, zero-extended by the mask.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long foldLongsWithShift(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365052859;
        int mix = reversed ^ 0x15c243bb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Same fold as foldLongs: the low int of v ^ (v >>> 32).
            int lo = (int) (v ^ v >>> 32);
            int t = acc + (acc - lo + ((seed | acc) ^ acc & 0x2d5));
            int u = mix + (t - lo + (t ^ mix));
            acc = t + (Integer.rotateRight(u, u & 31) ^ state * u);
            int k = 2;
            // k counts 2 down through 0 with a post-decrement test, so the body runs with k = 1
            // and then k = 0.
            while (k-- > 0) {
                state = state - ((state | state) ^ state & 0x12) - k;
            }
            int w = u - ((acc ^ u) - (acc ^ state));
            mix = w + (Integer.rotateLeft(w, lo & 31) ^ w + acc);
        }
        // Packs the result the same way as foldLongs: mixed value on top, acc unsigned below.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public String hashStringChars(String t) {
        int state = seed;
        Integer.reverse(state);
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 365052924;
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, and state starts from seed, so the same text
            // under another seed gives another string.
            int op = (s.charAt(i) + state) * 393;
            // The unsigned shift by acc's low five bits brings zeros into the top of op before it
            // is folded into acc.
            acc ^= op >>> (acc & 31);
            int mixed = op ^ acc;
            state ^= Integer.rotateLeft(state, mixed & 31) - state * mixed;
            // Each character maps to ASCII 32 to 95, so the output length equals the capped input
            // length.
            sb.append((char) (((mixed ^ (Integer.rotateLeft(acc, 26) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixIntSecondary(int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a) ^ 0x15c2410c;
        // Parsed as b ^ ((b ^ a) - 365052172 * b), since - and * bind tighter than ^.
        int c = b ^ (b ^ a) - 365052172 * b;
        Integer.bitCount(c);
        Integer.rotateRight(c, a & 31);
        for (int j = 0; j < 4; j++) {
            // c does not change in this loop, so each of the four passes subtracts c ^ a from the
            // current a.
            a -= c ^ a;
        }
        int d = c ^ (a ^ a) - (a + a) * 355;
        int e = d + (365052172 + d + (365052172 >>> (a & 31)));
        // Parsed as ((a + (e ^ 0x15c2410c)) ^ rotateLeft(365052172, 18)) ^ e.
        return a + (e ^ 0x15c2410c) ^ Integer.rotateLeft(365052172, 18) ^ e;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365052482;
        int mix = reversed ^ 0x15c24242;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = state - (mix - mix);
            int shift = hc & 31;
            Integer.rotateLeft(t, shift);
            for (int j = 0; j < 4; j++) {
                t += acc * mix;
            }
            for (int k = 0; k < 4; k++) {
                t -= Integer.highestOneBit(hc) ^ acc ^ ((mix | hc) ^ mix & 0x3e1);
                acc += acc - k ^ ((t | acc) ^ t & 0xef);
            }
            state = (seed + acc) * 335 - (mix + acc);
            acc ^= Integer.rotateRight(state, state & 31) + Integer.rotateLeft(acc, shift);
            // The suffix is the full unmasked int in hex, one to eight lowercase digits, after the
            // prefix and the original key.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + mix ^ state);
            // Output order follows the source map's iteration order. If two new keys are equal,
            // the later put replaces the earlier value.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoublesSecondary(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365052152;
        int mix = reversed ^ 0x15c240f8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // mix * seed == mix holds under wrapping arithmetic when seed is 1 or mix is 0, among
            // other cases.
            if (mix * seed == mix) {
                Integer.rotateLeft(state, mix & 31);
            } else {
                state ^= seed + state - acc * mix;
            }
            // acc becomes state with the bits of 0x299 cleared.
            acc = (state | state) ^ state & 0x299;
            int doubled = mix + mix;
            state = doubled - (acc - seed + (lo + acc));
            Integer.rotateRight(mix, seed & 31);
            for (int m = 0; m < 2; m++) {
                mix -= (state | state) ^ state & 0x3df;
            }
            // Same scaling rule as scaleDoubles: a positive factor of (k + 1) / (|mix| + 1) with k
            // from 0 to 127.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long[] cumulativeLongsSecondary(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365052882;
        int mix = reversed ^ 0x15c243d2;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int t = input[i];
            // mix - mix is zero, so c starts each step equal to mix.
            int c = mix + (mix - mix);
            acc -= state * c ^ (c + t) * 267;
            state -= Integer.highestOneBit(t) ^ acc ^ ((state | state) ^ state & 0x34b);
            int u = acc + c;
            for (int m = 0; m < 3; m++) {
                state ^= u - (Integer.bitCount(seed) ^ c);
            }
            mix = u * 863;
            // sel 0 and 1 change mix or acc; sel 2 and 3 set mix to zero, since acc - acc is 0.
            int sel = ((acc | mix) ^ acc & 0x57) & 3;
            if (sel == 0) {
                mix = (Integer.lowestOneBit(state) ^ mix) + ((state | mix) ^ state & 0x288) ^ mix;
            } else if (sel == 1) {
                acc -= seed ^ state;
            } else {
                mix = acc - acc;
            }
            // total is combined by XOR rather than addition, so out[i] is the XOR of the packed
            // values for elements 0 through i.
            total ^= (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        // Parsed as bitCount(a) ^ 0x15c243c9 ^ (a - seed).
        int b = Integer.bitCount(a) ^ 0x15c243c9 ^ a - seed;
        int c = 365052873 + (a * a ^ Integer.rotateRight(b, 9));
        int d = b + (a ^ b);
        int e = d + (Integer.lowestOneBit(x) ^ d);
        int f = c ^ (Integer.reverseBytes(seed) ^ a) - (c ^ e);
        int g;
        // f + a <= a compares with wrapping, so the branch follows both f's sign and whether the
        // sum overflows.
        if (f + a <= a) {
            g = e + ((a ^ x) - (f + f));
            f -= Integer.reverse(x) ^ g;
        } else {
            g = e + (a * f - (seed ^ a));
        }
        // Parsed as rotateLeft(f, 4) ^ a ^ g; g comes from whichever branch ran.
        return Integer.rotateLeft(f, 4) ^ a ^ g;
    }

    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 365052672;
        int mix = reversed ^ 0x15c24300;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // The rotation distance comes from the key's hash, so different keys rotate mix
            // differently even in the same state.
            int rot = Integer.rotateLeft(mix, hc & 31);
            int t = mix - (Integer.reverseBytes(acc) ^ acc);
            acc -= rot + hc;
            mix = t + ((t + seed) * 271 ^ (acc ^ seed));
            // Parsed as ((mix + seed) * 203) & 3. Values 0 to 2 have their own cases and 3 goes to
            // default.
            int sel = (mix + seed) * 203 & 3;
            switch (sel) {
                case 0:
                    rot += acc >>> (acc & 31);
                    break;
                case 1:
                    rot = rot * hc - (Integer.reverseBytes(acc) ^ acc);
                    break;
                case 2:
                    mix ^= (rot ^ rot) + ((acc | mix) ^ acc & 0x145);
                    break;
                default:
                    mix += rot - acc ^ Integer.rotateRight(rot, seed & 31);
            }
            // Like prefixMapKeys, the suffix is the unmasked mixed int in hex after prefix and
            // key. Equal new keys overwrite, keeping the later value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ rot ^ mix);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int finalizeInt(int in) {
        int a = in ^ seed;
        int c = Integer.bitCount(a) ^ 0x15c243da;
        for (int k = 0; k < 4; k++) {
            // Parsed as c ^= (a >> 26) ^ (c * 365052890), repeated four times; a stays fixed.
            c ^= a >> 26 ^ c * 365052890;
        }
        // Arithmetic shift by c's low five bits, so a negative a stays negative.
        int shifted = a >> (c & 31);
        int b = shifted - ((shifted | shifted) ^ shifted & 0xc8);
        int d = 365052890 + ((a | c) ^ a & 0xe7) ^ (b + 1) * 973 - (Integer.highestOneBit(seed) ^ b);
        // Evaluated left to right after grouping: a + (b with bits 0x37b cleared), then XOR with
        // the rotated d term, then XOR with b.
        return a + ((b | b) ^ b & 0x37b) ^ Integer.rotateLeft(d - (d >>> (b & 31) ^ d * b), 25) ^ b;
    }

    public int hashStringChars2(String t, int seedLocal) {
        int a = seedLocal ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 365052375;
        int c = reversed ^ 0x15c241d7;
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // The capped prefix is read from its end, like hashStringWithSeed.
            char ch = s.charAt(len - 1 - i);
            // The branch is chosen by comparing (c + ch) * 577 with 15, using wrapping
            // multiplication.
            if ((c + ch) * 577 != 15) {
                c ^= seed * b - a * c;
                a -= (ch | c) ^ c & 0xfb ^ a + a;
            } else {
                b ^= a * c ^ seed * c;
            }
            a = (b ^ a) - (c - a);
            b = b - (seed + c) * 75 ^ a * a;
        }
        // The three running values are combined once, after all characters are processed.
        return Integer.rotateLeft(b, 1) ^ a ^ c;
    }

    public double[] scaleDoublesTertiary(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052754;
        int mix = bitCount ^ 0x15c24352;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 mantissa bits of each value reach the mixer.
            int lo = (int) Double.doubleToLongBits(data[i]);
            acc ^= state - seed ^ (Integer.lowestOneBit(lo) ^ mix);
            // The low two bits of (acc | lo) ^ (acc & 0x28b) pick a case; 3 goes to default.
            int sel = ((acc | lo) ^ acc & 0x28b) & 3;
            switch (sel) {
                case 0:
                    acc -= state >> (state & 31);
                    break;
                case 1:
                    state ^= Integer.reverseBytes(acc) ^ state ^ state + mix;
                    break;
                case 2:
                    // mix becomes mix with the bits of 0x2fd cleared.
                    mix = mix & 0x2fd ^ (mix | mix);
                    break;
                default:
                    acc = Integer.rotateLeft(acc, acc & 31) ^ (Integer.reverseBytes(mix) ^ state);
            }
            int t = mix - (acc * seed - (seed ^ acc));
            state ^= Integer.rotateRight(state, t & 31);
            // (acc ^ t) != acc holds exactly when t is non-zero, so the else branch runs only for
            // t = 0.
            if ((acc ^ t) != acc) {
                state -= acc - lo;
                mix = t ^ (state ^ acc);
            } else {
                mix = Integer.rotateLeft(t, state & 31) + (state ^ state);
            }
            // Same positive scaling factor as the other double scalers, built here from XOR rather
            // than add or subtract.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 365052741;
        int c = reversed ^ 0x15c24345;
        // Parsed as (a * c) & 3. Cases 0 to 2 are explicit and 3 goes to default.
        int sel = a * c & 3;
        switch (sel) {
            case 0:
                a -= c + a - (a - seed);
                break;
            case 1:
                b = 365052741 + ((c | a) ^ c & 0x1cb ^ 0xf71051a2);
                break;
            case 2:
                a ^= a >> (c & 31);
                break;
            default:
                c = (c ^ Integer.reverseBytes(365052741)) + (a + c);
        }
        int d = b - ((c >> (b & 31)) - (a + c) * 513);
        int e = a ^ (a + a) * 427;
        int k = 3;
        while (k-- > 0) {
            // c + d <= c is a wrapping comparison, so the branch can change across the three
            // passes as d and e evolve.
            if (c + d <= c) {
                d += c >>> (d & 31);
            } else {
                e ^= (d ^ e) - (e + d) * 283;
            }
        }
        int f = (d + x) * 781 - ((x | e) ^ e & 0x176);
        // Parsed as bitCount(d) ^ f ^ (reverse(e) ^ d) ^ (rotateLeft(d, 19) + f).
        return Integer.bitCount(d) ^ f ^ (Integer.reverse(e) ^ d) ^ Integer.rotateLeft(d, 19) + f;
    }

    public int hashStringSeeded(String s, int seed) {
        // The parameter seed shadows the field; the body reaches the field through this.seed.
        // Unlike hashStringWithSeed, characters are read front to back.
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 365052276;
        int acc = reversed ^ 0x15c24174;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            acc ^= h - acc;
            int u = (acc ^ mix) + (mix & 0x21e ^ (mix | c));
            int sel = ((u | u) ^ u & 0x3ad) & 3;
            switch (sel) {
                case 0:
                    h -= h + acc - (acc + c);
                    break;
                case 1:
                    h ^= Integer.reverse(this.seed) ^ h ^ acc >> (c & 31);
                    break;
                case 2:
                    u = (u | acc) ^ acc & 0x22a ^ Integer.rotateRight(u, this.seed & 31);
                    break;
                case 3:
                    h += h * u;
                    break;
                default:
                    acc -= this.seed * u;
            }
            mix = u - Integer.rotateLeft(acc, h & 31);
            // mix * mix > mix compares with wrapping multiplication, so large values whose square
            // overflows can go either way.
            if (mix * mix > mix) {
                mix -= ((acc | acc) ^ acc & 0x381) - (this.seed + mix);
                h ^= h ^ mix;
            } else {
                acc -= (this.seed ^ mix) + ((c | mix) ^ mix & 0x195);
            }
        }
        // Parsed as (rotateLeft(mix, 13) - acc) ^ h.
        return Integer.rotateLeft(mix, 13) - acc ^ h;
    }

    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int b = 365052127;
        int c = bitCount ^ 0x15c240df;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64, so a negative count gives an empty list and 100 gives
        // 64 values. The original count still seeds h.
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int rot = b ^ Integer.rotateLeft(h, h & 31);
            h += (Integer.bitCount(seed) ^ h) - (rot << (seed & 31));
            b = c - c ^ (Integer.reverseBytes(h) ^ c);
            int sel = ((c | c) ^ c & 0x15) & 3;
            switch (sel) {
                case 0:
                    h += Integer.highestOneBit(h) ^ c;
                    break;
                case 1:
                    c -= seed ^ c ^ (b ^ b);
                    break;
                case 2:
                    h ^= Integer.highestOneBit(seed) ^ b ^ (h ^ h);
                    break;
                case 3:
                    h ^= b - k;
                    break;
                default:
                    b ^= Integer.rotateLeft(c, c & 31) + (Integer.highestOneBit(h) ^ c);
            }
            // The shift grows with k, so later values fold in h shifted further right, by
            // arithmetic shift.
            c ^= h >> (k & 31);
            // Each long holds the mixed int on top and b, zero-extended, below.
            out.add((long) (Integer.rotateLeft(b, 23) ^ h ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    public long foldLongsTertiary(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052621;
        int mix = bitCount ^ 0x15c242cd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last to the first within the capped prefix.
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            state -= mix - seed;
            int t = Integer.bitCount(mix) ^ acc;
            int u = (mix ^ seed ^ t) - seed;
            int q = 4;
            // The do-while runs with q from 4 down to 1, giving four passes.
            do {
                if (((acc | seed) ^ acc & 0xc2) > 17) {
                    state -= ((u | seed) ^ u & 0x248) - (Integer.reverse(seed) ^ u);
                } else {
                    acc ^= state - seed;
                }
            } while (--q > 0);
            for (int j = 0; j < 4; j++) {
                // acc ^ j is compared with state for j from 0 to 3; the branch taken can differ
                // from pass to pass.
                if ((acc ^ j) == state) {
                    acc = state * u - (state ^ lo);
                } else {
                    state += (u >>> (seed & 31)) - Integer.rotateLeft(state, state & 31);
                }
            }
            mix = (seed ^ state) + (state + acc) * 945;
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int mixIntTertiary(int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int c = 365052775;
        int b = bitCount ^ 0x15c24367;
        int j = 4;
        // j runs 4, 3, 2, 1, so the else branch sets a to c times the current pass number.
        do {
            if ((c ^ a) >= c) {
                c = (c + seed) * 185 - a * v;
            } else {
                a = c * j;
            }
        } while (--j > 0);
        int d = ((b | b) ^ b & 0x2b8) - (b ^ c);
        Integer.bitCount(v);
        int e = (d | d) ^ d & 0x221 ^ d << (a & 31);
        for (int k = 0; k < 2; k++) {
            // a - d != 18 uses wrapping subtraction; d changes only in the else branch.
            if (a - d != 18) {
                a -= e << (e & 31);
            } else {
                d = (seed ^ d) + ((e | e) ^ e & 0x42) ^ d;
            }
        }
        return Integer.rotateLeft(e, 25) ^ a ^ d;
    }

    public long[] cumulativeLongsTertiary(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365052152;
        int mix = reversed ^ 0x15c240f8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Elements are read front to back, and state, acc and mix carry over from one element
            // to the next.
            int t = state ^ acc * v;
            acc -= (mix | 1) ^ mix & 0x214 ^ (Integer.reverse(seed) ^ t);
            int u = mix - ((acc | seed) ^ acc & 0x294);
            state = t + (seed * t - (Integer.highestOneBit(v) ^ u));
            mix = u ^ acc - seed + (v + u) * 87;
            // As in cumulativeLongsSecondary, out[i] is the running XOR of the packed values for
            // elements 0 through i.
            total ^= (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public long foldMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 365052158;
        int mix = bitCount ^ 0x15c240fe;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching the accumulators. Rows may be ragged, and
            // each is cut to 16 entries.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int t = mix * acc + acc * v;
                for (int k = 0; k < 4; k++) {
                    // state + acc is compared with 27 before every one of the four passes, because
                    // acc changes inside the loop.
                    if (state + acc != 27) {
                        acc = (t + state) * 453;
                    } else {
                        t -= (t + t) * 31 - (seed ^ t);
                    }
                }
                int u = state + (state >>> (acc & 31));
                // (t + acc) * 361 <= 31 compares with wrapping multiplication, so the branch can
                // differ from cell to cell.
                if ((t + acc) * 361 <= 31) {
                    int shift = v & 31;
                    acc = Integer.rotateLeft(acc, shift) ^ u - u;
                    mix = (acc >> shift) + (Integer.highestOneBit(t) ^ acc);
                } else {
                    mix = t - (acc ^ t);
                }
                int sq = u * u;
                state = sq - (acc + sq);
            }
        }
        // The accumulators run across all rows, so the result depends on the order of the cells,
        // row by row.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int[] histogramString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365052834;
        int mix = reversed ^ 0x15c243a2;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        // There are three bins; null or empty input returns [0, 0, 0].
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            // The capped prefix is read from its end, one bin update per character.
            char ch = t.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                mix -= state - ch + (state - acc);
                acc += mix + state - (Integer.bitCount(seed) ^ acc);
            }
            int[] pair = new int[2];
            int shift = ch & 31;
            int p = mix + ((state << shift) - (mix - mix));
            int q = acc - (acc + p) * 559;
            mix = p ^ (state ^ q ^ (seed + p) * 707);
            int r = q - (ch * state - (mix + q) * 995);
            pair[0] = Integer.rotateLeft(r, shift);
            pair[1] = r * state;
            for (int j = 0; j < 2; j++) {
                state ^= mix - pair[j] ^ ((seed | mix) ^ mix & 0x2e8);
            }
            acc = r ^ ((mix | mix) ^ mix & 0x38e);
            int idx = (Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff;
            // idx is made non-negative by the mask, so idx % 3 picks bin 0 to 2. Each character
            // adds 1 to 4, so three characters give a bin total from 3 to 12.
            hist[idx % 3] += (mix & 3) + 1;
        }
        return hist;
    }
}
