/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, arrays and string
 * maps into scrambled arrays, single digests, lists of packed longs, suffix-keyed count maps,
 * histograms and buckets. Each method copies the seed field and fixed constants into local
 * registers and walks its input, some from the front and some from the back. Per element it
 * updates the registers with shifts, rotations, XORs and wrapping multiplications, then builds
 * each output from a final combination of them. Every method reads seed and none assigns it, and
 * all other mixing state lives in locals. So no result here depends on an earlier call to another
 * method, and calls need no order.
 */
package app.hash71;

import app.hash63.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines; every input is capped to a small
 * fixed length before it is processed.
 */
public final class Mixer {
    /**
     * Every method reads this as a starting register value or a mixing term, and no method assigns
     * it; because it is public and mutable, each result is tied to its value at the moment of the
     * call.
     */
    public int seed = 124721;
    /**
     * Final, so it keeps the value assigned in the constructor for the object's whole life.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps the value from its field initializer.
     */
    public Mixer() {
        salt = 80694210L;
    }

    /**
     * Produces one mixed int per input element and then sorts them. The registers a, x and y carry
     * over from element to element, so each output depends on all earlier elements as well as its
     * own. The sort then drops the input order, so out[i] no longer lines up with in[i].
     */
    public int[] mixAndSort(int[] in, boolean descending) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80695119;
        int y = swapped ^ 0x4cf4f4f;

