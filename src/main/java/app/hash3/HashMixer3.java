/*
 * Mixes arrays, strings, 2D int arrays, int pairs and single ints with the shared public seed to
 * produce hash-like ints, packed longs, scaled doubles, bucket maps, string chunks and sorted
 * arrays. Each method starts from seed and its own constants. Most methods carry a few local int
 * accumulators from one element to the next, so an output depends on the elements processed before
 * it. No method assigns a field, so calls can come in any order, but assigning seed changes every
 * later result. Null arrays, strings and 2D arrays are treated as empty, and inputs are capped at
 * 32 elements, 64 characters, 16 by 16 cells or 64 generated items.
 */
package app.hash3;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from mixWithIntMixer, which also calls IntMixer, every method computes its result only
 * from its arguments and the current seed.
 */
public final class HashMixer3 {

    /**
     * Public and mutable: every method reads it as its starting state, so assigning it changes all
     * later outputs.
     */
    public int seed = 457470;

    public final long salt;

    public HashMixer3() {
        salt = 910875156L;
    }

    /**
     * Puts each of the first 32 elements into bucket 0, 1 or 2 of a LinkedHashMap, so keys appear
     * in the order buckets were first used. Elements are visited from index c-1 down to 0. Each
     * list stores value ^ w rather than the raw value. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod3(int[] array) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 910875990;
        int w = bitCount ^ 0x364add56;
        int c = (array == null) ? 0 : Math.min(array.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        // s, t and w carry over between elements, so an element's bucket depends on every element
        // visited before it.
        for (int iter = 0; iter < c; iter++) {
            int value = array[c - 1 - iter];

            int seedMix = w ^ (seed + s) * 807;
            t = ((t | s) ^ s & 0x374) + (t + value) * 353;
            s += seedMix - t;
            // The shift distance is the low five bits of value, so value 35 shifts by 3.
            w = seedMix << (value & 0x1f);

            int remaining = 4;
            while (remaining-- > 0) {
                w += Integer.rotateLeft(t, seed & 0x1f) + s * w;
                s += Integer.reverse(t) ^ w;
            }

            for (int round = 0; round < 3; round++) {
                w ^= w >> (s & 0x1f);
            }

            // Clearing the sign bit before % 3 keeps the key in 0..2. For example, a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 3 is 1; without the mask a negative
            // remainder would add extra keys.
            int bucket = ((Integer.rotateLeft(t, 4) - w ^ s) & 0x7fffffff) % 3;

            // Creates each bucket list the first time its key is used, which also fixes the map's
            // key order.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(value ^ w);
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in input order, ending a chunk right
     * after any character whose mixed value has its low two bits clear. Joining the chunks gives
     * back the truncated input, and no chunk is empty. Null or empty input returns an empty array.
     */
    public String[] splitStringChunks(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 910875845;
        int w = bitCount ^ 0x364adcc5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int acc = t + (t + c) * 739;
            int delta = s - (Integer.reverseBytes(c) ^ s);

            // rounds is decremented in the loop test, so the body runs once with rounds equal to
            // 0. The branch test is therefore delta + delta <= 0, with int wraparound.
            int rounds = 1;
            while (rounds-- > 0) {
                if (delta + delta <= rounds) {
                    w -= (Integer.reverseBytes(c) ^ w) - (w + acc) * 815;
                } else {
                    acc += (seed | w) ^ w & 0x3bb;
                }
            }

            t = (acc ^ ((w | delta) ^ w & 0x2ec)) - (w + delta);
            s = delta ^ (t + c) * 525;

            cur = cur.append(c);

            // The character that ends a chunk stays in that chunk; the next character starts a new
            // builder.
            if (((Integer.rotateLeft(t, 27) - w ^ s) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the characters left after the last cut. The length check stops an empty chunk from
        // being added when the last character already ended one.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 values to one output at the same position. s, t and w carry across
     * positions, so out[i] depends on seed and input[0..i] but not on later elements. Null input
     * returns an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910875918;
        int w = reverse ^ 0x364add0e;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = input[i];
            // Three rounds fold v into s, then stir t with the updated s; v reaches t only through
            // s.
            for (int k = 0; k < 3; k++) {
                s += ((w | seed) ^ w & 0x29f) + (s + v);
                t += t * s - seed * t;
            }
            int mixed = t * w ^ (Integer.lowestOneBit(seed) ^ s);
            int shifted = w - ((seed ^ s) + Integer.rotateRight(w, w & 0x1f));
            t = mixed - ((mixed ^ s) + (mixed ^ shifted));
            w = (s ^ shifted) - shifted * seed;
            s -= w - w;
            // Because + binds tighter than ^, this is (rotl(t, 31) + w) ^ s.
            out[i] = Integer.rotateLeft(t, 31) + w ^ s;
        }

        return out;
    }

    /**
     * Reduces up to 32 longs to one long, visiting arr[length-1] down to arr[0]. A null or empty
     * array returns the packed starting state, which depends only on seed.
     */
    public long hashLongArray(long[] arr) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 910876024;
        int w = reverseBytes ^ 0x364add78;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < length; i++) {
            long lv = arr[length - 1 - i];
            // Folds the long to 32 bits by xoring its two halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int v = (int) (lv ^ lv >>> 32);
            int mix = t ^ seed * t;
            int times = 4;
            // The do-while with times starting at 4 runs its body four times.
            do {
                int step = mix + (Integer.rotateLeft(s, seed & 0x1f) + (s + w));
                mix = step + (s ^ step);
            } while (--times > 0);

            int[] parts = new int[4];
            int sum = w + v;
            int acc = s + (sum * 293 + (mix + w));
            parts[0] = Integer.bitCount(w) ^ mix;
            parts[1] = Integer.rotateLeft(mix, mix & 0x1f);
            parts[2] = seed + w;
            parts[3] = w * acc;

            for (int p = 0; p < 4; p++) {
                acc = (parts[p] + w) * 591;
            }

            int folded = acc - sum * 193;
            // Unsigned shift by the low five bits of folded itself. For example, folded = 0x20
            // shifts by 0 and stays 0x20.
            t = folded >>> (folded & 0x1f);
            s = folded - ((v | w) ^ w & 0x261);
        }

