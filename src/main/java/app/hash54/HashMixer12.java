/*
 * Implements a family of deterministic mixing routines that turn int, long, byte and double
 * arrays, strings, int pairs, a matrix or a count into hashes, scrambled copies, bucket counts,
 * string pieces or rescaled values. Each method copies the public seed into a few local int
 * registers together with fixed constants, then walks a capped prefix of its input once, updating
 * those registers for every element. Each output element, or the final result, is taken from the
 * registers at that point, so every output depends on all the elements before it. Nothing carries
 * over between calls except the seed field, which every method reads, so calls need no particular
 * order. Methods returning long pack two 32-bit words, and mixValue first passes its input through
 * MixHasher2.mixInt.
 */
package app.hash54;

import app.hash77.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Every routine caps its
 * input length (32 elements, 64 characters or a 16x16 matrix).
 */
public final class HashMixer12 {
    /**
     * Methods read this field again at many steps instead of once, so a call's result matches a
     * single seed only if the field stays unchanged for the whole call; changing it between calls
     * changes every later result.
     */
    public int seed = 114474;
    public final long baseKey;

    public HashMixer12() {
        baseKey = 462959304L;
    }

    /**
     * Returns one int per input element, at most 32. Each value comes from acc, stride and state
     * after element i is mixed in, so out[i] depends on data[0..i] and the seed, and on no later
     * elements.
     */
    public int[] hashInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 462959420;
        int stride = reversed ^ 0x1b98333c;
        // A null array and an empty array both give a zero-length result; elements from index 32
        // onwards are never read.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Additive operators bind tighter than XOR, so this is acc ^ (acc - v), and the & in
            // the next line binds tighter than ^, giving (state | v) ^ (state & 0x324).
            int x = acc ^ acc - v;
            int y = state - ((state | v) ^ state & 0x324);
            int product = stride * y;
            // The low two bits of product pick exactly one of four tweaks. Because product depends
            // on v, different element values take different paths through the round.
            switch (product & 3) {
                case 0:
                    x = (stride + seed) * 489 - (seed + stride);
                    break;
                case 1:
                    y -= (v | x) ^ x & 0x37e;
                    break;
                case 2:
                    y ^= Integer.rotateRight(stride, v & 31) + product;
                    break;
                case 3:
                    x = (y | v) ^ y & 0x31a;
                    break;
                default:
                    stride ^= x * x;
                    break;
            }
            // The loop bound is 1, so this body runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                x *= y;
                y ^= x ^ x;
            }
            int shift = y & 31;
            // shift is the low five bits of y, so the arithmetic shift of y is by 0 to 31 places,
            // and the same amount is used for the rotation on the next line.
            acc = x - ((x | y) ^ x & 0x1f7 ^ y >> shift);
            stride = stride + acc + Integer.rotateRight(y, shift);
            state = y + (Integer.reverseBytes(stride) ^ acc);
            // The three registers are all updated before this line, so the value stored for
            // element i also seeds the round for element i + 1.
            out[i] = Integer.rotateLeft(acc, 27) - stride ^ state;
        }
        return out;
    }

    /**
     * Walks at most the first 64 characters, with null treated as empty, and returns four
     * counters. Each step adds between 1 and 4 to one counter, so the total over all counters is
     * between len and 4 * len; for example, 10 characters give a total from 10 to 40.
     */
    public int[] bucketCharCounts(String input) {
        int h = seed;
        Integer.reverse(h);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[4];
        int last = 462959788;
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int q = ((last | h) ^ last & 0x76) - Integer.rotateLeft(h, last & 31);
            int r = h + ((h | seed) ^ h & 0x83);
            last = (last + (last << (seed & 31))) * q;
            h = (r ^ r) + (Integer.reverse(q) ^ q);
            Integer.bitCount(q);
            Integer.bitCount(q);

            for (int j = 0; j < 3; j++) {
                h += q >>> (last & 31) ^ (q + last) * 909;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative and
            // always falls in 0..3. For example, a mixed value of -7 becomes 2147483641, and
            // 2147483641 % 4 = 1.
            int idx = ((Integer.rotateLeft(last, 13) + q ^ h) & 0x7fffffff) % 4;
            // The increment is the low two bits of q plus one, which keeps it in 1..4.
            counts[idx] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Distributes at most 32 input values into up to five lists keyed 0..4. Every element,
     * including duplicates, is kept, and within a list elements appear in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int pad = 462959803;
        int mask = bits ^ 0x1b9834bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps the keys in the order in which each bucket first receives a value,
        // and buckets that receive nothing are absent; a null or empty input gives an empty map.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int v = arr[i];
            tmp[0] = Integer.rotateRight(pad, v & 31);
            tmp[1] = Integer.lowestOneBit(v) ^ h;
            tmp[2] = (h + h) * 771;
            tmp[3] = h ^ mask;
            for (int j = 0; j < 4; j++) {
                h += (tmp[j] | h) ^ h & 0x383;
            }
            int shifted = h + (mask << (mask & 31));
            int mixed = shifted + ((seed ^ shifted) + (Integer.reverseBytes(shifted) ^ mask));
            h = mixed - (Integer.lowestOneBit(mask) ^ mask ^ (Integer.lowestOneBit(mixed) ^ mixed));
            pad ^= (Integer.bitCount(v) ^ pad) + (pad >>> (h & 31));
            // As in the other bucket routines, clearing the sign bit before % 5 keeps the key in
            // 0..4.
            int bucket = ((Integer.rotateLeft(pad, 19) - mask ^ h) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v XOR mask, and mask depends only on the bit count of the seed.
            // XORing a stored value with the same mask again gives back the original element.
            int value = v ^ mask;
            list.add(value);
        }
        return map;
    }

    /**
     * Mixes two ints and the seed into one int. The arguments are not interchangeable:
     * lowestOneBit(a) and the final mix2 - a use a alone, so swapping a and b generally changes
     * the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int w = Integer.bitCount(x) ^ 0x1b9835e1;
        int z;
        // When this branch runs, z is set to 64, so the test z - 1 != 1 that follows is always
        // true and x is then XORed with z ^ w.
        if ((Integer.lowestOneBit(a) ^ 0x1b9835e1) != 462960097) {
            x += 0x1b9835e1 ^ seed;
            z = 64;
        } else {
            z = (0x1b9835e1 | x) ^ x & 0xa2;
        }
        // z - 1 != 1 is the same as z != 2, so the else branch runs only when the bit expression
        // in the else branch above produced exactly 2.
        if (z - 1 != 1) {
            x ^= z ^ w;
        } else {
            z ^= (seed ^ x) - x * x;
        }
        int mix = z - (w - x + (Integer.bitCount(w) ^ x));
        int mix2 = x + ((mix | mix) ^ mix & 0x130);
        int mix3 = w + (Integer.lowestOneBit(seed) ^ mix);
        return Integer.rotateLeft(mix2 - a ^ mix2 + mix2 ^ mix, 10) - mix3 ^ mix2;
    }

    /**
     * Folds at most 32 longs into one long, with the high word taken from rotated acc, h and
     * stride and the low word from acc.
     */
    public long hashLongs(long[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 462960262;
        int stride = swapped ^ 0x1b983686;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XORing the high half into the low half lets both halves of each long affect the
            // state. For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
            int lo = (int) (v ^ (v >>> 32));

            int delta = stride - seed;
            int shift = acc & 31;
            stride += delta - Integer.rotateRight(stride, shift);
            int t = h - (h - acc);

            // The branch is picked by acc rotated by an amount taken from the element, so both the
            // running state and the input decide which update runs.
            switch (Integer.rotateRight(acc, lo & 31) & 3) {
                case 0:
                    t += Integer.rotateRight(acc, t & 31) ^ (Integer.highestOneBit(acc) ^ t);
                    break;
                case 1:
                    t ^= ((t | t) ^ t & 0x92) - Integer.rotateLeft(acc, shift);
                    break;
                case 2:
                    acc += lo * acc + (t + stride);
                    break;
                case 3:
                    acc = stride - lo;
                    break;
                default:
                    t ^= t * t;
                    break;
            }

            int m = acc - ((stride + t) * 63 + acc * stride);
            acc = m ^ (m >>> (seed & 31)) - (t - stride);
            h = t + ((t | stride) ^ t & 0x5b);
        }
        // Masking acc to 32 bits stops sign extension. With a high word of 5 and acc = -1, the
        // result is 0x00000005FFFFFFFF; without the mask, the sign-extended acc would flip every
        // bit of the high word.
        return (long) (Integer.rotateLeft(acc, 3) ^ h ^ stride) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces a byte array of the same length as the input, capped at 32. salt is XORed with the
     * seed at the start, so the same salt with a different seed gives different output.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int a = 462959714;
        int b = bits ^ 0x1b983462;

        // A null input gives an empty array and never throws; bytes from index 32 onwards are
        // dropped.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            h -= a + v;
            b -= (v + h) * 271;
            int doubled = h + h;
            int m = a ^ doubled;
            a = m - (Integer.bitCount(m) ^ b);
            int t = Integer.rotateRight(b, seed & 31);
            int rounds = 3;
            switch (t & 3) {
                case 0:
                    a = (Integer.reverseBytes(seed) ^ b) - h * b;
                    break;
                case 1:
                    b = b & 0x37c ^ (b | a);
                    break;
                case 2:
                    a += b - a;
                    break;
                case 3:
                    a += h + a;
                    break;
                default:
                    a ^= doubled;
                    break;
            }
            // The do-while checks after the body with rounds going 3, 2, 1, so the body always
            // runs exactly three times per byte. The comparison depends on int overflow of (b +
            // rounds) * 795.
            do {
                if ((b + rounds) * 795 < b) {
                    h ^= h * h;
                } else {
                    a += Integer.reverseBytes(a) ^ b;
                }
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int, and that byte is the output
            // for this position.
            out[i] = (byte) (Integer.rotateLeft(a, 6) ^ h ^ b);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor derived from the state. The
     * numerator is 1..128 and the denominator is at least 1, so signs are kept, zeros stay zero,
     * NaN stays NaN, infinities stay infinite, and magnitudes grow at most 128-fold.
     */
    public double[] scaleDoubles(double[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x1b983335;
        int d = 462959413;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so two doubles that
            // differ only in their high word produce the same low.
            long bits = Double.doubleToLongBits(in[i]);
            int low = (int) bits;
            int m = a ^ (c ^ a);
            int q = m + (m + d) * 297;
            int k = d + low;
            int b = q - ((c - (k * 241 - (d >> (c & 31))) + low) * 319 - (q ^ 0x1b983335));
            c = seed * b;
            a = b + (d * c ^ k);
            // The absolute value is taken after the cast to double so that Integer.MIN_VALUE
            // becomes 2147483648.0 rather than staying negative. For example, a masked value of 5
            // and c = -3 give a factor of 6 / 4 = 1.5, which turns 2.0 into 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(d, 19) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketCharCounts, but spreads at most 64 characters over 15 bins, and each character's
     * own value feeds the state through r, b and h.
     */
    public int[] charHistogram15(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int c = 462959938;
        int b = swapped ^ 0x1b983542;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int q = b + ((seed + b) * 399 ^ c * h);
            int r = h + (h + ch) * 677;

            if (((c | c) ^ c & 0x26C) < q) {
                r -= Integer.rotateRight(c, r & 31);
            } else {
                c ^= (q + q) * 29;
            }

            int p = q + (seed + c) * 989;
            b = p + (Integer.lowestOneBit(ch) ^ p ^ c - ch);
            int u = r ^ b - seed;
            h = u ^ (seed ^ c) + ((ch | u) ^ u & 0x397) ^ (b ^ 1);

            // Clearing the sign bit before % 15 keeps idx in 0..14; the increment on the next line
            // is in 1..4.
            int idx = ((Integer.rotateLeft(c, 22) ^ h ^ b) & 0x7FFFFFFF) % 15;
            bins[idx] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds at most 32 longs, visited from last to first, into one long packed as a high word from
     * rotated acc, c and h and a low word from acc.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 462959466;
        int c = swapped ^ 0x1b98336a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first n elements are read, walking backwards. For 40 elements n is 32, so
            // indices 31 down to 0 are visited and 32..39 are never read.
            long v = data[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int b = h - (h + acc - (c + seed) * 961);
            int d = acc + (lo + c) * 567;
            if (d - seed < 21) {
                c -= (Integer.lowestOneBit(b) ^ d) - c * c;
            } else {
                b ^= ((c | b) ^ c & 0xC) - b * d;
            }
            Integer.rotateRight(d, b & 31);
            for (int k = 0; k < 2; k++) {
                d = (seed + c) * 97;
            }
            h = (d + c) * 799;
            acc = ((c | c) ^ c & 0x18c) - (Integer.reverse(h) ^ c) - (h ^ h);
        }
        return (long) (Integer.rotateLeft(acc, 19) - c ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Rescales the first 32 values as scaleDoubles does: the numerator is 1..128, the denominator
     * is |d| + 1 with d taken as a double, so every factor is positive and finite.
     */
    public double[] transformDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 462959765;
        int d = reversed ^ 0x1b983495;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            int low = (int) bits;

            int p = d ^ b - a;
            int q = p - (a - a + Integer.rotateLeft(p, a & 31));
            a -= q ^ b ^ (Integer.lowestOneBit(q) ^ b);
            b ^= Integer.reverseBytes(q) ^ b;
            int t = q ^ b * a + q * q;
            for (int k = 0; k < 3; k++) {
                b -= (t + b) * 753 - (a + b);
                t ^= (t | b) ^ t & 0x352;
            }
            d = t + ((low + t) * 479 + (b >> (b & 31)));
            out[i] = xs[i] * (((Integer.rotateLeft(b, 16) ^ a ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Counts entries under derived keys: each key is the trimmed string followed by a hex suffix
     * of f, which is in 0..31 and so appears as "0" through "1f". Identical strings can land under
     * different keys because f depends on the running state.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 462960061;
        int c = swapped ^ 0x1b9835bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 here and is treated as the empty string when its
            // key is built. The hash uses the untrimmed string, while the key uses the trimmed
            // one.
            int h = s == null ? 0 : s.hashCode();

            a ^= b + c;
            int mix = 4;
            // The do-while runs its body exactly four times, with mix going 4, 3, 2, 1.
            do {
                int t = c - ((this.seed + b) * 689 ^ c << (c & 31));
                c = t + ((t | a) ^ t & 0x198);
            } while (--mix > 0);

            int q = c - ((a | h) ^ a & 0xC1);
            c = q ^ (q + q) * 559 - (q + this.seed) * 185;
            b = (c >>> (b + ((q >> (b & 31)) + (b << (a & 31))) & 31)) + Integer.rotateRight(a, this.seed & 31);

            if (Integer.rotateRight(b, b & 31) < c) {
                int t = c << (h & 31);
                a = t ^ t - h;
            } else {
                c += (a + b) * 679 - c * a;
            }

            String e = arr[i] == null ? "" : arr[i].trim();
            int f = (Integer.rotateLeft(b, 7) ^ a ^ c) & 31;
            String key2 = e + Integer.toHexString(f);
            // A key seen for the first time is stored with 1, and a repeat increments it. The
            // LinkedHashMap keeps keys in first-seen order.
            map.put(key2, map.containsKey(key2) ? (map.get(key2) + 1) : 1);
        }
        return map;
    }

    /**
     * Hashes a string together with mix, which is XORed into the seed first. A null string is
     * treated as empty, and then the result comes only from the starting registers.
     */
    public int hashString(String s, int mix) {
        int h = mix ^ seed;
        int bits = Integer.bitCount(h);
        int b = 462960080;
        int a = bits ^ 0x1b9835d0;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix backwards. For "abc" the order
            // is c, b, a, and for longer strings only the first 64 characters are read, in
            // reverse.
            char ch = input.charAt(n - 1 - i);
            int p = h - (a - a ^ h - a);
            int q = a - (a + a);
            a = q + ((p + q) * 51 + ((p | q) ^ p & 0x324));
            int t = p - ch + (b + ch);
            b = ((p + t) * 655 ^ Integer.rotateRight(a, 1)) + t;
            // The else branch runs only when a exceeds the current seed by exactly 13 in wrapping
            // int arithmetic; otherwise both a and h are updated.
            if (a - this.seed != 13) {
                a = (a ^ b) + (p - b);
                h = p + ((Integer.bitCount(seed) ^ p) + (ch + a) * 353);
            } else {
                h = p ^ ch + a;
            }
        }
        return Integer.rotateLeft(b, 7) ^ h ^ a;
    }

    /**
     * Returns one mixed int per input element, at most 32, visited from first to last; each output
     * depends on all earlier elements through a and c.
     */
    public int[] mixIntsReversed(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int c = 462959743;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int z = a ^ a;
            int k = 2;
            // The do-while runs twice, with k equal to 2 and then 1, so both rotation amounts are
            // tested.
            do {
                if (Integer.rotateRight(a, k & 31) <= z) {
                    c = Integer.rotateRight(z, c & 31);
                } else {
                    a ^= a * c;
                }
            } while (--k > 0);

            int b;
            // The comparison is signed, so any negative c ^ v takes the first branch, which also
            // rewrites c before the shared update below.
            if ((c ^ v) < 9) {
                int r = Integer.reverseBytes(v) ^ a;
                b = z ^ r + (z + this.seed) * 93;
                c = c << (this.seed & 31) ^ c - v;
            } else {
                b = z - Integer.rotateLeft(c, v & 31);
            }

            int t = this.seed * a + (a ^ v);
            c ^= t + t;
            a = t - (c + b) * 691;
            out[i] = Integer.rotateLeft(c, 18) + b ^ a;
        }
        return out;
    }

    /**
     * Folds at most 32 longs, visited from first to last, into one long with x as the low word.
     */
    public long foldLongsReversed(long[] arr) {
        int b = seed;
        int d = Integer.reverse(b);
        int x = 462959687;
        int c = d ^ 0x1b983447;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Both halves of each long are folded together, as in hashLongs, so that either half
            // can change the result.
            int lo = (int) (v ^ (v >>> 32));

            x ^= x >>> (c & 31) ^ b >> (lo & 31);
            for (int k = 0; k < 3; k++) {
                x ^= c - c;
            }
            c = Integer.rotateRight(b, b & 31) ^ (b ^ b);
            b = (Integer.lowestOneBit(this.seed) ^ x) - (x + lo);
            for (int k = 0; k < 2; k++) {
                c = (c ^ x + b + (b - lo)) - (Integer.reverse(x) ^ b);
            }
        }
        return (long) (Integer.rotateLeft(x, 21) + c ^ b) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Walks the first n elements from last to first and packs a, c and d into one long, with a as
     * the low word.
     */
    public long chainLongs(long[] arr) {
        int c = seed;
        int b = Integer.reverseBytes(c);
        int a = 462960128;
        int d = b ^ 0x1b983600;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            d = a ^ a ^ d;
            c ^= c << (d & 31);
            int r = 2;
            do {
                c = c ^ ((d | c) ^ d & 0xFB) ^ Integer.lowestOneBit(this.seed);
            } while (--r > 0);
            a += d ^ d;
        }
        return (long) (Integer.rotateLeft(a, 5) ^ c ^ d) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Scrambles at most 32 bytes, and key is XORed with the seed first. The output length equals
     * the capped input length, and each byte depends on all earlier bytes through s, h and a.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int key) {
        int s = key ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x1b9834cb;
        int a = 462959819;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int sum = a + s;
            // b is a signed byte in -128..127, while sum * 533 wraps in int arithmetic. The branch
            // therefore depends on that wrapped product and not on the plain magnitude of sum.
            if (sum * 533 <= b) {
                h -= (h | a) ^ h & 0xB ^ ((s | s) ^ s & 0x320);
                a += (h >> (b & 31)) - sum;
            } else {
                s += s - h;
            }

            int t = h ^ b * h + (Integer.bitCount(seed) ^ s);
            h = t ^ t + t;
            int u = s ^ s - a;
            s = u ^ Integer.rotateRight(h, u & 31) + Integer.rotateRight(u, a & 31);
            out[i] = (byte) (Integer.rotateLeft(a, 20) - h ^ s);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long whose high word combines rotated a with b and c. Which
     * adjustment is applied to c depends on a signed comparison of b against a fixed bound.
     */
    public long digestLongs(long[] data) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x1b98368b;
        int a = 462960267;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            if (1934780116 > b) {
                c -= -1045145600 - (a << (lo & 31));
            } else {
                c -= b + a ^ (c ^ 0x1b98368b);
            }
            int t = b - this.seed * b ^ ((c | c) ^ c & 0x184);
            b = t + ((c | t) ^ c & 0x2B4);
        }
        return (long) (Integer.rotateLeft(a, 8) ^ b ^ c) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns one mixed int per input element, at most 32. The round for each element first
     * applies one of four updates, picked by the low two bits of c + seed.
     */
    public int[] mixIntsStrided(int[] arr) {
        int c = seed;
        int reversed = Integer.reverse(c);
        int a = 462960158;
        int b = reversed ^ 0x1b98361e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c + this.seed;
            // The low two bits of t select the case, and t changes as c is updated, so consecutive
            // elements can take different cases.
            switch (t & 3) {
                case 0:
                    c ^= b << (a & 31);
                    break;
                case 1:
                    c -= this.seed + b ^ (c ^ this.seed);
                    break;
                case 2:
                    a += (a + b) * 865 + a * b;
                    break;
                case 3:
                    c ^= (Integer.reverse(v) ^ c) - (b + v) * 229;
                    break;
                default:
                    b += Integer.lowestOneBit(this.seed) ^ a;
                    break;
            }
            int x = b * a ^ b << (c & 31);
            int y = x + (Integer.bitCount(a) ^ x);
            Integer.rotateRight(y, y & 31);
            for (int j = 0; j < 3; j++) {
                a = Integer.lowestOneBit(y) ^ y;
            }
            b = Integer.rotateLeft(y, this.seed & 31) + (c + c);
            a = Integer.rotateLeft(c, v & 31) - (a - ((b | a) ^ b & 0x3D2) + c);
            out[i] = Integer.rotateLeft(a, 10) + b ^ c;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into non-empty pieces whose concatenation, in order, is
     * always exactly that prefix. For example, "ab" can come back as ["a", "b"] or as ["ab"],
     * depending on the state.
     */
    public java.util.List<String> splitTokens(String s) {
        int a = this.seed;
        int c = Integer.reverse(a);
        int b = 462960202;
        int d = c ^ 0x1b98364a;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 3; k++) {
                int u = d ^ (Integer.bitCount(ch) ^ d) - (b ^ d);
                d = u - (a * b - u * a);
            }
            int t = d + ((d >> (this.seed & 31)) - (d ^ d));
            for (int k = 0; k < 3; k++) {
                b += this.seed * b;
                t = (t ^ Integer.lowestOneBit(b)) + (a + b);
            }
            d = t ^ ((b | b) ^ b & 0x59 ^ Integer.rotateLeft(b, this.seed & 31));
            int m = a - (Integer.rotateLeft(b, a & 31) - (Integer.bitCount(this.seed) ^ a));
            b = (m >>> (this.seed & 31)) - (b ^ m);
            a = m + (this.seed ^ m);

            sb.append(ch);
            // Each character is appended before the test, so a piece ends right after any
            // character for which bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(b, 4) ^ a ^ d) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final piece. Empty pieces never occur, and a
        // null or empty input gives an empty list.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Mixes one int with the seed into one int; the input v feeds the start state and is also used
     * directly in the branch test, the reverseBytes step and the final unsigned shift.
     */
    public int mixInt(int v) {
        int b = seed ^ v;
        int c = Integer.reverseBytes(b) ^ 0x1b98365d;
        int d = 462960221;
        int s = b + 462960221;
        int p;
        // The else branch runs only when b plus the fixed constant equals v exactly under wrapping
        // arithmetic; in that case p becomes b - s.
        if (s != v) {
            p = (0x1b98365d | c) ^ 0x58;
            c -= Integer.reverseBytes(v) ^ c;
        } else {
            p = b - s;
        }
        int r = c + (Integer.rotateLeft(p, this.seed & 31) - Integer.rotateLeft(462960221, 29));
        for (int i = 0; i < 4; i++) {
            d ^= (Integer.bitCount(r) ^ p) - (d + r) * 199;
        }
        int q = p + (d + d ^ (d + r) * 423);
        int t = (q >>> (v & 31)) + (Integer.reverseBytes(r) ^ r) ^ d;
        int u = t + (t ^ r);
        return Integer.rotateLeft(u ^ (Integer.rotateRight(u, r & 31) ^ q << (this.seed & 31)), 15) ^ q ^ r;
    }

    /**
     * Combines two ints and the seed. The XOR at the start is symmetric, but the (a + s) * 701
     * step uses a alone, so the order of the arguments affects the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ this.seed;
        int c = Integer.reverseBytes(s) ^ 0x1b983695;
        int d = 462960277;
        for (int i = 0; i < 4; i++) {
            c = c ^ d ^ s - s;
            d -= (d | d) ^ d & 0x2C3;
        }
        int q = c - ((c | d) ^ c & 0x1AE) - (Integer.bitCount(this.seed) ^ d);
        for (int i = 0; i < 2; i++) {
            d = Integer.rotateLeft(d, d & 31) - d * s;
        }
        int t = q - ((Integer.bitCount(q) ^ s) + (a + s) * 701);
        return (s + t) * 41 ^ Integer.rotateRight(t, this.seed & 31) ^ s ^ Integer.rotateLeft(d, 20) + t;
    }

    /**
     * Rescales the first 32 values by a factor whose numerator is 1..128 and whose denominator is
     * |a| + 1. The factor is drawn only from registers advanced once per element.
     */
    public double[] weighDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int c = seed;
        int a = Integer.bitCount(c) ^ 0x1b98348d;
        int b = 462959757;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            int q = c + (b - a + (c >> (a & 31)));
            Integer.rotateRight(q, b & 31);
            b = q + this.seed + (q + a);
            c = q + (((this.seed | a) ^ a & 0x58) + a * b);
            for (int k = 0; k < 2; k++) {
                c -= this.seed + c + (c ^ b);
                a = (a + b) * 911 - (b >>> (b & 31));
            }
            // The final a comes from the two-pass inner loop above. Taking its absolute value as a
            // double avoids the negative result that Math.abs gives for Integer.MIN_VALUE.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 9) ^ c ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64), and a null input gives an empty string.
     */
    public String scrambleText(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int p = 462959868;
        int b = bits ^ 0x1b9834fc;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = a + Integer.rotateLeft(b, a & 31);
            a = t + (b ^ this.seed);
            b -= b << (this.seed & 31);
            for (int k = 3; k-- > 0; ) {
                if (((a | k) ^ a & 0x266) == b) {
                    b += (b ^ a) - (b + b);
                } else {
                    b -= Integer.rotateLeft(b, b & 31);
                }
            }
            p = (ch + p) * 337 - p * p;
            // Masking to six bits and adding 32 keeps every output character in 32..95, from space
            // through underscore. For example, a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(p, 2) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales the first 32 values with a factor whose numerator is 1..128 and whose denominator
     * is |b| + 1, where the low word of each value's bit pattern feeds p and b.
     */
    public double[] skewDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int p = seed;
        int a = 462959377;
        int b = Integer.bitCount(p) ^ 0x1b983311;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            int v = (int) (bits);
            p = p ^ p - this.seed + (b + v) * 619 ^ Integer.rotateLeft(b, (this.seed & 31));
            // Runs with k = 3, 2, 1; each pass updates either b or a, depending on whether b - k
            // exceeds 5.
            for (int k = 3; k > 0; k--) {
                if (b - k > 5) {
                    b -= p - v - (p + a) * 289;
                } else {
                    a ^= a + k ^ ((this.seed | b) ^ b & 0x3DE);
                }
            }
            b -= p << (a & 31);
            out[i] = xs[i] * (((Integer.rotateLeft(a, 30) ^ p ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Passes v through MixHasher2.mixInt and then mixes that value with the seed; base feeds both
     * the start state and the shift amount used for f.
     */
    public int mixValue(int v) {
        // A new MixHasher2 is built on every call, so any state that object holds is not shared
        // between calls.
        MixHasher2 mh = new MixHasher2();
        int base = mh.mixInt(v);

        int b = seed ^ base;
        int t = Integer.reverse(b) ^ 0x1b9833a6;
        int e = 462959526;
        for (int i = 0; i < 2; i++) {
            t -= (Integer.reverse(b) ^ b) + t * b;
            e = Integer.rotateRight(e, e & 31);
        }
        int f = e >>> (base & 31);
        for (int i = 0; i < 2; i++) {
            t -= (t + f) * 939;
        }
        int h = (e + t) * 35 ^ f + t;
        int g = f + f;
        int k = t + (t - base ^ Integer.rotateLeft(g, seed & 31));
        int m = g - ((g >> (h & 31)) + (Integer.lowestOneBit(seed) ^ k));
        return Integer.rotateLeft(h, 15) - k ^ m;
    }

    /**
     * Produces one byte per input byte, at most 32, with key XORed into the seed. c is updated
     * before every byte, so equal input bytes at different positions generally map to different
     * outputs.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        int s = key ^ seed;
        int c = Integer.bitCount(s) ^ 0x1b983330;
        int b = 462959408;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            c -= seed * c;
            int r = Integer.rotateLeft(c, c & 31);
            int m;
            // The first branch runs only when the bit count of v XOR b equals v itself; it also
            // changes b, which affects every later byte.
            if ((Integer.bitCount(v) ^ b) == v) {
                m = r - (seed * c ^ Integer.rotateLeft(b, r & 31));
                b -= c + b;
            } else {
                m = r ^ (seed ^ c);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 22) ^ m ^ c);
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a possibly jagged matrix into one long, with b as the low
     * word.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x1b983375;
        int b = 462959477;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row's first cols entries are read from right to left. For a row of length
                // 20, cols is 16, so row[15] down to row[0] are read and the rest are ignored.
                int v = m[i][cols - 1 - j];
                int d = b ^ b + a;
                int e;
                if (Integer.rotateLeft(c, v & 31) <= a) {
                    a ^= (a >> (this.seed & 31)) - Integer.rotateLeft(c, d & 31);
                    e = c ^ (this.seed ^ a);
                } else {
                    e = c - (Integer.lowestOneBit(this.seed) ^ a ^ c - a);
                }

                int y = e - (((d | a) ^ d & 0x2E2) - Integer.rotateLeft(e, this.seed & 31)) ^ a - v;
                int r = Integer.rotateRight(y, a & 31);

                b = d + (r + ((d | this.seed) ^ d & 0x160));
                c = a - this.seed - (y + b) * 553;
            }
        }
        return (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Builds up to 32 mixed values, one per input element, then returns them sorted. The sorted
     * order replaces the element positions, so out[i] no longer corresponds to in[i].
     */
    public int[] sortMix(int[] in, boolean descending) {
        int b = seed;
        int a = Integer.reverse(b);
        int c = 462960061;
        int d = a ^ 0x1b9835bd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c = c * c + this.seed * d;
            b = b - (b * v ^ b >> (c & 31)) ^ Integer.rotateLeft(d, v & 31);
            switch (Integer.rotateRight(c, this.seed & 31) & 3) {
                case 0:
                    d -= v + c;
                    break;
                case 1:
                    d ^= (this.seed + b) * 75 ^ d >> (c & 31);
                    break;
                case 2:
                    d ^= (d ^ c) - (this.seed + b);
                    break;
                default:
                    b += (this.seed | d) ^ d & 0x150 ^ Integer.rotateLeft(c, b & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(c, 29) + d ^ b;
        }
        // selection sort over the mixed values
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest or largest of the remaining slots and moves it to slot
            // i. With 32 values this takes 32 * 31 / 2 = 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is on signed ints, so negative mixed values sort before positive
                // ones in ascending order.
                boolean pick = descending ? out[j] > out[best] : out[j] < out[best];
                if (pick) best = j;
            }
            // When best is still i, the swap writes the same value back and changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(count, 64) packed longs, each built from a, b and c after one round. count is
     * also XORed into the seed, so it shapes the values as well as setting the length.
     */
    public java.util.List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int c = Integer.reverse(a) ^ 0x1b98364c;
        int b = 462960204;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Clamps the length to 0..64: a count of -5 gives an empty list, and a count of 100 gives
        // 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // With k starting at 1 and tested as k-- > 0, this loop runs exactly once.
            for (int k = 1; k-- > 0; ) {
                if ((b ^ a) == c) {
                    b += (c | a) ^ c & 0x168;
                } else {
                    b -= Integer.highestOneBit(a) ^ b;
                }
            }
            Integer.rotateLeft(b, b & 31);
            int t = Integer.rotateRight(c, a & 31) - ((this.seed | a) ^ a & 0x9C);
            a = (a ^ Integer.highestOneBit(a)) + a * t;
            b = t - ((t ^ t) - (c + c));
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) {
                b = c * c;
            }
            // The high word is rotated b plus c, XORed with a, and the low word is b masked to 32
            // bits so that its sign does not spill into the high word.
            long packed = (long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Mixes one int with the seed, using arithmetic shifts of a by 14 places in the setup rounds
     * and v itself in the final combination.
     */
    public int mixOne(int v) {
        int a = seed ^ v;
        int b = 462959886;
        int c = Integer.bitCount(a) ^ 0x1b98350e;

        int x = c - (this.seed + c) * 407 ^ a >>> 14;
        for (int j = 0; j < 3; j++) {
            x ^= a >> 14;
            a += ((this.seed | x) ^ x & 0x8D) - ((0x1b98350e | j) ^ 0xA);
        }

        int z;
        // The first branch also resets b, so the rotated b in the result differs between the two
        // paths.
        if (a * x != x) {
            b = 462959886 - (this.seed ^ x);
            z = Integer.highestOneBit(v) ^ x;
        } else {
            z = a + x;
        }

        return v * a ^ x - z ^ (a ^ Integer.rotateLeft(b, 6));
    }

    /**
     * Returns min(count, 64) packed longs, with count mixed into the start state as in
     * generateLongs, but with each round driven by k, which counts down.
     */
    public java.util.List<Long> generateLongsAlt(int count) {
        int p = this.seed ^ count;
        int a = Integer.reverse(p) ^ 0x1b9832fa;
        int c = 462959354;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k runs from n - 1 down to 0, so for a count of 3 the rounds use k = 2, 1, 0.
            int k = n - 1 - i;
            int x = a ^ a * k - (p & 0x35 ^ (p | a));
            int y = x - ((Integer.reverseBytes(c) ^ x) + x * k);
            p = ((y | this.seed) ^ y & 0x1D ^ ((c | k) ^ c & 0x2A6)) + (y * k ^ c + this.seed);
            int w = y + p;
            c += c * this.seed + w * 253;
            // Since k is in 0..63, k + p equals p only when k is 0, so only the last round takes
            // this branch.
            if (k + p == p) {
                a = y ^ w;
                p = p << (this.seed & 31) ^ (c ^ c) ^ p;
            } else {
                a = y + ((this.seed | y) ^ y & 0x29C);
            }
            long packed = (long) (Integer.rotateLeft(c, 6) + a ^ p) << 32 ^ c & 0xFFFFFFFFL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, walked backwards, into non-empty pieces. Concatenated in
     * order, the pieces spell that prefix reversed; for "abc" with one cut after the first
     * character read, the result is ["c", "ba"]. Newline characters get no special treatment.
     */
    public java.util.List<String> splitLines(String s) {
        int c = seed;
        int a = Integer.reverseBytes(c) ^ 0x1b9834cf;
        int b = 462959823;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        java.util.List<String> lines = new java.util.ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            c += Integer.rotateRight(b, this.seed & 31) ^ (a + ch) * 587;
            int t = b ^ Integer.rotateRight(a, this.seed & 31);
            b = t + (c * t ^ t + a);
            a ^= a ^ c;
            switch ((a - this.seed) & 3) {
                case 0:
                    a += b - b;
                    break;
                case 1:
                    c += (c << (b & 31)) - Integer.rotateRight(c, a & 31);
                    break;
                default:
                    a -= c * c ^ b << (c & 31);
                    break;
            }
            line.append(ch);
            // A piece ends after any character for which bit 2 of the mixed value is zero, so cut
            // points depend on both the characters and the seed.
            if (((Integer.rotateLeft(b, 14) ^ c ^ a) & 4) == 0) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
        }
        // The remaining characters form the last piece; a null or empty input gives an empty list.
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /**
     * Rescales the first 32 values by a positive factor with numerator 1..128 and denominator |a|
     * + 1; the low word of each value's bits sets the rotation and shift amount for that round.
     */
    public double[] warpDoubles(double[] xs) {
        int c = seed;
        int a = 0x1b98354e ^ Integer.reverse(c);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            int v = (int) bits;
            int e = Integer.highestOneBit(this.seed) ^ c;
            int b = c - (e - this.seed);

            // The case is chosen by a shifted right by the low five bits of b. The arithmetic
            // shift keeps the sign bit, so negative a values feed ones into the tested bits.
            switch ((a >> (b & 31)) & 3) {
                case 0:
                    a = b * e - ((b | e) ^ b & 0x22D);
                    break;
                case 1:
                    b -= (b >>> (a & 31)) + (b ^ b);
                    break;
                case 2:
                    b += Integer.reverseBytes(b) ^ b;
                    break;
                default:
                    e -= (this.seed | a) ^ a & 0x2B7 ^ e - this.seed;
                    break;
            }
            int shift = v & 31;
            c = b ^ (a >>> shift) + (b ^ e);
            int r = (c + e) * 399;
            a = Integer.rotateLeft(a, shift) ^ r;
            int w = e + ((a | a) ^ a & 0x298);
            for (int k = 2; k > 0; k--) {
                int t = c ^ (c * v ^ c * a);
                c = t - (Integer.reverseBytes(k) ^ t ^ a - w);
            }
            // a has been reassigned in this round, so the denominator reflects the current
            // element. Casting to double before Math.abs avoids the negative result for
            // Integer.MIN_VALUE.
            out[i] = xs[i] * (((Integer.rotateLeft(w, 4) ^ c ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }
}