        // A null array gives length zero and an empty result instead of an exception; e.g. a
        // 40-element array yields 32 outputs.
        int n = in == null ? 0 : Math.min(in.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = a + seed * y;
            // highestOneBit(v) is zero for v = 0 and Integer.MIN_VALUE for every negative v, so
            // all negative inputs look the same to this test.
            if ((Integer.highestOneBit(v) ^ t) == x) {
                int w = x ^ (y ^ t);
                x = w ^ Integer.rotateLeft(w, w & 0x1f) - seed * y;
            } else {
                x -= ((y | t) ^ y & 0x139) + seed * y;
            }
            int u = (t + y) * 103;
            y -= t ^ Integer.highestOneBit(x) ^ u;
            // Java uses only the low five bits of an int shift count, and the mask makes that
            // explicit; e.g. v = 37 shifts x right by 5.
            a = (seed + x) * 291 + (x >>> (v & 0x1f));

            int rounds = 3;
            // Runs exactly three times. The test is re-evaluated on every pass because the else
            // branch changes a and the if branch changes y.
            do {
                if (x - a == 31) {
                    y += x - seed ^ (y ^ v);
                } else {
                    a += y ^ x;
                }
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(x, 9) ^ a ^ y;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Shifts each earlier element that is larger (smaller when descending) one slot to the
            // right until key's place is found; equal values stop the scan. Trace ascending [5, 2,
            // 9]: at i = 1 the 5 moves right and 2 lands at index 0, giving [2, 5, 9]; at i = 2
            // the scan stops at once because 5 > 9 is false.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one character per input character, at most 64, reading the input backwards, so
     * output position 0 derives from the last kept input character. A null text is treated as
     * empty and returns an empty string.
     */
    public String scrambleText(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694459;
        int y = swapped ^ 0x4cf4cbb;

        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            a ^= (seed + y) * 315;
            int t = a << (x & 0x1f) ^ ((y | ch) ^ y & 0x137);
            int u = y + a;
            x = t ^ u * 433 + (a - t);

            // Shifting x left by ch & 0x1f before masking means that any character whose low five
            // bits are 2 or more leaves the low two bits zero and takes case 0. For example, 'A'
            // (65, low five bits 1) shifts by one, so only case 0 or 2 can run. A space (32, low
            // five bits 0) uses x & 3 unshifted.
            switch (x << (ch & 0x1f) & 3) {
                case 0:  a += Integer.reverseBytes(x) ^ x ^ y << (y & 0x1f); break;
                case 1:  x ^= Integer.rotateLeft(a, x & 0x1f) - (y ^ a);      break;
                case 2:  x = (x ^ ch) - (y - y);                               break;
                case 3:  a += x;                                                break;
                default: y ^= u * 551;                                          break;
            }

            // Masking to six bits and adding 32 keeps every output character between 32 and 95,
            // that is, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(x, 24) ^ a ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the longs, last element first, into one 64-bit digest. A null or empty array skips the
     * loop and returns the packing of the initial registers.
     */
    public long digestLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80695091;
        int y = reversed ^ 0x4cf4f33;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = arr[n - 1 - i];
            // XORs the high word into the low one, so both halves of raw affect v; e.g. raw =
            // 0x0000000100000002 gives v = 3.
            int v = (int) (raw ^ raw >>> 32);

            int t;
            // In int arithmetic y + v > y holds when v is positive and the sum does not overflow,
            // or v is negative and it does; v = 0 always takes the else branch.
            if (y + v > y) {
                a ^= y + a;
                t = a * v;
            } else {
                t = (Integer.lowestOneBit(seed) ^ a) - (Integer.reverseBytes(y) ^ y);
            }
            int u = x + t;
            int w = u ^ ((y + u) * 407 ^ a + u);

            for (int k = 0; k < 2; k++) {
                a = a + w ^ ((a | v) ^ a & 0xff);
                w = a - w ^ y + w;
            }

            y -= (w + a) * 559;
            x = w - (a - y + Integer.rotateRight(w, w & 0x1f));
        }

        // Packs two words: the high 32 bits are rotl(x, 8) ^ a ^ y and the low 32 bits are x. The
        // mask is needed because a negative x sign-extends to long and would otherwise flip all
        // the high bits. For example, a high word of 1 with x = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 8) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each value, at most 32, by an integer from 1 to 128 and divides by |x| + 1. Both
     * factors are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite. The divisor is at least 1, so there is never a division by zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x4cf4d91;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, so values that differ only in
            // sign, exponent or upper mantissa give equal bits; e.g. 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = a + (x >> 17 ^ ((0x4cf4d91 | bits) ^ 0x80));
            Integer.bitCount(t);

            for (int k = 0; k < 2; k++) {
                t = x * x;
            }
            int u = t - (seed + 80694673);

            for (int k = 0; k < 2; k++) {
                int w = x + (x - x);
                x = w - (u << (seed & 0x1f) ^ 80694673 >> (w & 0x1f));
            }

            a = u ^ 80694673 + u - (Integer.highestOneBit(bits) ^ x);
            x -= (seed | a) ^ a & 0x3d5;

            // Casting x to double before Math.abs matters because Math.abs on the int
            // Integer.MIN_VALUE stays negative, while the double form becomes 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(80694673, 17) + x ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex suffix taken from the
     * running mix. The registers change with every element, so equal strings at different
     * positions are not guaranteed to share a key.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int a = seed;
        int x = 0x4cf4e3a ^ Integer.reverseBytes(a);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later adds an empty prefix to its key instead of
            // throwing. A non-null element is hashed untrimmed, while its key uses the trimmed
            // text.
            int h = (s == null) ? 0 : s.hashCode();

            int t = (x | h) ^ x & 0x2de;
            a -= x + seed - ((x | a) ^ x & 0x17f);
            // An arithmetic right shift never raises a non-negative value and never lowers a
            // negative one. With a non-zero shift, this branch therefore runs exactly when t is
            // zero or negative, and with a zero shift it always runs.
            if (t >> (seed & 0x1f) >= t) {
                x ^= h;
                t += (a >>> (a & 0x1f)) - Integer.rotateLeft(t, x & 0x1f);
            } else {
                x ^= a;
            }

            switch (x * t & 3) {
                case 0: x ^= a;                           break;
                case 1: x -= seed ^ t;                    break;
                case 2: t ^= (x | t) ^ x & 0x94;          break;
                case 3: a ^= x ^ x;                       break;
                default:
                    t += (a ^ t) + (seed ^ t);
                    break;
            }

            int u = t + ((seed | a) ^ a & 0x1dd);

            // The value masked to 0..31 gives one or two lowercase hex digits, from "0" to "1f";
            // e.g. " ab " with a masked mix of 26 becomes key "ab1a".
            String key = (s == null ? "" : s.trim())
                + Integer.toHexString((Integer.rotateLeft(u, 5) ^ a ^ x) & 0x1f);

            // LinkedHashMap keeps keys in first-seen order; a repeated key only increments its
            // count and keeps its original position.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * k both sets the list length and enters the starting state through y = seed ^ k, so lists for
     * different k begin from different states.
     */
    public List<Long> generateSequence(int k) {
        int y = seed ^ k;
        int reversed = Integer.reverse(y);
        int x = 80694740;
        int z = reversed ^ 0x4cf4dd4;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64; e.g. k = 100 gives 64 entries and k = -3 gives an empty list.
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t = z + ((seed | y) ^ y & 0x188 ^ (Integer.reverseBytes(y) ^ z));
            int u = y ^ x ^ x >>> (x & 0x1f);
            int w = x - (x + x) * 891;

            if ((u ^ w) > t) {
                x = u >> (w & 0x1f);
            } else {
                x = w - ((u | t) ^ u & 0x11b);
            }

            int shift = t & 0x1f;
            y = u ^ t << shift;
            z = t >>> shift;

            // The loop index takes part in choosing the case, so a repeated z can still lead to a
            // different branch at a different position.
            switch ((z ^ i) & 3) {
                case 0:
                    z -= Integer.rotateRight(z, seed & 0x1f) - (x >>> (seed & 0x1f));
                    break;
                case 1:
                    z = z ^ Integer.lowestOneBit(y) ^ z - x;
                    break;
                default:
                    x = (seed | y) ^ y & 0x1c5;
                    break;
            }

            // Same packing as the digests: the high word is rotl(x, 14) ^ y ^ z and the low word
            // is x, masked so that a negative x cannot disturb the high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 14) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same length rule as generateSequence, but here k reaches z only through the bit
     * count of seed ^ k, while y takes seed ^ k directly.
     */
    public List<Long> generateLongs(int k) {
        int y = seed ^ k;
        int ones = Integer.bitCount(y);
        int x = 80694969;
        int z = ones ^ 0x4cf4eb9;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t = y ^ x;
            z += t;
            x ^= t;
            y = Integer.rotateRight(z, y & 0x1f);

            if (z << (seed & 0x1f) == y) {
                z += z + y ^ (Integer.lowestOneBit(seed) ^ y);
                x = y * z;
            } else {
                y -= (seed + y) * 267 - (z ^ x);
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes a single int with a fixed number of steps. k enters through the bit count of seed ^
     * k, which sets y, and again directly in the final (k + u) * 659 term. Two keys with equal bit
     * counts therefore still differ in that last term.
     */
    public int hashInt(int k) {
        int ones = Integer.bitCount(seed ^ k);
        int x = 80694617;
        int y = ones ^ 0x4cf4d59;
        int z = Integer.bitCount(seed) ^ 0x4cf4d59;

        // Three fixed rounds fold y and z into x; neither y nor z changes inside this loop.
        for (int i = 0; i < 3; i++) {
            x ^= y >>> (x & 0x1f) ^ z + x;
        }

        int t;
        // x - x is always zero, so this branch is taken exactly when z is non-zero.
        if (x - x != z) {
            y ^= x;
            t = (seed ^ y) + (z ^ y);
        } else {
            t = x << (seed & 0x1f);
        }

        int u = y - t;
        int w = z - Integer.rotateLeft(z, seed & 0x1f);
        // By operator precedence the rotate amount is (x + (x ^ x)) & 0x1f. The rotated product is
        // added to u before the final XOR with w.
        return Integer.rotateLeft((k + u) * 659 ^ Integer.rotateRight(u, x + (x ^ x) & 0x1f), 15) + u ^ w;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by key ^ seed. Through the carried x and
     * y, each output byte depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int y = key ^ seed;
        int x = 0x4cf4cdd ^ Integer.bitCount(y);

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so m ranges from -128 to 127; an input byte 0xFF enters the
            // arithmetic as -1.
            byte m = b[i];
            int t = (y + x) * 517;

            int u;
            // & binds tighter than ^, so this is x with the bits of 0x1ec cleared. Clearing
            // non-sign bits never increases a value, so the test holds exactly when x has none of
            // those bits set. For example, x = 0x13 shares no bit with 0x1ec and takes the first
            // branch.
            if (((x | x) ^ x & 0x1ec) >= x) {
                x ^= (x + t) * 705 + (x + m) * 15;
                u = t ^ (x ^ x);
            } else {
                u = t - ((Integer.reverseBytes(x) ^ y) + (Integer.bitCount(m) ^ t));
            }

            y += x + m;
            x = u + y;
            int w = u - ((Integer.reverse(x) ^ y) - (x - seed));

            int rounds = 2;
            do {
                if (((x | y) ^ x & 0x3bf) != 6) {
                    y = y - m ^ w + y;
                } else {
                    x -= (y + w) * 537 - (w ^ w);
                }
            } while (--rounds > 0);

            // The byte cast keeps only the low eight bits of the mix.
            res[i] = (byte) (Integer.rotateLeft(w, 13) - x ^ y);
        }
        return res;
    }

    /**
     * Splits the first 64 characters into chunks, reading from the end, so each chunk holds
     * reversed text. Concatenating the returned array gives that prefix reversed.
     */
    public String[] splitChunks(String s) {
        int reversed = Integer.reverse(seed);
        int x = 80695038;
        int y = reversed ^ 0x4cf4efe;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            switch ((y + x) * 197 & 3) {
                case 0:
                    Integer.highestOneBit(seed);
                    break;
                case 1:
                    y += Integer.rotateLeft(x, y & 0x1f);
                    break;
                case 2:
                    x += y ^ ch;
                    break;
                case 3:
                    y += x * ch;
                    break;
                default:
                    x = y + y;
                    break;
            }

            int t = y - (Integer.bitCount(seed) ^ y);
            int u = t - (t + ch) * 109;

            int curVal = Integer.lowestOneBit(seed) ^ x ^ x * seed;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(curVal, k & 0x1f) == k) {
                    curVal = curVal * seed + ((seed | x) ^ x & 0x268);
                } else {
                    curVal = curVal + curVal ^ (Integer.bitCount(curVal) ^ x);
                }
            }

            int w = u - (u - seed - (x - u));
            y = w - (x ^ x ^ w * ch);

            cur.append(ch);

            // A chunk closes after the current character whenever the low three bits of this mix
            // are zero. For "abc" the characters arrive as c, b, a, so a boundary after b gives
            // the chunks "cb" and "a".
            if (((Integer.rotateLeft(x, 17) + y ^ curVal) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the last partial chunk. Empty or null input leaves cur empty, so the result is a
        // zero-length array rather than one empty string.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * out[i] is the XOR of the packed values for elements 0 through i. So out[0] is the first
     * packed value p0, and out[1] = p0 ^ p1.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int ones = Integer.bitCount(a);
        int x = 80694272;
        int y = ones ^ 0x4cf4c00;

        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            x = (y + seed) * 151 + (x ^ (a ^ seed) - (y - seed) ^ seed);
            y -= (a | seed) ^ a & 0x217 ^ x - x;

            switch ((Integer.lowestOneBit(v) ^ y) & 3) {
                case 0: x += x; break;
                case 1: y += a >>> (a & 0x1f); break;
                case 2: x -= ((x | x) ^ x & 0x390) - (x - a); break;
                case 3: x -= x ^ v ^ y - seed; break;
                default: x += v * a; break;
            }

            // High word rotl(x, 9) - y ^ a and low word x. The mask stops sign extension of a
            // negative x from disturbing the high word before the value joins the running XOR.
            acc ^= (long) (Integer.rotateLeft(x, 9) - y ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same capping and insertion sort as mixAndSort but a different register schedule;
     * outputs are sorted, so their positions no longer match the input elements.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80694221;
        int y = reversed ^ 0x4cf4bcd;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a += seed;
            x += Integer.bitCount(x) ^ y;
            int t = (y ^ y) - ((x | x) ^ x & 0x380);
            Integer.lowestOneBit(v);
            int u = t + x;

            for (int j = 0; j < 2; j++) {
                a = Integer.rotateRight(a, a & 0x1f) ^ u * 985;
            }

            // Addition binds tighter than ^, and t ^ t is zero, so y becomes v + a with
            // wraparound; this is where each element enters the carried state.
            y = t ^ t ^ v + a;
            out[i] = Integer.rotateLeft(x, 15) + y ^ a;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, last first, over eleven bins, adding 1 to 4 to one bin per
     * character. The bin total therefore lies between n and 4n, and empty or null input returns
     * eleven zeros.
     */
    public int[] bucketByModulo(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80695116;
        int y = reversed ^ 0x4cf4f4c;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = a - (Integer.rotateRight(a, a & 0x1f) - (x + a) * 919);
            int u = t - ((ch + y) * 837 - (Integer.highestOneBit(t) ^ t));
            int w = y - ((y ^ y) + (u ^ y));
            y = w + w * w;

            int rounds = 4;
            int shift;
            // Makes four passes. The shift is reread from y on each pass, but y does not change
            // inside the loop, so every pass uses the same shift.
            do {
                shift = y & 0x1f;
                int p = x - (x << shift);
                x = p ^ u - p;
            } while (--rounds > 0);

            Integer.bitCount(seed);
            Integer.rotateLeft(y, shift);

            for (int k = 0; k < 4; k++) {
                x += (u | x) ^ u & 0x4d ^ Integer.rotateRight(x, u & 0x1f);
            }

            a = u - (y << (seed & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f));
            // Clearing the sign bit keeps the remainder within 0..10; without the mask, a negative
            // mix would produce a negative index. For example, a masked value of 25 selects bin 3.
            bins[((Integer.rotateLeft(x, 10) ^ a ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * The same length rule applies as in generateSequence: min(max(k, 0), 64) packed longs, with k
     * also mixed into the starting y and z.
     */
    public List<Long> generateRounds(int k) {
        int y = seed ^ k;
        int swapped = Integer.reverseBytes(y);
        int x = 80695126;
        int z = swapped ^ 0x4cf4f56;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t = z + (Integer.bitCount(y) ^ y);
            Integer.bitCount(t);

            // Three rounds of x += 2x * 687, each wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                x += (x + x) * 687;
            }

            // At i = 0 the product with i vanishes, so the first x is simply y + y.
            x = y + y + (t - i - Integer.rotateRight(x, i & 0x1f)) * i;
            z = t ^ Integer.rotateLeft(x, x & 0x1f);

            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 5) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests at most 16 rows of at most 16 columns. Null rows are skipped, and a row shorter than
     * 16 uses its own length, so ragged arrays need no padding.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694445;
        int y = swapped ^ 0x4cf4cad;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Rows are read forward, but each row's kept columns are read from the last
                    // back to the first; e.g. a 20-column row reads indexes 15 down to 0.
                    int v = m[i][cols - 1 - j];

                    int t = x - ((seed | y) ^ y & 0x169 ^ a * seed);
                    // Only the low five bits of each entry act as the shift, so entries that
                    // differ by a multiple of 32 shift alike.
                    int shift = v & 0x1f;
                    int u = t + ((t << shift) - (Integer.reverse(a) ^ a));
                    int w = y + y * y;
                    x = u + (a + a) * 309;
                    y = w ^ (x >>> shift ^ w >>> (x & 0x1f));
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 2) + y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses the same key scheme as tallyStrings, trimmed text plus a one- or two-digit hex suffix,
     * with counts kept in first-seen order, but driven by a different mix.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80695189;
        int y = swapped ^ 0x4cf4f95;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Subtraction binds tighter than &, so the selector is (a - seed) & 3; for the first
            // element a still equals seed, so case 0 runs.
            switch (a - seed & 3) {
                case 0:
                    x += (y | y) ^ y & 0x17;
                    break;
                case 1:
                    y = (h + a) * 529 - (a + x) * 869;
                    break;
                case 2:
                    y = a >> (x & 0x1f);
                    break;
                case 3:
                    x -= y * y;
                    break;
                default:
                    x += h ^ y;
                    break;
            }

            int t = a + ((x ^ a) + (y - y));
            for (int k = 0; k < 2; k++) {
                t -= Integer.lowestOneBit(x) ^ x ^ (t + x) * 825;
            }
            y += (t + x) * 825 - (t ^ x);
            a = t + ((t | t) ^ t & 0x2e7 ^ seed + x);

            String key = (s == null ? "" : s.trim())
                         + Integer.toHexString((Integer.rotateLeft(x, 9) ^ a ^ y) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Digests up to 16 by 16 entries in row-major order and skips null rows. Only the high 32 bits
     * of the result come from the registers; the low word is built from a literal, so it is the
     * same for every input.
     */
    public long digestRows(int[][] m) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x4cf4f3f;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];

                    // Only the low five bits of v choose the rotation of a; the XOR with x is
                    // applied after the addition because + binds tighter than ^.
                    int t = Integer.rotateRight(80695103, 31) + Integer.rotateRight(a, v & 0x1f) ^ x;

                    int rounds = 4;
                    do {
                        a -= 80695103 * t;
                    } while (--rounds > 0);

                    int u = a - (80695103 + seed ^ 0x99e9e7e);
                    x = (Integer.lowestOneBit(seed) ^ 0x4cf4f3f) + ((seed | 0x4cf4f3f) ^ 0x23d) ^ t;
                    a = u ^ ((0x4cf4f3f | u) ^ 0x3f);

                    for (int r = 0; r < 4; r++) {
                        if ((Integer.bitCount(x) ^ a) != a) {
                            a += x + v ^ a - v;
                        } else {
                            x -= Integer.rotateRight(a, r & 0x1f) - (a & 0x1ef ^ (seed | a));
                        }
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(80695103, 5) + x ^ a) << 32 ^ 80695103 & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a mix-derived amount from 1 to 256,
     * and XORs the resulting gcd with a further mix.
     */
    public long gcdStep(int x, int y) {
        int t = x ^ y ^ seed;
        int reversed = Integer.reverse(t);
        int u = reversed ^ 0x4cf4bd9;

        int p = u * seed - (t + 80694233) * 243 ^ reversed;
        int q = Integer.rotateLeft(p, seed & 0x1f) ^ 0x4cf4bd9;
        int r = u + (q + u);
        int lowMix = p - (q & 0x231 ^ (q | q)) + (r - x);
        int highMix = (r + x) * 281;

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 makes both operands positive, so the loop ends
        // and never takes a remainder by zero.
        long g1 = Math.abs((long) x) + (lowMix & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (highMix & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace g1 = 12, g2 = 18: the pairs become (18, 12), (12, 6) and (6, 0), and the next
            // pass returns prev = 6 XORed with the mix.
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the result.
                return prev ^ (lowMix ^ Integer.rotateLeft(highMix, 12) + r);
            }
            g2 = prev % g1;
        }
    }

    /**
     * Another keyed byte mixer with at most 32 bytes. x, y and z carry across bytes, so a change
     * in one input byte can reach every later output byte.
     */
    public byte[] mixBytesKeyed(byte[] b, int key) {
        int y = key ^ seed;
        int swapped = Integer.reverseBytes(y);
        int x = 80694824;
        int z = swapped ^ 0x4cf4e28;

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte m = b[i];
            int t = x ^ (seed ^ y) + (x + m);
            x = t ^ ((z | t) ^ z & 0x1ce ^ t >>> (z & 0x1f));
            z += Integer.rotateLeft(z, m & 0x1f) ^ ((z | z) ^ z & 0x3a5);

            // The loop body runs once, with k = 0, so the first branch is taken only when y is
            // exactly 18.
            for (int rounds = 1; rounds > 0; rounds--) {
                int k = rounds - 1;
                if ((y ^ k) == 18) {
                    y -= Integer.bitCount(m) ^ x;
                } else {
                    y ^= x - z;
                }
            }

            out[i] = (byte) (Integer.rotateLeft(x, 2) ^ y ^ z);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, into one int. Null and empty strings skip the
     * loop and return the combination of the initial registers.
     */
    public int hashText(String s, int key) {
        int y = key ^ seed;
        int reversed = Integer.reverse(y);
        int x = 80694669;
        int z = reversed ^ 0x4cf4d8d;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = z - (y - z);

            for (int k = 0; k < 3; k++) {
                if (((x | k) ^ x & 0xfb) != x) {
                    x -= y - seed ^ ((x | y) ^ x & 0x177);
                } else {
                    // >>= is an arithmetic shift, so a negative t stays negative and tends toward
                    // -1.
                    t >>= x & 0x1f;
                }
            }

            x ^= (y + ch) * 41 ^ (y + x) * 877;
            y += t ^ x;
            z = ((y | ch) ^ y & 0x26a) + ch * y;
        }
        return Integer.rotateLeft(x, 19) + z ^ y;
    }

    /**
     * Uses the same length rule as generateSequence; each entry packs rotl(x, 1) + z ^ y in the
     * high word with x in the low word.
     */
    public List<Long> generateMixed(int k) {
        int y = seed ^ k;
        int ones = Integer.bitCount(y);
        int x = 80695126;
        int z = ones ^ 0x4cf4f56;

        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t = z + Integer.rotateRight(y, y & 0x1f);

            int rounds = 3;
            do {
                if ((x + t) * 17 <= x) {
                    x ^= seed ^ x;
                } else {
                    t -= y ^ rounds;
                }
            } while (--rounds > 0);

            // A new four-element array is built for each element. Its entries act only as shift
            // counts in the loop below, so only their low five bits matter.
            int[] phases = new int[4];
            z = t + ((x | i) ^ x & 0x26b) ^ x - seed;
            phases[0] = Integer.lowestOneBit(y) ^ z;
            phases[1] = Integer.rotateLeft(z, i & 0x1f);
            phases[2] = seed + x;
            phases[3] = y >> (x & 0x1f);

            for (int p = 0; p < 4; p++) {
                x -= (z << (phases[p] & 0x1f)) + ((y | z) ^ y & 0x23a);
            }
            x += y ^ y;
            y -= y * x;

            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 1) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return res;
    }

    /**
     * Maps each element, at most 32, to one mixed int in the same position, unsorted. a, x and y
     * carry over, so out[i] depends on elements 0 through i.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694996;
        int y = swapped ^ 0x4cf4ed4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = y + (((y | v) ^ y & 0x39b) - (x << (y & 0x1f))) + (a + v + x * v) ^ x * a;
            x = Integer.rotateRight(t, x & 0x1f);

            // For non-negative a this compares a shrunken copy of a with 7. A negative a stays
            // negative under >>, so it always passes.
            if (a >> (a & 0x1f) < 7) {
                int u = x ^ v;
                t -= x - t + u;
                a -= (a >>> (x & 0x1f)) + u;
            } else {
                a ^= a << (t & 0x1f);
            }

            y = t ^ a - a - (Integer.highestOneBit(v) ^ t);
            out[i] = Integer.rotateLeft(x, 24) ^ a ^ y;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks in forward order, so concatenating the returned
     * list gives that prefix unchanged. Empty or null input returns an empty list.
     */
    public List<String> splitWords(String s) {
        int swapped = Integer.reverseBytes(seed);
        int x = 80695086;
        int y = swapped ^ 0x4cf4f2e;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int t = (y | y) ^ y & 0xa5;
            x ^= (seed + y) * 309 - t * ch;

            switch (t - t & 3) {
                case 0: y ^= x ^ t; break;
                case 1: x ^= x + ch; break;
                default: x -= Integer.reverseBytes(y) ^ x; break;
            }

            int u = y ^ Integer.rotateRight(x, x & 0x1f);
            int w = u - (Integer.rotateLeft(u, seed & 0x1f) ^ seed + t);
            int mix = t ^ (Integer.highestOneBit(t) ^ x);
            y = w ^ (x ^ x);

            cur.append(ch);

            // A chunk closes whenever the low three bits of this mix are zero; any trailing
            // characters are added after the loop.
            if (((Integer.rotateLeft(x, 17) + y ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Uses the same length rule as generateSequence; the walk state x, y and z carries from entry
     * to entry, and each entry is packed with x in its low word.
     */
    public List<Long> generateWalk(int k) {
        int y = seed ^ k;
        int ones = Integer.bitCount(y);
        int x = 80694215;
        int z = ones ^ 0x4cf4bc7;

        List<Long> r = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            // z >> (z & 0x1f) shifts z by its own low five bits; a negative z stays negative.
            int t = (y & 0x3d5 ^ (y | i)) + (z >> (z & 0x1f));
            int u = z * t;
            y = t + t * t;
            z = u + ((u + x) * 661 ^ (Integer.bitCount(x) ^ x));

            if ((Integer.reverse(y) ^ z) < z) {
                x -= x * z - (x + x) * 723;
                z -= (y | x) ^ y & 3;
            } else {
                y -= Integer.rotateLeft(x, x & 0x1f) - (z + x) * 601;
            }

            r.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return r;
    }

    /**
     * Hashes a single int with a fixed sequence of steps. k enters through y = seed ^ k and again
     * directly in cases 0 and 1 of the switch.
     */
    public int mixCode(int k) {
        int y = seed ^ k;
        int x = 0x4cf4d41 ^ Integer.bitCount(y);
        int z = y - (y + x);
        int t = z * x;

        switch (((z | t) ^ z & 0xdc) & 3) {
            case 0: z = t - k; break;
            case 1: x += (x >>> (k & 0x1f)) - (z - x); break;
            case 2: x -= (t << (z & 0x1f)) - (seed ^ z); break;
            default: x += t + seed - (seed + x) * 799; break;
        }

        int u = x * z ^ z;
        int w = u + u ^ (seed ^ u);

        for (int steps = 0; steps < 2; steps++) {
            // p XORs u with its byte-reversed form, so each of the two rounds lets high and low
            // bytes of u affect w.
            int p = Integer.reverseBytes(u) ^ u;
            w += p + ((w | seed) ^ w & 0x1f2);
            u -= ((w | seed) ^ w & 0x136) - (Integer.reverseBytes(w) ^ w);
        }
        return u ^ Integer.rotateLeft(w, 12) + x;
    }

    /**
     * Uses the same bounds as scaleDoubles: each value times an integer from 1 to 128, over |y| +
     * 1. So signs, zeros, NaN and infinities carry through, and the divisor is never zero.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int ones = Integer.bitCount(a);
        int x = 80694897;
        int y = ones ^ 0x4cf4e71;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = y ^ x;
            int shift = bits & 0x1f;

            // Subtraction binds tighter than >>>, so this is (a - 2t) >>> shift. Any non-zero
            // shift leaves a non-negative.
            a = a - (t + t) >>> shift;

            // y ^ y is zero, so this tests whether x is non-negative.
            if ((y ^ y) <= x) {
                a ^= Integer.rotateRight(y, seed & 0x1f);
                x += x * y + (y ^ a);
            } else {
                x -= Integer.highestOneBit(a) ^ a;
            }

            y -= ((x | a) ^ x & 0x19b) - Integer.rotateRight(x, shift);

            // As in scaleDoubles, the cast to double comes before Math.abs, so y =
            // Integer.MIN_VALUE gives a positive divisor.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 29) ^ a ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one. x and y meet symmetrically in t, but only x also supplies the
     * shift count for w, so swapping the arguments changes that shift.
     */
    public int combineInts(int x, int y) {
        int t = y ^ x ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x4cf4d8f;
        int w = u >>> (x & 0x1f) ^ 0x4cf4d8f;
        int p = t ^ ((u | w) ^ u & 0xc7);

        // Each round sets w to 3w - (p - u), wrapping on overflow; e.g. w = 1 with p = u gives 3,
        // 9, 27, 81.
        for (int k = 0; k < 4; k++) {
            w += w + w - (p - u);
        }

        return Integer.rotateLeft((p - w ^ seed * p) - Integer.rotateLeft(p, p & 0x1f), 3) - u ^ p;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + key text + the hex form of a full 32-bit mix, and each value is kept as text.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80694327;
        int y = reversed ^ 0x4cf4c37;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; the input map is only read, never modified.
        if (m == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same applies to null
            // values below.
            String k = String.valueOf(e.getKey());

            int[] ops = new int[3];
            int t = x + (a + a) * 867;
            int u = a + (y + a);
            x = t - (seed * y + (Integer.highestOneBit(t) ^ y));
            ops[0] = seed * x;
            ops[1] = x ^ u;
            ops[2] = (x + x) * 871;

            for (int i = 0; i < 3; i++) {
                y = y ^ y ^ Integer.rotateLeft(x, ops[i] & 0x1f);
            }

            a = u + (Integer.lowestOneBit(u) ^ x);

            // toHexString treats the mix as unsigned and gives 1 to 8 hex digits. If two entries
            // produce the same key, the later value replaces the earlier one, and the key keeps
            // its first position.
            out.put(
                pre + k + Integer.toHexString(Integer.rotateLeft(x, 13) - y ^ a),
                String.valueOf(e.getValue())
            );
        }
        return out;
    }

    /**
     * Uses the same key scheme as tallyStrings: trimmed text plus a hex suffix from 0 to 1f,
     * counted in first-seen order, under its own register schedule.
     */
    public Map<String, Integer> countWithSuffix(String[] arr) {
        int a = seed;
        int ones = Integer.bitCount(a);
        int x = 80695057;
        int y = ones ^ 0x4cf4f11;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            a ^= (x | a) ^ x & 0x6a;

            switch ((x + seed) * 161 & 3) {
                case 0: a += (a + a) * 73 - (Integer.reverseBytes(x) ^ a); break;
                case 1: y += h ^ x; break;
                default: x ^= seed * x; break;
            }

            // Comparison after subtraction is subject to int wraparound, so a - seed may overflow
            // before it is compared with y.
            if (a - seed <= y) {
                x ^= y + seed;
                a -= seed * y;
            } else {
                y -= Integer.rotateLeft(a, seed & 0x1f) ^ (x ^ y);
            }

            x -= y * x;
            y -= (a ^ a) + (x + x) * 887;

            String key = (s == null ? "" : s.trim())
                         + Integer.toHexString((Integer.rotateLeft(x, 23) - y ^ a) & 0x1f);

            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return freq;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest, in forward order unlike digestLongs. Each
     * value's high word is XORed into its low word first.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80694951;
        int y = reversed ^ 0x4cf4ea7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = arr[i];
            int v = (int) (raw ^ raw >>> 32);

            int t = a ^ ((a | v) ^ a & 0x3c5) + x * y;
            int u = t + ((t << (seed & 0x1f)) + (x + y));

            switch (y + v & 3) {
                case 0: u = (Integer.reverseBytes(y) ^ y) - (u + seed) * 387; break;
                case 1: y -= v + x; break;
                default: x = Integer.rotateLeft(x, seed & 0x1f); break;
            }

            // Two rounds with k = 1 and then k = 0; in the else branch, the second round adds y *
            // 0 and leaves x unchanged.
            for (int rounds = 2; rounds > 0; rounds--) {
                int k = rounds - 1;
                if ((x + seed) * 495 > y) {
                    y ^= Integer.rotateLeft(x, seed & 0x1f) ^ u + y;
                } else {
                    x += y * k;
                }
            }

            a = x + y;
            x ^= ((a | x) ^ a & 0x39e) - ((seed | y) ^ y & 0x21);
        }

        return (long) (Integer.rotateLeft(x, 26) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes a single int with no input loop. k enters through seed ^ k, through the shift count k
     * & 0x1f, and as a multiplier in t2.
     */
    public int mixSingle(int k) {
        int y = seed ^ k;
        Integer.bitCount(y);

        int stage0 = Integer.rotateLeft(80694501, y & 0x1f) ^ ((y | k) ^ y & 0x2ad);
        int shift = k & 0x1f;
        int rotated = Integer.rotateRight(80694501, shift);

        int rounds = 3;
        // Three passes with rounds = 3, 2, 1, so stage0 is added three, two and then one times.
        do {
            rotated = (rotated ^ Integer.lowestOneBit(rotated)) + ((0x4cf4ce5 | k) ^ 0x84) + stage0 * rounds;
        } while (--rounds > 0);

        int t2 = 80694501 + stage0 * k;
        int stage1;
        // rotated - stage0 >= rotated holds when stage0 is zero or negative and the subtraction
        // does not overflow, or when stage0 is positive and the subtraction wraps.
        if (rotated - stage0 >= rotated) {
            stage0 += rotated >>> shift;
            stage1 = t2 ^ ((t2 | rotated) ^ t2 & 0x21c) - (k ^ rotated);
        } else {
            stage1 = Integer.rotateLeft(stage0, stage0 & 0x1f) + ((t2 | t2) ^ t2 & 0x33a);
        }

        int hash = (stage0 | rotated) ^ rotated & 0x1aa;
        return Integer.rotateLeft(stage1, 14) - rotated ^ hash;
    }

    /**
     * Returns running sums of packed longs, one per input value: out[i] is the sum of the packed
     * values for elements 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80694366;
        int y = reversed ^ 0x4cf4c5e;

        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += y + y ^ a - a;
            y -= a & 0x1cf ^ (a | x);
            a = (seed | y) ^ y & 0x3a8;

            for (int j = 0; j < 2; j++) {
                y = seed * x;
            }
            for (int j = 0; j < 3; j++) {
                y ^= ((a | x) ^ a & 0x187) + (y + x);
                x ^= x ^ y;
            }

            // Long addition wraps modulo 2^64, so the running sum never fails on overflow.
            acc += (long) (Integer.rotateLeft(x, 12) ^ a ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints through a chain of dependent steps. p also feeds the shift counts, so
     * swapping p and q generally changes the path.
     */
    public int mixPair(int p, int q) {
        int[] shifts = new int[3];
        int t = q ^ p ^ seed;
        int u = Integer.reverse(t) ^ 0x4cf4f0a;
        int w = t + (t + 80695050 ^ t >>> (p & 0x1f));

        shifts[0] = Integer.highestOneBit(p) ^ w;
        shifts[1] = 0x4cf4f0a ^ p;
        shifts[2] = u ^ w;

        // Each round multiplies w by u and adds w shifted by the low five bits of one precomputed
        // entry, wrapping on overflow.
        for (int k = 0; k < 3; k++) {
            w = w * u + (w >>> (shifts[k] & 0x1f));
        }

        int opA = p ^ w ^ 0x4cf4f0a;
        int opB = u - ((seed + w) * 969 ^ ((w | opA) ^ w & 0x1aa));
        int c = opB - (opB - w);
        int d = w - (opA + w);

        int guard = 4;
        // Runs four times, with guard 4, 3, 2, 1 giving the shift count in the else branch.
        do {
            if (d * opA <= opA) {
                c -= opA >> (opA & 0x1f);
            } else {
                opA += c * d - (c >>> (guard & 0x1f));
            }
        } while (--guard > 0);

        return Integer.rotateLeft(opA, 6) ^ d ^ c;
    }

    /**
     * Uses the same key scheme as tallyStrings, with the string hash also supplying the shift
     * count that drives the register updates.
     */
    public Map<String, Integer> countPrefixed(String[] arr) {
        int a = seed;
        int x = 0x4cf4cf2 ^ Integer.reverse(a);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int shift = h & 0x1f;
            int t = (a >> shift) + ((a | a) ^ a & 0xb);
            int u = t + ((t >> shift) - (t - x));
            int w = a ^ Integer.rotateRight(x, shift);
            a = w ^ w * w;
            int mix = (h + a) * 879 + (Integer.bitCount(u) ^ u);

            for (int k = 0; k < 2; k++) {
                // The ternary chooses, per round, between a shifted x and a sum built from x and
                // a; the conditional binds more loosely than the comparison, so the comparison is
                // evaluated first.
                mix -= a >> (a & 0x1f) < x ? x >> (x & 0x1f) : x + a - (Integer.lowestOneBit(k) ^ a);
            }

            String suffix = Integer.toHexString((Integer.rotateLeft(mix, 14) - x ^ a) & 0x1f);
            String key = (s == null ? "" : s.trim()) + suffix;

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Hashes a single int. Cases 1 and 2 fall through to break and change nothing, so only cases 0
     * and 3 alter u or y before the final mix.
     */
    public int mixValue(int k) {
        int y = seed ^ k;
        int t = Integer.reverseBytes(y) ^ 0x4cf4c37;
        int u = Integer.rotateLeft(y, seed & 0x1f) - (80694327 - y);

        switch ((Integer.bitCount(t) ^ u) & 3) {
            case 0: u = (t & 0x34b ^ (t | k)) - (seed ^ u); break;
            case 1:
            case 2: break;
            default: y -= Integer.rotateRight(t, k & 0x1f) ^ (t ^ k); break;
        }

        int w = u - (Integer.rotateLeft(y, seed & 0x1f) + (k ^ u));
        return Integer.lowestOneBit(y) ^ y ^ (y ^ Integer.rotateLeft(w, 14));
    }

    /**
     * Maps each element, at most 32, to one mixed int in its own position; x, y and a carry
     * between elements.
     */
    public int[] mixSequence(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694990;
        int y = swapped ^ 0x4cf4ece;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            x = (x + (Integer.rotateLeft(y, a & 0x1f) - (y ^ a))) * y + (y - a);
            a = a + (x + a) * 673 ^ x * v;

            // Runs once with k = 0. When a and y have opposite signs, y drops by a ^ a, which is
            // zero; otherwise a grows by y.
            for (int rounds = 1; rounds > 0; rounds--) {
                int k = rounds - 1;
                if ((a ^ y) < k) {
                    y -= a ^ a;
                } else {
                    a += y - k + y * k;
                }
            }

            switch ((Integer.reverseBytes(seed) ^ y) & 3) {
                case 0: x ^= (a + a) * 731 + (x << (a & 0x1f)); break;
                case 1: y -= (v | y) ^ y & 0x37a ^ a * v; break;
                case 2: x += y + x + (x >>> (seed & 0x1f)); break;
                default: y = (y + a) * 957; break;
            }

            y = (y + x) * 497 + ((x | x) ^ x & 0x16d);
            out[i] = Integer.rotateLeft(x, 10) - y ^ a;
        }
        return out;
    }

    /**
     * Like prefixEntries, it builds keys from prefix + key text + the hex of a 32-bit mix, and
     * here the key's own hashCode also feeds that mix. Keys that collide keep the later value.
     */
    public Map<String, String> hashEntries(Map<String, String> m, String prefix) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x4cf4c24;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = a ^ ((0x4cf4c24 | x) ^ 4) + x * x;
            int u = (t ^ t - seed) + (Integer.lowestOneBit(80694308) ^ 0x4cf4c24);
            x += x >>> (x & 0x1f) ^ x >> (seed & 0x1f);
            int w = u ^ Integer.rotateLeft(x, u & 0x1f);

            // w and h do not change inside this loop, so all four passes assign the same value to
            // x.
            for (int j = 0; j < 4; j++) {
                x = (w ^ h) + ((w | 0x4cf4c24) ^ w & 0x1f0);
            }

            if ((x + h) * 669 == x) {
                x ^= x - w;
                a = w - (w >> (x & 0x1f));
            } else {
                a = w ^ (Integer.highestOneBit(h) ^ 0x4cf4c24);
            }

            out.put(
                pre + k + Integer.toHexString(Integer.rotateLeft(80694308, 9) + x ^ a),
                String.valueOf(e.getValue())
            );
        }
        return out;
    }

    /**
     * Groups each element, at most 32, into one of twelve buckets by a running mix. Only buckets
     * that receive an element appear as keys, in first-use order.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 80694600;
        int y = reversed ^ 0x4cf4d48;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int[] seedVals = new int[4];
            int v = arr[i];

            int t = y + a;
            x ^= t ^ t * 561;
            int u = a ^ ((a + v) * 223 ^ (a + a) * 711);
            seedVals[0] = x + y;
            seedVals[1] = (y | u) ^ y & 0x13f;
            seedVals[2] = u * x;
            seedVals[3] = u - y;

            for (int g = 0; g < 4; g++) {
                y ^= (seed + u) * 191 ^ seedVals[g] + x;
            }

            int rounds = 4;
            do {
                if ((x + u) * 653 == 15) {
                    y *= y;
                } else {
                    y += Integer.reverseBytes(x) ^ u;
                }
            } while (--rounds > 0);

            a = u - y ^ (seed + y) * 337;

            // Masking the sign bit keeps the bucket in 0..11; e.g. a masked value of 30 goes to
            // bucket 6.
            int bucket = ((Integer.rotateLeft(x, 29) + y ^ a) & 0x7fffffff) % 12;

            // Creates the list the first time a bucket is hit. Boxed Integer keys compare by
            // value, so later lookups find it.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // Stores v ^ y rather than v, so the lists hold mixed values and not the original
            // elements.
            lst.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Another keyed byte mixer with at most 32 bytes. extra ^ seed starts y, and base, c and y
     * carry across bytes.
     */
    public byte[] mixBytesWithSeed(byte[] b, int extra) {
        int y = extra ^ seed;
        int reversed = Integer.reverse(y);
        int base = 80694902;
        int c = reversed ^ 0x4cf4e76;

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte m = b[i];

            int t = c - ((Integer.bitCount(m) ^ y) + (c >>> (base & 0x1f)));

            // Three passes with k = 2, 1, 0. base changes only when t * base equals k, and t
            // changes on every other pass.
            for (int j = 3; j > 0; j--) {
                int k = j - 1;
                if (t * base != k) {
                    t ^= t - seed;
                } else {
                    base = base & 0x315 ^ (base | base);
                }
            }

            y -= Integer.lowestOneBit(t) ^ y ^ y >> (m & 0x1f);
            c = t ^ Integer.rotateRight(base, seed & 0x1f) ^ (Integer.reverse(y) ^ base);
            base ^= seed * c + m * c;

            out[i] = (byte) (Integer.rotateLeft(base, 10) ^ y ^ c);
        }
        return out;
    }

    /**
     * Digests up to 32 longs in forward order into one 64-bit value. Each long is folded to an int
     * inline, high word XOR low word.
     */
    public long chainLongs(long[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694540;
        int y = swapped ^ 0x4cf4d0c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = arr[i];
            int shift = a & 0x1f;
            x ^= x >>> shift;

            Integer.highestOneBit(y);

            y = (Integer.rotateLeft(a, shift) ^ (Integer.reverseBytes(seed) ^ x))
                    + ((a + x) * 657 - (a - (int) (raw ^ raw >>> 32)));

            if ((y ^ seed) < x) {
                a ^= a + a;
            } else {
                y += (seed | a) ^ a & 0x2ea ^ x - a;
            }
        }

        return (long) (Integer.rotateLeft(x, 6) + y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, last to first, with an extra key. The switch selector depends on
     * x, so each character's branch follows from the characters processed before it.
     */
    public int hashStringSeeded(String s, int seedExtra) {
        int y = seedExtra ^ seed;
        int ones = Integer.bitCount(y);
        int x = 80694465;
        int z = ones ^ 0x4cf4cc1;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = (y ^ ((z | x) ^ z & 0x2a8))
                    + (Integer.rotateRight(z, ch & 0x1f) - ((x | ch) ^ x & 0x3dc));

            switch ((x ^ seed) & 3) {
                case 0: x -= ch * t; break;
                case 1: t = Integer.rotateRight(x, t & 0x1f) ^ (Integer.highestOneBit(seed) ^ z); break;
                case 2: x -= Integer.rotateRight(x, seed & 0x1f) + ch * t; break;
                case 3: x ^= t - x ^ (z ^ t); break;
                default: t += t - t; break;
            }

            // Mixing z into x after the switch means x changes for every character, whichever case
            // ran.
            x ^= z;
            int u = t ^ (Integer.highestOneBit(t) ^ x) + (Integer.reverseBytes(seed) ^ x);

            for (int k = 0; k < 2; k++) {
                if (((u | x) ^ u & 0x7a) < x) {
                    int w = (seed + x) * 979;
                    z = z ^ Integer.bitCount(u) ^ w;
                } else {
                    z += (z | x) ^ z & 0xb ^ z - z;
                }
            }

            y = u ^ Integer.rotateRight(z, u & 0x1f);
        }
        return Integer.rotateLeft(x, 4) - z ^ y;
    }

    /**
     * Spreads up to 64 characters, last first, over five bins, adding 1 to 4 per character. An
     * empty or null string returns five zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int x = Integer.bitCount(a) ^ 0x4cf4d3f;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] h = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t;
            if ((x + a) * 591 != ch) {
                a -= a * 80694591;
                t = x + (a - x);
            } else {
                // x >> 31 is 0 for non-negative x and -1 for negative x.
                t = x >> 31 ^ (x + 80694591) * 875;
            }

            int u = (t - (t * 80694591 ^ (Integer.reverse(a) ^ a)) + a) * 17;
            x = u - ((0x4cf4d3f | u) ^ 6 ^ 80694591 >> (seed & 0x1f)) + ((ch | 0x4cf4d3f) ^ 0xe);

            // Masking the sign bit keeps the index in 0..4; e.g. a masked value of 13 goes to bin
            // 3.
            h[((Integer.rotateLeft(80694591, 13) ^ a ^ x) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return h;
    }

    /**
     * Groups elements, at most 32, into four buckets and stores v ^ y.
     */
    public Map<Integer, List<Integer>> bucketByHashMod4(int[] arr) {
        int a = seed;
        int ones = Integer.bitCount(a);
        int x = 80694643;
        int y = ones ^ 0x4cf4d73;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads from the end, so each bucket's list holds its values in reverse input order.
            int v = arr[n - 1 - i];

            int t;
            if (x - x < a) {
                t = y - (((seed | a) ^ a & 0x2e3) - (a + x));
                a = (x + t) * 783 ^ (Integer.highestOneBit(v) ^ t);
            } else {
                t = y + (y - v ^ (Integer.highestOneBit(seed) ^ x));
            }

            int u = a + (x >> (a & 0x1f));
            x ^= (u | v) ^ u & 0x61;

            for (int k = 0; k < 3; k++) {
                u += (x >>> (t & 0x1f)) - (t + x);
            }

            y = t ^ (u ^ v);
            a = (u + y) * 675 ^ (Integer.bitCount(y) ^ u);

            // For a non-negative value, % 4 equals its low two bits, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(x, 14) + y ^ a) & 0x7fffffff) % 4;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters in forward order with an extra key. x is recomputed from u alone
     * on each character, and z from t and u.
     */
    public int hashCharsSeeded(String s, int extra) {
        int y = extra ^ seed;
        int ones = Integer.bitCount(y);
        int x = 80695115;
        int z = ones ^ 0x4cf4f4b;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int t = z + ((Integer.reverse(seed) ^ z) - (Integer.highestOneBit(y >> (ch & 0x1f)) ^ y));
            int u = seed ^ t ^ t - ch;

            switch ((Integer.reverseBytes(y) ^ y) & 3) {
                case 0: t += Integer.reverseBytes(y) ^ y; break;
                case 1: y -= Integer.reverseBytes(ch) ^ t; break;
                case 2: u -= y - ch ^ Integer.rotateLeft(t, seed & 0x1f); break;
                case 3: u = u * y ^ Integer.rotateRight(y, y & 0x1f); break;
                default: u += u ^ u; break;
            }

            z = t - ((t | u) ^ t & 0x331);
            x = u - (seed * u ^ u * u);
        }

        return Integer.rotateLeft(x, 13) + z ^ y;
    }

    /**
     * Groups elements, at most 32, into eight buckets and stores each value XORed with base.
     * Buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIndexed(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int c = 80694785;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int base = a - (c + c);
            int shift = a & 0x1f;
            int t = a - (Integer.rotateRight(a, shift) + (base >> shift));
            a = t - ((t | v) ^ t & 0x2ca);

            switch (c >> (base & 0x1f) & 3) {
                case 0:  a -= c * c; break;
                case 1:  c += (Integer.reverse(c) ^ a) + (seed + c); break;
                case 2:  a = (a + v) * 71 - (a >>> (seed & 0x1f)); break;
                default: c ^= c - v; break;
            }

            // The masked value % 8 keeps its low three bits, so the bucket is 0..7.
            int bucket = ((Integer.rotateLeft(c, 3) - base ^ a) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ base));
        }
        return buckets;
    }

    /**
     * Creates a new MixHasher4 on every call and passes k through its rehashInt. That result is
     * then combined with seed and mixed locally, so the output depends on that helper as well as
     * seed.
     */
    public int mixWithHelper(int k) {
        int hashed = new MixHasher4().rehashInt(k);
        int b = seed ^ hashed;
        Integer.reverseBytes(b);

        int rotated = Integer.rotateRight(b, b & 0x1f);
        int a = b + (Integer.rotateRight(rotated, hashed & 0x1f) - (rotated - hashed));

        int c = 80694882;
        // Four rounds. c gains a value derived from a, which does not change here, and rotated is
        // XORed with a rotation of itself.
        for (int iter = 0; iter < 4; iter++) {
            c += (a | a) ^ a & 0x27;
            rotated ^= Integer.rotateLeft(rotated, rotated & 0x1f);
        }

        if ((Integer.lowestOneBit(hashed) ^ c) < c) {
            c = c - (rotated + c) - seed - ((seed | rotated) ^ rotated & 0x3a9);
        } else {
            a = (Integer.bitCount(c) ^ rotated) - (Integer.reverseBytes(a) ^ rotated);
        }

        int d = rotated + seed * c;
        return Integer.rotateLeft(c, 15) + d ^ a;
    }

    /**
     * Maps each element, at most 32, to one mixed int. Each element is XORed into x with a before
     * the rounds, so x carries across elements.
     */
    public int[] mixRounds(int[] arr) {
        int a = seed;
        int x = 0x4cf4f4f ^ Integer.bitCount(a);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            x ^= arr[i] ^ a;

            int c = (a + seed) * 101 + (seed + x) * 767;

            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(x) ^ x) >= 13) {
                    x -= Integer.reverseBytes(seed) ^ a ^ x * seed;
                } else {
                    c -= Integer.rotateRight(c, seed & 0x1f) ^ x << (c & 0x1f);
                }
            }

            int t = a - ((c | a) ^ c & 0x2d6) - (seed + c);
            a = t ^ c >>> (t & 0x1f);

            out[i] = Integer.rotateLeft(c, 30) ^ a ^ x;
        }
        return out;
    }

    /**
     * Groups elements, at most 32, last first, into six buckets, storing v ^ y. Within a bucket,
     * values are in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80695030;
        int y = swapped ^ 0x4cf4ef6;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            y += a ^ x;

            if (x - y > 9) {
                int t = y ^ x * seed;
                y = t - (t << (seed & 0x1f));
            } else {
                x -= (x + y) * 693;
            }

            int u = a - (a * y ^ x + x);
            // seed ^ y is negative exactly when seed and y differ in their sign bits.
            if ((seed ^ y) < 0) {
                x ^= (x >> (u & 0x1f)) + x * u;
            } else {
                u ^= y * y ^ (y ^ x);
            }

            a = u - (u ^ x);

            // The masked value % 6 gives buckets 0..5; e.g. 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(x, 6) ^ a ^ y) & 0x7fffffff) % 6;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Spreads up to 64 positions over three bins, adding 1 to 4 per position. An empty or null
     * string returns three zeros.
     */
    public int[] triadHistogram(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int x = 80694255;
        int y = swapped ^ 0x4cf4bef;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] h = new int[3];

        for (int i = 0; i < n; i++) {
            str.charAt(i);

            x -= Integer.reverse(y) ^ a;
            // Nothing in the loop assigns a, so it stays equal to seed, and y is seed shifted left
            // by the low five bits of x.
            y = a << (x & 0x1f);

            // Clearing the sign bit keeps the index in 0..2, and (y & 3) + 1 gives an increment of
            // 1 to 4.
            h[((Integer.rotateLeft(x, 4) - y ^ a) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return h;
    }
}