        // Packs two ints into a long: rotl(t, 12) ^ s ^ w goes in the high 32 bits, and t &
        // 0xffffffffL fills the low 32 bits without sign extension. For example, a high word of 1
        // and t = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(t, 12) ^ s ^ w) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Combines a, b and seed into one int in a fixed number of steps. a and b first meet as a ^ b,
     * but a alone also sets a rotation distance and the branch selector, so swapping the arguments
     * can change the result.
     */
    public int mixIntPair(int a, int b) {
        int k = b ^ a ^ seed;
        int sumParts = (Integer.bitCount(k) ^ 0x364adb3e) + (Integer.rotateLeft(k, a & 0x1f) ^ seed + k);
        int kShift = k & 0x1f;
        // Parsed as 0x364adb3e ^ (910875454 >>> kShift), because >>> binds tighter than ^.
        int mOver = 0x364adb3e ^ 910875454 >>> kShift;
        int mSmall = k - ((mOver >>> (mOver & 0x1f)) + (sumParts >> kShift));
        int smallShift = mSmall & 0x1f;
        int mSnd = mOver - (((mSmall | mOver) ^ mSmall & 0x3ba) + Integer.rotateRight(mSmall, smallShift));
        Integer.bitCount(a);
        Integer.rotateLeft(sumParts, sumParts & 0x1f);

        for (int iter = 0; iter < 2; iter++) {
            mSnd ^= ((mSmall | mSnd) ^ mSmall & 0x84) - (sumParts >>> smallShift);
        }

        // (mSmall - a) & 3 is always 0..3 and picks one of four updates to sumParts or mSnd.
        int selector = mSmall - a & 3;
        if (selector == 0) {
            sumParts = Integer.rotateLeft(sumParts, mSnd & 0x1f);
            sumParts ^= (a | mSnd) ^ mSnd & 0x267;
        } else if (selector == 1) {
            mSnd = seed + sumParts ^ (a ^ sumParts);
        } else if (selector == 2) {
            sumParts ^= mSmall >> (mSnd & 0x1f) ^ (mSnd ^ mSnd);
        } else if (selector == 3) {
            sumParts = (sumParts + a) * 187;
        } else {
            mSmall = sumParts - a;
        }

        return Integer.rotateLeft(mSnd - ((mSnd + mSmall) * 615 - (mSmall ^ mSmall)), 8) ^ mSmall ^ sumParts;
    }

    /**
     * Mixes a, b and seed, takes the gcd of two positive offsets built from |a| and |b|, and xors
     * the gcd with the mix. The absolute values are taken on longs, so Integer.MIN_VALUE gives
     * 2147483648 instead of a negative int.
     */
    public long mixIntsWithGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int p = Integer.reverseBytes(k) ^ 0x364adad1;
        int q = 0x364adad1 ^ p + p;

        // Parsed as (q * a) & 3; values 2 and 3 both go to the last branch.
        int c4 = q * a & 3;
        if (c4 == 0) {
            p ^= k - k + Integer.rotateLeft(p, q & 0x1f);
        } else if (c4 == 1) {
            q ^= k * p;
        } else {
            q = p >> (p & 0x1f);
        }

        int mix = ((seed | q) ^ q & 0x330) + (q & 0x117 ^ (q | p)) - (p >> (k & 0x1f));

        // p and seed do not change inside this loop, so all three rounds take the same branch.
        for (int round = 0; round < 3; round++) {
            if (((p | seed) ^ p & 0x9c) != 12) {
                k ^= k + k + Integer.rotateLeft(k, k & 0x1f);
            } else {
                mix -= ((k | k) ^ k & 0xc0) + (k - seed);
            }
        }

        int fold = k - a ^ mix;

        // Each offset is |value| plus a byte in 0..255 plus 1, so it is at least 1. The divisor is
        // nonzero at the start, and the loop below ends with va >= 1.
        long va = Math.abs((long) a) + (k & 0xff) + 1L;
        long vb = Math.abs((long) b) + (fold & 0xff) + 1L;

        // Euclid's gcd of the two offsets
        while (vb != 0L) {
            // Worked example: va = 12, vb = 18 steps to (18, 12), then (12, 6), then (6, 0),
            // leaving the gcd 6 in va.
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }

        // The int expression k ^ (rotl(fold, 15) - p) is sign-extended to long before the xor, so
        // a negative mix sets all upper 32 bits of the result.
        return va ^ (k ^ Integer.rotateLeft(fold, 15) - p);
    }

    /**
     * Produces one int for each of the first 32 positions. s and w carry forward, so each output
     * also depends on earlier inputs. Null input returns an empty array.
     */
    public int[] scrambleIntArray(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910875595;
        int w = reverse ^ 0x364adbcb;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] temp = new int[4];
            int val = input[i];
            temp[0] = w ^ s;
            temp[1] = val + s;
            // Arithmetic shift by the low five bits of t, which keeps the sign of s.
            temp[2] = s >> (t & 0x1f);
            temp[3] = w * w;

            for (int q : temp) {
                w = (q | s) ^ s & 0x1ad;
            }

            // t changes only here and grows by seed at each element, so at position i it equals
            // 910875595 + (i + 1) * seed, wrapping on overflow.
            t += seed;
            w -= w * t ^ (s ^ w);
            s ^= s * w;
            out[i] = Integer.rotateLeft(t, 7) ^ s ^ w;
        }

        return out;
    }

    /**
     * Builds min(64, max(0, start)) longs: zero or a negative start gives an empty list, and any
     * start above 64 gives 64 items. start also feeds the mix through seed ^ start.
     */
    public List<Long> buildLongSequence(int start) {
        int t = seed ^ start;
        int carry = Integer.reverse(t) ^ 0x364add1e;

        List<Long> result = new ArrayList<Long>();
        int targetLen = Math.min(64, Math.max(0, start));

        for (int i = 0; i < targetLen; i++) {
            // Integer.lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit, for example
            // 4 for i = 12.
            int l = carry - (Integer.reverseBytes(seed) ^ 0x364add1e) ^ (Integer.lowestOneBit(i) ^ t);
            int mix = t - 910875934 ^ (910875934 + l) * 747;
            Integer.rotateRight(910875934, l & 0x1f);
            for (int rep = 0; rep < 4; rep++) {
                l -= (l | 0x364add1e) ^ l & 0x27b;
            }
            t = mix - (Integer.bitCount(910875934) ^ 0x364add1e);

            // This loop runs once, with rep = 1.
            for (int rep = 1; rep > 0; rep--) {
                if (Integer.rotateLeft(t, t & 0x1f) < 15) {
                    l += t - 910875934 + (seed + 910875934) * 791;
                } else {
                    t ^= (rep + 910875933) * 573;
                }
            }

            carry = l - ((t >>> (l & 0x1f)) + (910875934 + l) * 917);
            // The high 32 bits are (rotl(910875934, 5) + carry) ^ t. The low 32 bits are 910875934
            // & 0xffffffffL, which is the same for every item.
            result.add((long) (Integer.rotateLeft(910875934, 5) + carry ^ t) << 32 ^ 910875934 & 0xffffffffL);
        }

        return result;
    }

    /**
     * Spreads the first 64 characters, read last to first, over eight counters and returns them.
     * Each character adds 1 to 4 to one counter, so the counters sum to between limit and 4 *
     * limit. Null or empty input returns eight zeros.
     */
    public int[] countCharHistogram(String input) {
        int s = seed;
        Integer.reverseBytes(s);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        int[] counters = new int[8];
        int t = 910875830;

        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);

            // base is taken before s changes in this step. For the first character s still equals
            // seed, so base is 0 and that character adds 1.
            int base = s - seed;

            int iter = 2;
            while (iter-- > 0) {
                int step = s ^ t >>> (seed & 0x1f);
                s = step ^ t - step + (step >>> (t & 0x1f));
            }

            int low = Integer.lowestOneBit(s) ^ base;
            t = (t + (c + base) ^ Integer.highestOneBit(seed)) + low;
            // Clearing the sign bit before % 8 keeps the index in 0..7. (base & 3) + 1 is the
            // weight added.
            counters[((Integer.rotateLeft(t, 5) - base ^ s) & 0x7fffffff) % 8] += (base & 3) + 1;
        }

        return counters;
    }

    /**
     * Cuts the first 64 characters into parts but reads them last to first, so each part holds
     * reversed text and the parts joined give the truncated input reversed. For example, "abc"
     * with no cut yields ["cba"]. Returns an empty list for null or empty input.
     */
    public List<String> splitStringWords(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910876010;
        int w = reverse ^ 0x364add6a;

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);

            int rounds = 4;
            // The do-while runs four times.
            do {
                s -= (t + s) * 647;
                w ^= (Integer.highestOneBit(w) ^ w) - (s - w);
            } while (--rounds > 0);

            w -= s << (seed & 0x1f);
            t += Integer.rotateRight(s, s & 0x1f);
            s -= Integer.rotateLeft(t, t & 0x1f) ^ w + w;

            for (int u = 0; u < 4; u++) {
                // u is 0..3, so this compares s unsigned-shifted by up to three bits against w as
                // signed ints.
                if (s >>> (u & 0x1f) < w) {
                    s += (w | s) ^ w & 0x2fc;
                } else {
                    s = s & 0x1b8 ^ (s | w);
                }
            }

            cur = cur.append(c);

            // Mask 5 tests bits 0 and 2; a part ends only when both bits are clear.
            if (((Integer.rotateLeft(t, 17) - w ^ s) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Builds min(64, max(0, start)) longs. Each has l in its low 32 bits and (rotl(l, 26) - carry)
     * ^ t in its high 32 bits.
     */
    public List<Long> buildLongList(int start) {
        int t = seed ^ start;
        int carry = 0x364adc88 ^ Integer.bitCount(t);

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, start));

        for (int i = 0; i < limit; i++) {
            int l = carry + t;
            carry = Integer.highestOneBit(t) ^ l;
            t = (carry >>> (i & 0x1f)) - (t ^ Integer.bitCount(l));
            // Parsed as ((t | seed) ^ (t & 0x369)) & 3, which is 0..3 and picks one of four
            // updates.
            int sel = ((t | seed) ^ t & 0x369) & 3;
            switch (sel) {
                case 0:
                    t = (seed + carry) * 321 + (t + l) * 375;
                    break;
                case 1:
                    t -= seed * t ^ carry * seed;
                    break;
                case 2:
                    // The new carry affects this item's high word and the next item, whose l
                    // starts as carry + t.
                    carry -= Integer.rotateLeft(l, l & 0x1f);
                    break;
                case 3:
                    // The new l affects only this item's output, because l is recomputed from
                    // carry and t in the next iteration.
                    l ^= (carry + carry) * 745;
                    break;
                default:
                    t += t * t - (t + t);
                    break;
            }

            out.add((long) (Integer.rotateLeft(l, 26) - carry ^ t) << 32 ^ l & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a mixed key k and a value z from a, b and seed. It then xors the gcd of |a| + (k &
     * 0xff) + 1 and |b| + (z & 0xff) + 1, both at least 1, with k ^ (rotl(z, 12) - fold).
     */
    public long gcdHashPair(int a, int b) {
        int k = a ^ b ^ seed;
        Integer.bitCount(k);
        int base = 910875749;
        int x = (seed + 910875749) * 173 + (k - 910875749);

        // The product wraps on overflow before the comparison, so which branch runs does not rise
        // steadily with a.
        if ((910875749 + a) * 895 > k) {
            // Parsed as (x + (...)) ^ (k << 5).
            x = x + ((Integer.reverseBytes(k) ^ x) - Integer.rotateRight(k, seed & 0x1f)) ^ k << 5;
        } else {
            base = Integer.rotateLeft(910875749, x & 0x1f) - 93545410;
        }

        // x, seed and base stay fixed during the loop, so every round takes the same branch; the
        // second branch also mixes in the round number.
        for (int round = 0; round < 3; round++) {
            if (x + seed > base) {
                k += (Integer.reverseBytes(seed) ^ k) - (x + x) * 345;
            } else {
                k -= (Integer.reverseBytes(round) ^ k) - (x + x);
            }
        }

        int y = x + (x ^ a ^ Integer.rotateRight(x, x & 0x1f));
        int z = (k + y) * 181 + (base - y);
        int offset = z - seed;
        int fold = y ^ Integer.bitCount(y) ^ offset;

        long a2 = Math.abs((long) a) + (k & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's gcd of the two offsets
        while (b2 != 0L) {
            long mod = a2 % b2;
            a2 = b2;
            b2 = mod;
        }

        return a2 ^ (k ^ Integer.rotateLeft(z, 12) - fold);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |w| + 1,
     * where w changes with the input bits. Both numbers are positive, so the sign is kept, zero
     * stays zero, and NaN or an infinity stays NaN or infinite.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int reverse = Integer.reverse(seed);
        int t = 910875969;
        int w = reverse ^ 0x364add41;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those
            // bits are all zero.
            int b = (int) Double.doubleToLongBits(input[i]);
            int lower = t << (b & 0x1f) ^ t >> (w & 0x1f);

            for (int k = 0; k < 2; k++) {
                lower = lower ^ t * t ^ Integer.rotateLeft(w, k & 0x1f);
            }

            t = lower ^ lower;
            int mixed;
            if (lower - seed <= lower) {
                mixed = lower ^ seed * t;
                w += b * w;
            } else {
                mixed = lower ^ Integer.rotateLeft(w, lower & 0x1f);
            }

            // & 0x7f keeps 0..127, and adding 1 gives 1..128. w is cast to double before Math.abs,
            // so Integer.MIN_VALUE gives 2147483648.0 and the divisor stays at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(t, 28) - w ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |w| + 1. s is never
     * reassigned, and q and w change only from seed and constants, so the factor at each position
     * depends only on seed and the position.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int q = 910875333;
        int w = bitCount ^ 0x364adac5;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int term = q ^ (q >>> (s & 0x1f)) - ((q | q) ^ q & 0x190);
            q = term ^ term;
            w = (w + ((w | w) ^ w & 0x29c) - (s + seed) * 787) * s ^ q - seed;
            // Same bounds as the other scalers: the factor is 1..128 and the divisor is at least
            // 1.
            res[i] = input[i] * (((Integer.rotateLeft(q, 4) + w ^ s) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }

        return res;
    }

    /**
     * Builds min(64, max(0, start)) longs from t and w, which are updated at each step. The low 32
     * bits of every item are the same constant; only the high word varies.
     */
    public List<Long> expandLongs(int start) {
        int t = seed ^ start;
        int w = Integer.reverse(t) ^ 0x364adab0;

        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, start));

        for (int idx = 0; idx < limit; idx++) {
            Integer.rotateLeft(t, t & 0x1f);
            // Four rounds of w = 2w - 910875312, with int wraparound.
            for (int rep = 0; rep < 4; rep++) {
                w += w - 910875312;
            }
            t = w * 910875312 + ((0x364adab0 | w) ^ 0x90);
            w -= Integer.rotateLeft(910875312, 16);

            list.add((long) (Integer.rotateLeft(910875312, 6) - w ^ t) << 32 ^ 910875312 & 0xffffffffL);
        }

        return list;
    }

    /**
     * Maps each of the first 32 values to one output, with s, t and w carried across positions.
     * Null input returns an empty array.
     */
    public int[] transformIntArray(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910875521;
        int w = reverse ^ 0x364adb81;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            int mixed = (t ^ s) - ((w | val) ^ w & 0x15f);
            int folded = s ^ (mixed ^ w ^ s * seed);
            int acc = folded ^ (Integer.bitCount(seed) ^ folded) + (w + val) * 911;
            t = mixed & 0x2ba ^ (mixed | w);

            int result;
            // Arithmetic shift by the low five bits of w, compared as signed with t. The first
            // branch also resets w from t.
            if (acc >> (w & 0x1f) <= t) {
                result = acc + (w + seed);
                w = t >>> (val & 0x1f);
            } else {
                result = acc - (w * seed - (Integer.highestOneBit(seed) ^ w));
            }

            // Each of the three rounds rotates result by the low five bits of t and adds its
            // square, wrapping on overflow.
            for (int k = 0; k < 3; k++) {
                w += (t + t) * 347;
                result = Integer.rotateLeft(result, t & 0x1f) + result * result;
            }

            s = result - ((w | result) ^ w & 0x377);
            out[i] = Integer.rotateLeft(t, 22) ^ s ^ w;
        }

        return out;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 divided by |t| + 1. t and s are driven by
     * the low 32 bits of each input's bit pattern and carry over to the next position.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x364add41;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int conv = (int) Double.doubleToLongBits(input[i]);

            int w = (t + (s - seed ^ (910875969 + seed) * 327)) * conv;
            // Parsed as (s + 455437984) ^ (w - 910875969).
            s = s + 455437984 ^ w - 910875969;
            Integer.lowestOneBit(s);
            for (int k = 0; k < 4; k++) {
                s ^= w - s ^ s - w;
            }

            t = w ^ (conv + 910875969) * 39 + ((w | s) ^ w & 0x18e);
            out[i] = input[i] * (((Integer.rotateLeft(910875969, 20) + t ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Puts up to 32 values into keys 0..2, visiting them from n-1 down to 0, with its own mixing.
     * Each list stores val ^ w.
     */
    public Map<Integer, List<Integer>> groupIntsByMod3Alt(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 910875845;
        int w = bitCount ^ 0x364adcc5;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = input[n - 1 - i];

            s = s + (w >> (s & 0x1f)) + (Integer.highestOneBit(val) ^ t ^ w + t);
            t -= seed + w;

            for (int k = 0; k < 4; k++) {
                s += Integer.bitCount(seed) ^ t;
                t -= seed ^ s ^ s + w;
            }

            // w only doubles and multiplies by 337 at each step, so at any step it depends on seed
            // and the step count, not on the values.
            w = (w + w) * 337;
            int bucket = ((Integer.rotateLeft(t, 21) - w ^ s) & 0x7fffffff) % 3;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(val ^ w);
        }

        return buckets;
    }

    /**
     * Mixes one int with seed through a fixed number of steps and branches, and returns an int.
     */
    public int mixIntRotate(int a) {
        int x = seed ^ a;
        int bitCount = Integer.bitCount(x);
        int acc = 910875914;
        int w = bitCount ^ 0x364add0a;
        int t = (x >> (x & 0x1f)) - (w - a);
        int mixed = w ^ (w + a ^ (Integer.highestOneBit(t) ^ w));

        int rounds = 2;
        // rounds is decremented in the test, so the body runs twice, with rounds equal to 1 and
        // then 0 inside. The comparison target is different in each pass.
        while (rounds-- > 0) {
            if ((Integer.highestOneBit(t) ^ t) == rounds) {
                acc += ((seed | mixed) ^ mixed & 0x28e) + (Integer.reverse(t) ^ acc);
            } else {
                mixed -= mixed * acc - Integer.rotateRight(mixed, acc & 0x1f);
            }
        }

        int prod = a * mixed ^ mixed;
        int shifted = acc + Integer.rotateRight(acc, seed & 0x1f);
        return prod ^ (t ^ Integer.rotateLeft(((prod | shifted) ^ prod & 0x123) + (shifted ^ prod) ^ shifted, 22));
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of each row, row by row and left to right,
     * so ragged rows work. Null rows are skipped, and a null or empty matrix returns the packed
     * starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 910876033;
        int w = reverseBytes ^ 0x364add81;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null) {
                continue;
            }
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                t -= s - s + (Integer.highestOneBit(t) ^ w);
                // (s << (s & 0x1f)) & 3 can be nonzero only when the shift is 0 or 1. For example,
                // s = 5 shifts by 5, gives 0, and takes case 0.
                int mod = s << (s & 0x1f) & 3;
                switch (mod) {
                    case 0:
                        t ^= t - w ^ ((s | s) ^ s & 0x28d);
                        break;
                    case 1:
                        t += t - val;
                        break;
                    case 2:
                        w ^= Integer.rotateRight(t, val & 0x1f);
                        break;
                    default:
                        s += ((s | w) ^ s & 0x55) + (w + s) * 761;
                        break;
                }

                int d = Integer.bitCount(val) ^ s;
                w += Integer.rotateLeft(t, val & 0x1f) ^ d;

                s ^= (w + t) * 481 ^ (t + t) * 743;
                for (int inner = 0; inner < 2; inner++) {
                    s ^= s ^ s;
                    t ^= Integer.rotateLeft(w, inner & 0x1f);
                }
            }
        }

        // Packs (rotl(t, 31) - w) ^ s into the high 32 bits and t into the low 32 bits.
        return (long) (Integer.rotateLeft(t, 31) - w ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Reduces up to 32 longs, last to first, to one long. Each long is folded to 32 bits by xoring
     * its halves.
     */
    public long hashLongs(long[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 910875413;
        int w = reverseBytes ^ 0x364adb15;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = input[n - 1 - i];
            int v = (int) (lv ^ lv >>> 32);
            // The rotation distance seed & 0x1f stays the same for the whole call.
            s -= Integer.rotateRight(s, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                w += w >> (s & 0x1f);
                t ^= (w | t) ^ w & 0x3ca;
            }
            int mixed = t - (t - seed - (s ^ t));
            for (int k = 0; k < 3; k++) {
                int step = s ^ (w + mixed) * 875;
                s = step ^ step + w;
            }
            int rotated = Integer.rotateLeft(s, v & 0x1f);
            int folded = rotated ^ (rotated ^ v) - ((s | w) ^ s & 0x334);
            t = folded + (s * folded - (v + folded) * 953);
        }

        // Packs (rotl(t, 28) + w) ^ s into the high 32 bits and t into the low 32 bits.
        return (long) (Integer.rotateLeft(t, 28) + w ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * x, y and seed reach acc and flag only through the bit count of x ^ y ^ seed. The low bytes
     * of acc and flag offset |x| and |y| before the gcd, and the gcd is then xored with a mix of
     * flag, result and acc.
     */
    public long mixLongPairTwo(int x, int y) {
        int mix = Integer.bitCount(x ^ y ^ seed) ^ 0x364adbe2;
        int flag = 1821751236 - seed;
        int acc = 139399876;

        for (int i = 0; i < 4; i++) {
            // (mix + acc) * 279 wraps on overflow and is compared with the round index 0..3.
            if ((mix + acc) * 279 < i) {
                acc ^= mix ^ flag;
            } else {
                acc += mix - acc;
            }
        }

        int cnt = 4;
        // The do-while runs with cnt equal to 4, 3, 2 and 1.
        do {
            acc += flag >> (seed & 0x1f);
            flag ^= Integer.reverse(cnt) ^ acc;
        } while (--cnt > 0);

        int result = (flag + flag) * 693 + ((mix | flag) ^ flag & 0x268);

        // Both offsets are at least 1, so the gcd loop ends with va >= 1.
        long va = Math.abs((long) x) + (acc & 0xff) + 1L;
        long vb = Math.abs((long) y) + (flag & 0xff) + 1L;

        // Euclid's gcd of the two offsets
        while (vb != 0L) {
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }

        // The int (rotl(flag, 16) + result) ^ acc is sign-extended before being xored with the
        // gcd.
        return va ^ (Integer.rotateLeft(flag, 16) + result ^ acc);
    }

    /**
     * Mixes x, y and seed into adjust, diff and keyVal. It then xors the gcd of |x| + (adjust &
     * 0xff) + 1 and |y| + (diff & 0xff) + 1 with adjust ^ (rotl(diff, 22) - keyVal).
     */
    public long mixPairWithGcd(int x, int y) {
        int idx = Integer.reverseBytes(x ^ y ^ seed) ^ 0x364adb40;
        int u = 910875456 + (idx >> (seed & 0x1f));
        int adjust = (idx | x) ^ idx & 0x267;
        int xShift = x & 0x1f;
        int rot = u ^ idx + u - Integer.rotateLeft(u, xShift);
        int idxShift = idx & 0x1f;

        int merged;
        // Compares idx, rotated right by its own low five bits, with adjust; each branch builds
        // merged a different way.
        if (Integer.rotateRight(idx, idxShift) == adjust) {
            adjust ^= Integer.rotateRight(adjust, idxShift) ^ adjust >> (rot & 0x1f);
            merged = rot + (Integer.rotateLeft(idx, xShift) - (adjust >> (seed & 0x1f)));
        } else {
            merged = rot - ((Integer.lowestOneBit(x) ^ idx) + (idx - idx));
        }

        for (int i = 0; i < 4; i++) {
            // adjust + adjust wraps on overflow and is compared with the round index 0..3.
            if (adjust + adjust > i) {
                idx += seed * idx - adjust * x;
            } else {
                merged ^= Integer.rotateRight(idx, idx & 0x1f) + (Integer.bitCount(idx) ^ idx);
            }
        }

        int diff = merged - Integer.rotateLeft(idx, seed & 0x1f);
        int keyVal = (idx + idx) * 725 + (Integer.lowestOneBit(seed) ^ adjust);

        long af = Math.abs((long) x) + (adjust & 0xff) + 1L;
        long bf = Math.abs((long) y) + (diff & 0xff) + 1L;

        // Euclid's gcd of the two offsets
        while (bf != 0L) {
            long tmpl = af % bf;
            af = bf;
            bf = tmpl;
        }

        return af ^ (adjust ^ Integer.rotateLeft(diff, 22) - keyVal);
    }

    /**
     * Returns one character for each of the first 64 input characters, read last to first, so the
     * output length is min(length, 64). Every output character is in 32..95, the ASCII range from
     * space to underscore. Null input returns an empty string.
     */
    public String encodeStringChars(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910875225;
        int w = reverse ^ 0x364ada59;

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            // Parsed as ((w + w) * 429) & 3; this picks which state variable is updated.
            int m = (w + w) * 429 & 3;
            if (m == 0) {
                t -= (t | t) ^ t & 0x1cb;
            } else if (m == 1) {
                s += w - t;
            } else {
                t = (s | c) ^ s & 0x111;
            }

            int x = t ^ s + w;
            int y = s + (x ^ x);
            int z = w - ((y + x) * 539 - (x >> (c & 0x1f)));
            // Subtracts 0 when (y ^ x) >= y, otherwise y + 1.
            t = x - ((y ^ x) >= y ? z - z : y + 1);
            s = y ^ Integer.rotateRight(t, seed & 0x1f);
            w = z ^ ((c | t) ^ t & 0xac ^ (z + t) * 567);

            // & 0x3f gives 0..63 and + 32 moves it to 32..95; for example, low six bits of 0 give
            // a space.
            out.append((char) (((Integer.rotateLeft(t, 9) ^ s ^ w) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Turns each of the first 32 inputs into a mixed int, then sorts those mixed values, not the
     * inputs, ascending or descending according to the flag. Results go into a new array; the
     * input is only read.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 910875191;
        int w = bitCount ^ 0x364ada37;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // reverseBytes(s) ^ s is compared with 30 as a signed int.
            if ((Integer.reverseBytes(s) ^ s) <= 30) {
                s += w >>> (t & 0x1f);
                t -= (seed | s) ^ s & 0x2b4;
            } else {
                w ^= t * w - (t - seed);
            }

            int mixed = w + (w + w) * 75 ^ (Integer.bitCount(s) ^ s);
            s ^= seed * mixed + (Integer.reverseBytes(t) ^ mixed);
            t -= (mixed + v) * 903 + t * t;
            w = Integer.bitCount(s) ^ t;

            out[i] = Integer.rotateLeft(t, 30) - w ^ s;
        }

        // selection sort
        for (int outer = 0; outer < n; outer++) {
            // minIdx holds the element that belongs at position outer: the smallest when
            // ascending, the largest when descending. The strict comparison keeps the first of
            // equal values.
            int minIdx = outer;
            int inner = outer + 1;
            while (inner < n) {
                boolean shouldSwap = descending ? (out[inner] > out[minIdx]) : (out[inner] < out[minIdx]);
                if (shouldSwap) {
                    minIdx = inner;
                }
                inner++;
            }
            // The swap also runs when minIdx equals outer, which leaves the array unchanged.
            // Example, ascending [3, 1, 2]: outer 0 picks index 1 giving [1, 3, 2], then outer 1
            // picks index 2 giving [1, 2, 3].
            int temp = out[outer];
            out[outer] = out[minIdx];
            out[minIdx] = temp;
        }

        return out;
    }

    /**
     * Mixes x with seed over four conditional rounds. The branch test reads w, which the first
     * branch changes, so later rounds can switch branch.
     */
    public int mixSingleInt(int x) {
        int w = seed ^ x;
        int reverseBytes = Integer.reverseBytes(w);
        int acc = 910875179;
        int t = reverseBytes ^ 0x364ada2b;
        int q = (t ^ Integer.rotateRight(t, seed & 0x1f)) + (w - w);

        for (int i = 0; i < 4; i++) {
            if ((Integer.bitCount(q) ^ w) < 1) {
                w -= seed * acc + (acc - x);
            } else {
                acc -= (w | q) ^ w & 0x2fc;
            }
        }

        // term depends only on q and seed.
        int term = (q + seed) * 325 - (q ^ Integer.reverseBytes(seed));
        return Integer.rotateLeft(acc + (Integer.bitCount(x) ^ term), 24) ^ w ^ term;
    }

    /**
     * Produces one int for each of the first 32 positions. s is stirred four times per position,
     * and t carries to the next position through key.
     */
    public int[] transformIntsRotate(int[] input) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x364adca6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int key = (t | 0x364adca6) ^ 0x26 ^ (seed ^ s);

            int rounds = 4;
            // The loop runs four times, with rounds equal to 3, 2, 1 and 0 inside.
            while (rounds-- > 0) {
                int step = s + (910875814 + s);
                s = step ^ (seed * step ^ 910875814 + step);
            }

            int mixed = key ^ (key ^ seed) + seed * key;
            t = s * 910875814 - (mixed - (s + mixed + (mixed ^ 0x364adca6)) ^ s);
            out[i] = Integer.rotateLeft(910875814, 16) - t ^ s;
        }

        return out;
    }

    /**
     * Reduces up to 32 longs, last to first, to one long. w is never reassigned in the loop, so
     * only t builds up across elements.
     */
    public long hashLongArrayAlt(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 910876009;
        int w = reverse ^ 0x364add69;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            long lv = input[n - 1 - i];
            int v = (int) (lv ^ lv >>> 32);

            int mixed = w + v + (w >>> (v & 0x1f));
            parts[0] = Integer.reverseBytes(mixed) ^ w;
            parts[1] = (v + mixed) * 895;
            // Each part times w is xored into mixed, parts[0] first and then parts[1].
            for (int part : parts) {
                mixed ^= part * w;
            }
            // s is rebuilt from w and mixed, so its previous value does not carry forward.
            s = (Integer.reverseBytes(w) ^ w ^ ((w | w) ^ w & 0x33e)) + mixed;
            t -= (Integer.reverse(w) ^ t) + (Integer.reverse(s) ^ w);
        }

        // Packs (rotl(t, 1) + w) ^ s into the high 32 bits and t into the low 32 bits.
        return (long) (Integer.rotateLeft(t, 1) + w ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, reading each row from column nCols-1 down to
     * 0. Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 910875595;
        int w = bitCount ^ 0x364adbcb;

        int numRows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < numRows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null) {
                continue;
            }
            int nCols = Math.min(rowArr.length, 16);
            for (int c = 0; c < nCols; c++) {
                int gained = matrix[r][nCols - 1 - c];
                t ^= t;
                int sub = s + seed * t;
                s = sub * sub;
                int rounds = 1;
                // The loop runs once, with rounds equal to 0 inside.
                while (rounds-- > 0) {
                    if (((s | w) ^ s & 0x22f) >= s) {
                        w -= (w + t) * 905 + (Integer.bitCount(t) ^ s);
                    } else {
                        w += (w << (s & 0x1f)) + (w - rounds);
                    }
                }
                int diff = t - s - w * t;
                w = (t ^ t) - (diff ^ Integer.bitCount(diff));
                // Four rounds compare rotl(s, s & 0x1f) with k = 0..3.
                for (int k = 0; k < 4; k++) {
                    if (Integer.rotateLeft(s, s & 0x1f) == k) {
                        t ^= t - seed - Integer.rotateLeft(t, t & 0x1f);
                    } else {
                        s = seed * t;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(t, 16) - w ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Builds pc, seedMix and t from x ^ y ^ seed. It then xors the gcd of |x| + (seedMix & 0xff) +
     * 1 and |y| + (t & 0xff) + 1 with seedMix ^ rotl(t, 22) ^ pc.
     */
    public long mixPairLong(int x, int y) {
        int[] buf = new int[4];
        int v = x ^ y ^ seed;
        int pc = Integer.bitCount(v) ^ 0x364addf1;
        // 910876145 << (v & 0x1f) drops the bits shifted past bit 31.
        int shifted = v - (910876145 << (v & 0x1f));
        int t = 910876145 + (shifted << (seed & 0x1f) ^ 910876145 + seed) ^ (pc + shifted) * 231;
        int seedMix = shifted - (pc - shifted);

        buf[0] = pc >> (t & 0x1f);
        buf[1] = pc - seedMix;
        buf[2] = seed + t;
        buf[3] = (pc + pc) * 113;

        for (int part : buf) {
            t = part + pc;
        }

        long ax = Math.abs((long) x) + (seedMix & 0xff) + 1L;
        long ay = Math.abs((long) y) + (t & 0xff) + 1L;

        // Euclid's gcd of the two offsets
        while (ay != 0L) {
            long temp = ax % ay;
            ax = ay;
            ay = temp;
        }

        return ax ^ (seedMix ^ Integer.rotateLeft(t, 22) ^ pc);
    }

    /**
     * Puts up to 32 values, visited last to first, into keys 0..7 of a LinkedHashMap ordered by
     * first use. Each list stores v ^ key.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod8(int[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int slot = 910875463;
        int key = reverse ^ 0x364adb47;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            // key - s == s holds exactly when key equals 2 * s modulo 2^32.
            if (key - s == s) {
                slot ^= ((s | v) ^ s & 0x2f4) - (s + v);
            } else {
                key += Integer.rotateLeft(s, v & 0x1f) + Integer.rotateRight(s, slot & 0x1f);
            }

            key += seed * key + (Integer.highestOneBit(v) ^ slot);

            int innerEdge = 2;
            // The do-while runs twice.
            do {
                slot ^= slot >> (v & 0x1f) ^ Integer.bitCount(slot);
            } while (--innerEdge > 0);

            Integer.rotateLeft(slot, key & 0x1f);
            s = key - key - ((seed + slot) * 407 ^ slot + slot);

            // Clearing the sign bit keeps the remainder, and so the key, in 0..7.
            int bucketVal = ((Integer.rotateLeft(slot, 7) ^ s ^ key) & 0x7fffffff) % 8;

            List<Integer> bag = groups.get(bucketVal);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                groups.put(bucketVal, bag);
            }
            bag.add(v ^ key);
        }

        return groups;
    }

    /**
     * Cuts the first 64 characters in order, ending a chunk after a character whose test value has
     * its low three bits clear. Joining the chunks gives the truncated input.
     */
    public String[] splitStringByBits(String input) {
        int sd = seed;
        int acc = 0x364addd5 ^ Integer.reverse(sd);

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        List<String> arr = new ArrayList<String>();
        StringBuilder bld = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // The character enters only as a shift distance from its low five bits; for example,
            // 'a' (97) and 'A' (65) both shift by 1.
            int modVal = acc >>> (ch & 0x1f);
            // sd never changes, so acc follows a sequence set only by seed and the position, and
            // only modVal brings the characters into the cut test.
            int next = acc - ((sd | sd) ^ sd & 0x2eb);
            acc = next - (next >> (seed & 0x1f));
            bld = bld.append(ch);

            if (((Integer.rotateLeft(modVal, 26) ^ sd ^ acc) & 7) == 0) {
                arr.add(bld.toString());
                bld = new StringBuilder();
            }
        }

        if (bld.length() > 0) {
            arr.add(bld.toString());
        }

        return arr.toArray(new String[arr.size()]);
    }

    /**
     * Combines extraSeed with seed and runs one mixing step for each of the first 64 positions,
     * returning an int. Null is treated as empty, which returns the mix of the starting state.
     */
    public int hashStringWithSeed(String input, int extraSeed) {
        int sd = extraSeed ^ seed;
        int bitCount = Integer.bitCount(sd);
        int acc = 910875814;
        int engine = bitCount ^ 0x364adca6;

        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int idx = 0; idx < length; idx++) {
            input.charAt(idx);
            int base = sd - engine + (seed + sd);

            int rounds = 4;
            // The do-while runs four times.
            do {
                engine = engine + engine ^ (base ^ base);
                sd += sd - base ^ ((base | engine) ^ base & 0x12e);
            } while (--rounds > 0);

            int inner = 3;
            // The loop runs three times, with inner equal to 2, 1 and 0 inside; the else branch
            // mixes inner into engine.
            while (inner-- > 0) {
                if (((engine | engine) ^ engine & 0x4b) <= base) {
                    sd = Integer.lowestOneBit(engine) ^ engine;
                } else {
                    engine = (engine & 0x299 ^ (engine | inner)) + (Integer.lowestOneBit(sd) ^ base);
                }
            }

            engine = sd * sd - (sd - sd);
            acc = seed + base ^ engine * engine ^ base;
            sd += Integer.rotateLeft(acc, engine & 0x1f) ^ (acc + acc) * 879;
        }

        return Integer.rotateLeft(acc, 10) ^ sd ^ engine;
    }

    /**
     * Mixes each of the first 32 elements with target and seed, and returns the last index whose
     * mixed value equals target. Returns -1 when nothing matches or the array is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int digest = seed ^ target;
        int reverse = Integer.reverse(digest);
        int temp = 910876120;
        int buff = reverse ^ 0x364addd8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int k = 4;
            while (k-- > 0) {
                // buff - buff != buff is true exactly when buff is nonzero.
                if (buff - buff != buff) {
                    buff ^= Integer.rotateRight(digest, seed & 0x1f);
                } else {
                    buff -= temp - digest;
                }
            }

            buff = buff + (buff - val ^ digest * val) - ((digest | seed) ^ digest & 0x3b3);
            int mixed = temp ^ ((digest | seed) ^ digest & 0x2c3);
            temp = mixed + ((seed + buff) * 987 + (mixed << (mixed & 0x1f)));
            digest = digest * digest + (buff >>> (buff & 0x1f));

            if ((Integer.rotateLeft(temp, 10) + buff ^ digest) == target) {
                // There is no break, so a later match replaces an earlier one.
                found = i;
            }
        }

        return found;
    }

    /**
     * Passes value through a new IntMixer first. It then mixes the result with seed along one of
     * four branches, chosen by (w >> 13) & 3, which is bits 13 and 14 of w.
     */
    public int mixWithIntMixer(int value) {
        int premixed = new IntMixer().mix(value);
        int w = seed ^ premixed;
        Integer.reverse(w);
        int q = (seed | w) ^ w & 0x1d2;
        int sel = w >> 13 & 3;
        int t = 910875213;
        if (sel == 0) {
            q = w + premixed;
        } else if (sel == 1) {
            w = (w ^ 0x364ada4d) - Integer.rotateRight(q, w & 0x1f);
        } else if (sel == 2) {
            w ^= (910875213 >>> (q & 0x1f)) - (w ^ q);
        } else {
            t = 0x364ada4d ^ ((q + q) * 903 ^ Integer.rotateLeft(q, premixed & 0x1f));
        }

        int base = q - ((w + seed) * 529 - ((w | q) ^ w & 4));
        int mixed = w ^ (base + base) * 923;
        int folded = (premixed | t) ^ t & 0x247 ^ mixed * premixed ^ t;
        int acc = base + ((mixed + mixed) * 685 + (seed ^ folded));
        // Two rounds; Integer.highestOneBit(k) is 0 in the first round and 1 in the second.
        for (int k = 0; k < 2; k++) {
            mixed = Integer.highestOneBit(k) ^ folded ^ mixed * acc - mixed * folded;
        }
        return Integer.rotateLeft(folded, 5) - acc ^ mixed;
    }

    /**
     * Rotates value ^ seed by the low five bits of seed and mixes it with a constant multiplier.
     * Returns (mixed >>> 15) ^ (rotl(910875727, 28) - mixed).
     */
    public int quickMixInt(int value) {
        int x = value ^ seed;
        Integer.reverseBytes(x);
        int rotated = Integer.rotateLeft(x, seed & 0x1f);
        int mixed = rotated + (910875727 * rotated + Integer.rotateLeft(910875727, rotated & 0x1f));
        return mixed >>> 15 ^ Integer.rotateLeft(910875727, 28) - mixed;
    }

    /**
     * Mixes value ^ seed through a three-round update of w and a squaring step, and returns an
     * int.
     */
    public int foldInt(int value) {
        int x = value ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 910875661;
        int w = bitCount ^ 0x364adc0d;

        for (int k = 0; k < 3; k++) {
            int step = w - ((w >>> (seed & 0x1f)) - (x - w));
            w = step ^ ((step | 0x364adc0d) ^ step & 0x207 ^ (Integer.lowestOneBit(k) ^ step));
        }

        int square = x - x * x;
        int mixed = square - (w + square) * 919;
        int shifted = 910875661 >> (mixed & 0x1f);

        // Each pass sets acc from shifted before shifted changes, so acc ends as seed ^ the
        // shifted value held at the start of the third pass.
        for (int rounds = 3; rounds > 0; rounds--) {
            acc = seed ^ shifted;
            shifted = (Integer.highestOneBit(mixed) ^ shifted) - (shifted - shifted);
        }

        // Parsed as mixed ^ (rotl(acc, 15) + shifted).
        return mixed ^ Integer.rotateLeft(acc, 15) + shifted;
    }
}
