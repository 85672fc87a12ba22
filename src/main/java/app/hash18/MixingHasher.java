/*
 * Turns ints, int and long arrays, strings, byte arrays, string maps and string arrays into mixed
 * ints, longs, arrays, chunk lists, bucket maps and printable strings, with every result keyed by
 * the salt field. Each public method is independent: it seeds local state from fixed constants and
 * the salt, runs xor, add, multiply, shift and rotate rounds over the input, and packs the final
 * state into its return type. Null input counts as empty, arrays are capped at 32 elements,
 * strings at 64 characters and sequence counts at 64. No method writes the salt or the mask, so
 * calls may come in any order, but changing the salt changes every later result.
 */
package app.hash18;

import app.hash79.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing functions that turn integers, arrays, strings, byte blobs and maps
 * into diffused outputs. All of them are keyed by {@code mixSalt}.
 */
public final class MixingHasher {
    /**
     * Public and mutable; methods read it at call time and some re-read it inside their loops, so
     * a new value takes effect on the next call, and any stored output from the old value will not
     * match a new run.
     */
    public int mixSalt = 880409;

    /**
     * Final, so its value is fixed once the constructor has run and cannot change for the life of
     * the instance.
     */
    public final long mixMask;

    public MixingHasher() {
        mixMask = 897858822L;
    }

    /**
     * Folds both arguments and the salt into x with xor, so (a, b) and (b, a) start from the same
     * x; the later term k + a uses a alone, which makes the final result depend on argument order.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ mixSalt;
        int bits = Integer.bitCount(x);
        int k = 897859745;
        int t = bits ^ 0x358440a1;
        // The rotation distance x & 0x1f keeps the shift in 0..31, so every bit pattern of x gives
        // a valid rotation.
        int y = t - Integer.rotateLeft(t, x & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Because minus binds tighter than xor, the right side parses as (x - x) ^ (y ^
            // 0x358440a1), and the next line's y ^ y ^ (...) parses as (y ^ y) ^ (...); both
            // rounds therefore take their new value from the other variable.
            x += x - x ^ (y ^ 0x358440a1);
            y = y ^ y ^ (Integer.reverse(x) ^ x);
        }
        // Operator precedence makes this (x | y) ^ (x & 0x347); the multiplication by the constant
        // wraps silently in 32-bit arithmetic.
        int z = x + (((x | y) ^ x & 0x347) - 897859745 * x);
        int br = 4;
        // Post-decrement runs the body exactly four times, with br equal to 3, 2, 1 and 0 inside
        // it.
        while (br-- > 0) {
            // The product wraps on overflow, so the test is made on the wrapped signed value and
            // may pick either branch for large inputs.
            if ((z + y) * 681 >= 15) {
                z ^= (k + a) * 223;
            } else {
                k = k + z ^ (Integer.reverseBytes(z) ^ y);
            }
        }
        // Parses as (rotateLeft(...) - y) ^ z, because the subtraction is applied before the xor.
        return Integer.rotateLeft(y - k - (z ^ k) ^ k, 10) - y ^ z;
    }

    /**
     * Returns a running xor: acc[i] is the xor of the per-element longs for elements 0..i, so each
     * entry depends on every earlier element. A null or empty array gives an empty result.
     */
    public long[] hashLongArray(int[] values) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897858949;
        int y = reversed ^ 0x35843d85;
        // Elements past index 31 are ignored; an input of 40 ints gives a 32-entry result.
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] acc = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.mixSalt;
            // Parses as y - ((salt | current) ^ (salt & 0x1ba)), since & binds tighter than ^.
            int z = y - ((salt | current) ^ salt & 0x1ba);
            int w = x - z * x;
            // Addition binds tighter than &, so the selector is (w + w) & 3.
            switch (w + w & 3) {
                case 0:
                    z += salt >> (salt & 0x1f);
                    break;
                case 1:
                    w = salt - salt ^ salt - current;
                    break;
                case 2:
                    salt ^= w ^ w;
                    break;
                default:
                    z = (salt ^ salt) - (z + salt);
                    break;
            }
            int next;
            // Compares signed ints; a negative left side is below any non-negative salt, so the
            // sign bit alone can decide the branch.
            if ((Integer.reverseBytes(w) ^ w) > salt) {
                next = w - (z + z);
                z = next >> (this.mixSalt & 0x1f);
            } else {
                next = z + z + (z << (z & 0x1f));
            }
            x = next ^ salt - v;
            y = z ^ Integer.reverse(salt);
            // Parses as ((long) A << 32) ^ (x & 0xffffffffL). The shift pushes the sign-extended
            // bits of A out, so the high half holds A's 32 bits and the low half holds x without
            // sign extension; for A = -1 and x = 1 the packed value is 0xFFFFFFFF00000001.
            run ^= (long) (Integer.rotateLeft(x, 15) - y ^ salt) << 32 ^ x & 0xffffffffL;
            acc[i] = run;
        }
        return acc;
    }

    /**
     * Keys the result by both seed and salt through mix; only the first 64 characters count, and
     * for null or empty text the loop is skipped and the result comes from the seeded start state
     * alone.
     */
    public int hashStringSeeded(String text, int seed) {
        int mix = seed ^ mixSalt;
        int reversed = Integer.reverse(mix);
        int x = 897858912;
        int y = reversed ^ 0x35843d60;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char sc = s.charAt(i);
            int rot = Integer.rotateLeft(y, x & 0x1f);
            // The first branch both updates y and recomputes mix; the second changes only mix and
            // draws the current character into the rotation distance.
            if ((mixSalt ^ x) != 31) {
                y ^= Integer.rotateRight(rot, rot & 0x1f);
                mix = rot + (mixSalt + rot) * 11;
            } else {
                mix = rot - ((Integer.lowestOneBit(rot) ^ x) + Integer.rotateLeft(y, sc & 0x1f));
            }
            int nx = y ^ y * x;
            x += (Integer.lowestOneBit(sc) ^ mix) - (mix - mixSalt);
            // The new y draws on the just-updated x, so each character's effect reaches the state
            // used for the next one.
            y = nx - (Integer.rotateLeft(x, x & 0x1f) ^ (x + mix) * 455) ^ mix;
        }
        // Parses as (rotateLeft(x, 16) - y) ^ mix.
        return Integer.rotateLeft(x, 16) - y ^ mix;
    }

    /**
     * Splits up to the first 64 characters into chunks while walking them from last to first, so
     * the concatenated chunks equal that prefix reversed; for "abc" with no cut the result is
     * ["cba"]. Every chunk is non-empty, and empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859057;
        int y = bits ^ 0x35843df1;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads index len - 1 - i, so with a 100-character input the walk starts at index 63,
            // not at the end of the string.
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                y -= this.mixSalt + y;
            }
            x *= y;
            int current = this.mixSalt;
            y ^= (y + current) * 879;
            // Parses as salt ^ (((current + x) * 499) ^ (salt >> (salt & 0x1f))); the shift is
            // arithmetic, so a negative salt fills with ones.
            salt ^= (current + x) * 499 ^ salt >> (salt & 0x1f);
            buf = buf.append(ch);
            // A chunk ends after the current character whenever the low three bits of the mixed
            // value are zero; the character is appended first, so a cut never yields an empty
            // chunk.
            if (((Integer.rotateLeft(x, 10) - y ^ salt) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the remaining characters that no cut closed; the length check keeps an empty
        // trailing chunk out of the list.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Works like hashStringSeeded on the first 64 characters in forward order, but with its own
     * start constants and update rules, so the two methods give different results for the same
     * text and seed.
     */
    public int hashStringAlt(String text, int seed) {
        int mix = seed ^ mixSalt;
        int reversed = Integer.reverse(mix);
        int x = 897858999;
        int y = reversed ^ 0x35843db7;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char sc = s.charAt(i);
            // Parses as y - (x - sc - ((y | mix) ^ (y & 0x339))); the character enters through sc.
            int z = y - (x - sc - ((y | mix) ^ y & 0x339));
            // The ternary picks between two updates depending on whether z equals x - 1.
            int nx = x ^ (x - 1 != z ? x ^ sc : (z >> 1) + (z ^ x));
            mix ^= (Integer.reverseBytes(nx) ^ mix) - Integer.rotateLeft(nx, sc & 0x1f);
            y = z ^ (mix ^ z);
            x = nx + ((mix ^ nx) + Integer.rotateRight(mix, mixSalt & 0x1f));
        }
        // Parses as (rotateLeft(x, 9) + y) ^ mix.
        return Integer.rotateLeft(x, 9) + y ^ mix;
    }

    /**
     * Like hashLongArray but the running value is a sum, so acc[i] is the wrapped 64-bit sum of
     * the per-element longs 0..i rather than their xor.
     */
    public long[] cumulativeLongs(int[] values) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897859240;
        int y = reversed ^ 0x35843ea8;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] acc = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.mixSalt;
            // Parses as salt ^ ((x >>> (current & 0x1f)) - (salt + x)); the unsigned shift fills
            // with zeros.
            int z = salt ^ (x >>> (current & 0x1f)) - (salt + x);
            int p = x - (((x | current) ^ x & 0x312) - (x - v));
            // The subtraction may wrap, so the test is made on the wrapped signed difference.
            if (y - z < 9) {
                z -= y;
                x = p - (z - current);
            } else {
                x = p ^ Integer.rotateRight(p, p & 0x1f);
            }
            salt = z + ((x ^ x) - Integer.rotateRight(y, z & 0x1f));
            // The packed long has A's bits in the high half and x zero-extended in the low half;
            // += wraps modulo 2^64 rather than overflowing.
            run += (long) (Integer.rotateLeft(x, 4) ^ salt ^ y) << 32 ^ x & 0xffffffffL;
            acc[i] = run;
        }
        return acc;
    }

    /**
     * Builds a new map whose keys are prefix + key text + a hex tag derived from the key's
     * hashCode and the running state; values are copied as text. Output iteration follows the
     * source map's iteration order, and a null source gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859076;
        int y = bits ^ 0x35843e04;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // The returned map is always a fresh LinkedHashMap, even for null input, so callers can
        // add to it without touching the source.
        if (src == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the four-character text "null" rather
            // than failing.
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            // The key's String hashCode is what ties the tag to the key text; two keys with equal
            // hashCodes still differ by their own text in the output key.
            int kh = k.hashCode();
            y -= y * salt - ((salt | x) ^ salt & 0x1f3);
            int base = salt + (salt << (x & 0x1f));
            int z = base - ((base | kh) ^ base & 0x161);
            // Runs four rounds, each taking one of the two updates depending on whether x +
            // mixSalt equals z at that moment.
            for (int r = 0; r < 4; r++) {
                int current = this.mixSalt;
                if (x + current == z) {
                    x = y * y + (z + kh) * 363;
                } else {
                    y ^= Integer.reverseBytes(current) ^ x;
                }
            }
            int mark = 1;
            // Runs once, and post-decrement leaves mark at 0 inside the body.
            while (mark-- > 0) {
                x = (x ^ Integer.rotateRight(z, z & 0x1f)) + y ^ ((y | mark) ^ y & 0x2db);
            }
            salt = (z + z) * 961 + (z ^ z);
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, 1 to 8
            // digits: 255 gives "ff" and -1 gives "ffffffff", so prefix "p_", key "k" and tag 255
            // form "p_kff". If two entries build the same key, the later value replaces the
            // earlier one and the map keeps the key's first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 12) ^ salt ^ y), v);
        }
        return out;
    }

    /**
     * Walks up to the first 64 characters from last to first, and each character adds 1 to 4 to
     * one of ten buckets, so the bucket total lies between len and 4 * len; null or empty text
     * gives ten zeros.
     */
    public int[] countCharBuckets(String text) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897859532;
        int y = reversed ^ 0x35843fcc;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int nBuck = 10;
        int[] buck = new int[nBuck];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int pass = 1;
            // Runs once, with pass already decremented to 0 inside the body.
            while (pass-- > 0) {
                salt = (x | pass) ^ x & 0x38f ^ (Integer.bitCount(y) ^ y);
            }
            // The shift is arithmetic and the comparison is signed, so a negative salt gives a
            // negative left side.
            if (salt >> (this.mixSalt & 0x1f) > y) {
                y -= (x + y) * 849;
                salt ^= salt ^ y;
            } else {
                x += y + y + Integer.rotateLeft(y, x & 0x1f);
            }
            int sum = salt + x;
            int z = y ^ sum - sum;
            int w = salt ^ z >> (x & 0x1f);
            x += Integer.bitCount(w) ^ w;
            y = z + ch ^ (w ^ Integer.bitCount(w));
            salt = (this.mixSalt + x) * 109;
            // Masking with 0x7fffffff clears the sign bit before % 10, keeping the index in 0..9:
            // -7 masks to 2147483641, which lands in bucket 1. The added weight (y & 3) + 1 is 1
            // to 4.
            buck[((Integer.rotateLeft(x, 17) + y ^ salt) & 0x7fffffff) % nBuck] += (y & 3) + 1;
        }
        return buck;
    }

    /**
     * Mixes both arguments with the salt, then runs Euclid's algorithm on two positive longs built
     * from |a|, |b| and low bytes of the mixed state, and xors the gcd with a final mix.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ mixSalt;
        int t = Integer.reverseBytes(x) ^ 0x35843ffc;
        int y = 897859580 + x + (t - t);
        int z = x ^ x + a;
        int w = z - mixSalt + (z ^ z);
        int km = 4;
        // Post-decrement runs the body four times.
        while (km-- > 0) {
            // Parses as ((y | z) ^ (y & 0x20b)) <= w, a signed comparison.
            if (((y | z) ^ y & 0x20b) <= w) {
                y ^= y * w;
            } else {
                z ^= z >> (y & 0x1f);
            }
        }
        // Euclid's algorithm on the two derived positive values
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps q at least 1, so the loop never starts with a zero divisor.
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // For a = 12, b = 18 with z & 0xff = 5 and w & 0xff = 1: p = 18, q = 20, then (20, 18),
        // (18, 2), (2, 0), leaving p = 2.
        while (q != 0L) { long r = p % q; p = q; q = r; }
        // The int expression is sign-extended when xored into the long, so a negative mix sets all
        // 32 high bits of the result.
        return p ^ (z ^ Integer.rotateLeft(w, 30) ^ y);
    }

    /**
     * Sorts up to 32 values into buckets 0..2 while walking them from last to first, storing v ^ y
     * rather than v. Buckets appear in the order they are first hit during that walk, buckets that
     * are never hit are absent, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897859092;
        int y = reversed ^ 0x35843e14;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int buckets = 3;
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            // Parses as ((salt | y) ^ (salt & 0x2b4)) & 3; selectors 2 and 3 both go to the
            // default arm.
            switch (((salt | y) ^ salt & 0x2b4) & 3) {
                case 0:
                    y ^= y * y + (salt + salt);
                    break;
                case 1:
                    salt += this.mixSalt + x + (y - salt);
                    break;
                default:
                    salt ^= x ^ x;
                    break;
            }
            int z = x - (Integer.reverseBytes(x) ^ y);
            x = z ^ (z ^ salt);
            y += (salt >> (x & 0x1f)) + (x >>> (y & 0x1f));
            int mk = 4;
            // Runs four times, with mk = 4, 3, 2, 1; Integer.reverse moves mk's low bits to the
            // top of the word.
            do {
                salt += this.mixSalt ^ y ^ x * y;
                x += Integer.reverse(mk) ^ y;
            } while (--mk > 0);
            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int b = ((Integer.rotateLeft(x, 28) ^ salt ^ y) & 0x7fffffff) % buckets;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(b, lst);
            }
            // The stored number is xored with the current y, so it generally differs from the
            // input value, and y differs from element to element.
            lst.add(v ^ y);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into the running salt and packs the result into a long
     * whose high half comes from the folded state; null or empty input leaves the start state.
     */
    public long foldLongs(long[] values) {
        int salt = this.mixSalt;
        int y = Integer.reverseBytes(salt) ^ 0x35843fdf;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[(len - 1) - i];
            for (int k = 0; k < 4; k++) {
                // Runs four rounds of this update on salt before the element is mixed in.
                salt ^= (this.mixSalt + salt) * 71 - (salt + 897859551) * 511;
            }
            int z = (this.mixSalt ^ y) - Integer.rotateRight(salt ^ 0x6b087fbe, 31);
            // (int) (v ^ v >>> 32) xors the high and low halves of v: 0x0000000100000002 folds to
            // 3, so a change in either half alters salt.
            salt = (897859551 + y) * 543 - ((y | z) ^ y & 0x312) + z ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(897859551, 4) + y ^ salt) << 32 ^ 897859551 & 0xffffffffL;
    }

    /**
     * Returns the position of the last element, among the first 32, whose mixed value equals
     * target, or -1 for no match or null or empty input. State from earlier elements feeds the
     * test, so it is not a function of v alone.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = mixSalt ^ target;
        int swapped = Integer.reverseBytes(mix);
        int x = 897859685;
        int y = swapped ^ 0x35844065;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = x + (x + v);
            int shift = y & 0x1f;
            // Parses as mix -= (z - mix - rotateRight(z, shift)).
            mix -= z - mix - Integer.rotateRight(z, shift);
            // All four selector values have their own arm here.
            switch ((mixSalt ^ y) & 3) {
                case 0:
                    y += y - v + z * mix;
                    break;
                case 1:
                    y ^= mix << shift;
                    break;
                case 2:
                    y ^= (z + y) * 263 ^ y * mix;
                    break;
                default:
                    z ^= Integer.reverseBytes(v) ^ mix ^ mix >> (z & 0x1f);
                    break;
            }
            y -= (mix | y) ^ mix & 0x27f;
            x = z ^ z - y + (z >>> (mixSalt & 0x1f)) ^ ((mix | mix) ^ mix & 0x31d);
            // Four rounds of this pair of updates run after each element is mixed in.
            for (int k = 0; k < 4; k++) {
                mix = (y | y) ^ y & 0x18f;
                y -= (x + y) * 599;
            }
            if ((Integer.rotateLeft(x, 23) ^ mix ^ y) == target) {
                // A later match overwrites an earlier one, so the search does not stop at the
                // first hit.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces cap longs, where cap is seed clamped to 0..64: a negative seed gives an empty list
     * and a seed of 100 gives 64 entries. idx counts down from cap - 1 to 0 as i counts up.
     */
    public List<Long> longSequence(int seed) {
        int sd = mixSalt ^ seed;
        int bits = Integer.bitCount(sd);
        int y = 897858842;
        int x = bits ^ 0x35843d1a;
        List<Long> seq = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, seed));
        int i = 0;
        while (i < cap) {
            int idx = (cap - 1) - i;
            // Parses as y ^= ((y + y) * 69) - ((sd | idx) ^ (sd & 0x3e1)), with the multiply
            // wrapping.
            y ^= (y + y) * 69 - ((sd | idx) ^ sd & 0x3e1);
            Integer.rotateRight(x, mixSalt & 0x1f);
            Integer.reverse(sd);
            int pass = 4;
            // Runs four times; each round subtracts an arithmetic shift of sd by the salt's low
            // five bits.
            while (pass-- > 0) {
                sd -= sd >> (mixSalt & 0x1f);
            }
            int current = mixSalt;
            sd += x ^ sd * current + Integer.rotateLeft(sd, current & 0x1f) ^ Integer.bitCount(idx);
            x = y ^ y;
            // The high half carries rotateLeft(y, 12) ^ sd ^ x and the low half carries y
            // zero-extended.
            long v = (long) (Integer.rotateLeft(y, 12) ^ sd ^ x) << 32 ^ y & 0xffffffffL;
            seq.add(v);
            i++;
        }
        return seq;
    }

    /**
     * Maps each of the first 32 values to one mixed int in the same position; x and y carry over
     * between elements, so each output also depends on every earlier input.
     */
    public int[] scrambleInts(int[] values) {
        int swapped = Integer.reverseBytes(mixSalt);
        int x = 897859250;
        int y = swapped ^ 0x35843eb2;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outp = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parses as ((y | v) ^ (y & 0x1b)) - rotateLeft(x, y & 0x1f).
            int z = ((y | v) ^ y & 0x1b) - Integer.rotateLeft(x, y & 0x1f);
            int w = x - ((x << (x & 0x1f)) + (Integer.reverseBytes(v) ^ y)) + (v + z);
            switch (y - y & 3) {
                case 0:
                    z ^= (y | z) ^ z & 0xc5;
                    break;
                case 1:
                    w ^= Integer.rotateRight(w, w & 0x1f);
                    break;
                case 2:
                    break;
                default:
                    z += y & 0x2a9 ^ (mixSalt | y);
                    break;
            }
            int current = mixSalt;
            x = w + w * z;
            y = current ^ x;
            // Parses as (rotateLeft(x, 22) - y) ^ z.
            outp[i] = Integer.rotateLeft(x, 22) - y ^ z;
        }
        return outp;
    }

    /**
     * Like indexOfMatch but with its own mixing; among the first 32 elements the last matching
     * position wins, and -1 means no match or empty input.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mix = mixSalt ^ target;
        int swapped = Integer.reverseBytes(mix);
        int x = 897859590;
        int y = swapped ^ 0x35844006;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = mix ^ (Integer.lowestOneBit(mix) ^ mix ^ mixSalt * mix);
            int kk = 3;
            // Runs three times with kk = 3, 2, 1, which also sets the rotation distance of y in
            // each round.
            do {
                x ^= z - y - (mixSalt + y);
                z -= (x | z) ^ x & 0xfd ^ Integer.rotateLeft(y, kk & 0x1f);
            } while (--kk > 0);
            int current = mixSalt;
            y += x << (current & 0x1f);
            x -= z + v + (y - z);
            mix = z ^ y - v + (current ^ y);
            // Any later match replaces idx, so the result is the last matching position.
            if ((Integer.rotateLeft(x, 2) ^ mix ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same clamping as longSequence (seed limited to 0..64 entries) but with its own update rules;
     * idx runs from cap - 1 down to 0.
     */
    public List<Long> longSequenceB(int seed) {
        int sd = mixSalt ^ seed;
        int reversed = Integer.reverse(sd);
        int y = 897859067;
        int x = reversed ^ 0x35843dfb;
        List<Long> seq = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, seed));
        int i = 0;
        while (i < cap) {
            int idx = (cap - 1) - i;
            // idx is at most 63, so masking with 0x1f sends idx 32..63 to the same shifts as
            // 0..31.
            int shift = idx & 0x1f;
            int p = sd + ((x >> shift) - (sd + sd) * 223);
            int q = x ^ ((x + p) * 967 ^ x - p);
            int r = p + (y << shift);
            // The product may wrap, so the branch is chosen on the wrapped signed value.
            if ((r + 1) * 783 <= q) {
                sd = r - ((Integer.highestOneBit(r) ^ y) - (q + q) * 377);
            } else {
                sd = q - r ^ ((r | q) ^ r & 0xac);
            }
            int rot = sd & 0x1f;
            y = y << rot ^ ((idx | q) ^ q & 0x168);
            x = q ^ (Integer.rotateRight(y, rot) ^ y + q);
            // Packs (rotateLeft(y, 11) + x) ^ sd into the high half and y zero-extended into the
            // low half.
            long v = (long) (Integer.rotateLeft(y, 11) + x ^ sd) << 32 ^ y & 0xffffffffL;
            seq.add(v);
            i++;
        }
        return seq;
    }

    /**
     * Mixes a and b with the salt, runs Euclid on two positive longs built from |a|, |b| and the
     * low bytes of the mixed state, and xors the gcd with a final mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ mixSalt;
        int t = Integer.reverseBytes(x) ^ 0x35843f4e;
        int y = 897859406 - (t - t);
        int salt = mixSalt;
        int z = y + (((y | salt) ^ y & 0x187) + (t - salt));
        int kk = 3;
        // The do-while runs three times, with kk = 3, 2, 1.
        do {
            int u = x ^ (t ^ z);
            x = u + (u ^ u);
        } while (--kk > 0);
        int w;
        // The product may wrap, so the branch depends on the wrapped signed value.
        if ((x + z) * 589 <= 5) {
            int shift = z & 0x1f;
            Integer.rotateRight(z, shift);
            w = Integer.rotateRight(z, shift) ^ ((z | a) ^ z & 0x2d1);
        } else {
            w = t - ((t >> (x & 0x1f)) + (mixSalt + x));
        }
        int u = z + (x - z);
        // Euclid's algorithm on the two derived positive values
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        // Both operands are at least 1, so Euclid always terminates with p equal to their greatest
        // common divisor.
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (q != 0L) { long r = p % q; p = q; q = r; }
        // Parses as p ^ (x ^ (rotateLeft(u, 17) + w)), with the int sign-extended to long.
        return p ^ (x ^ Integer.rotateLeft(u, 17) + w);
    }

    /**
     * Sorts up to 32 values, last to first, into residues 0..7 and stores v ^ x; map order follows
     * the first hit of each residue, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int salt = mixSalt;
        int x = Integer.bitCount(salt) ^ 0x35843e74;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int rem = 8;
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            int y = x ^ (x ^ salt) - (897859188 - v);
            // The Integer.bitCount(v) term makes x depend on how many bits of v are set, alongside
            // v itself.
            x = salt ^ Integer.bitCount(v) ^ y + (((y | v) ^ y & 0x364) + (y << (y & 0x1f)));
            salt = 897859188 * x;
            for (int k = 0; k < 3; k++) {
                x ^= x * salt + (salt ^ salt);
            }
            // Clearing the sign bit before % 8 keeps the residue in 0..7.
            int resid = ((Integer.rotateLeft(897859188, 19) ^ salt ^ x) & 0x7fffffff) % rem;
            List<Integer> lst = out.get(resid);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(resid, lst);
            }
            lst.add(v ^ x);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findIndexMatch(int[] values, int target) {
        int mix = mixSalt ^ target;
        int bits = Integer.bitCount(mix);
        int x = 897859795;
        int y = bits ^ 0x358440d3;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parses as x -= ((mix | x) ^ (mix & 0x2fe)).
            x -= (mix | x) ^ mix & 0x2fe;
            int z = y - y * mix;
            for (int j = 0; j < 4; j++) z = x + mix;
            int w = z ^ (mix ^ x);
            y = w ^ w + mix + (x - w);
            mix ^= y ^ x;
            // Parses as ((rotateLeft(x, 3) + y) ^ mix) == target; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(x, 3) + y ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by k and the salt; null gives
     * an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int mix = k ^ mixSalt;
        int bits = Integer.bitCount(mix);
        int x = 897859555;
        int y = bits ^ 0x35843fe3;
        final int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int r = 0; r < 4; r++) {
                if (mix >> (x & 0x1f) != x) {
                    // b is a signed byte, so a byte of 0xFF enters this sum as -1.
                    y -= (mix + b) * 925;
                } else {
                    x += mix >> (r & 0x1f);
                }
            }
            int z = x ^ mix + x + (mix - mixSalt);
            // Integer.highestOneBit(z) ^ z clears the top set bit of z; for z = 12 (binary 1100)
            // it gives 4.
            x = z + ((Integer.highestOneBit(z) ^ z) - (z + z) * 165);
            mix -= mix;
            Integer.reverse(y);
            Integer.rotateRight(x, b & 0x1f);
            for (int r = 0; r < 4; r++) {
                x += x - mix - (x - x);
            }
            // The cast keeps only the low 8 bits: 0x1234 becomes 0x34 (52), and 0x80 becomes -128.
            out[i] = (byte) (Integer.rotateLeft(x, 28) ^ mix ^ y);
        }
        return out;
    }

    /**
     * Another gcd-based mix: Euclid on |a| and |b| offset by low bytes of w and v, xored with a
     * final value.
     */
    public long gcdMixB(int a, int b) {
        int x = a ^ b ^ mixSalt;
        int y = Integer.reverse(x) ^ 0x35843db8;
        int z = 897859000 + ((x | a) ^ x & 0x2d1) - (x - y - (y << (y & 0x1f)));
        int w = x + (mixSalt ^ y);
        int shift = w & 0x1f;
        Integer.rotateLeft(w, shift);
        for (int k = 0; k < 4; k++) {
            // Runs four times; each round adds the lowest set bit of y, xored with z, back into y.
            y += Integer.lowestOneBit(y) ^ z;
        }
        int u = z + (z - w);
        int salt = mixSalt;
        int v;
        // Parses as ((w | salt) ^ (w & 0x1cf)) > y, a signed comparison.
        if (((w | salt) ^ w & 0x1cf) > y) {
            v = u - (u >> shift ^ salt + y);
        } else {
            v = u ^ ((w | 1) ^ w & 0x37) - (Integer.highestOneBit(salt) ^ y);
        }
        // Euclid's algorithm on the two derived positive values
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        // Both operands are at least 1, so Euclid cannot divide by zero.
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        while (q != 0L) { long r = p % q; p = q; q = r; }
        // Parses as p ^ (w ^ (rotateLeft(v, 30) - y)).
        return p ^ (w ^ Integer.rotateLeft(v, 30) - y);
    }

    /**
     * Returns count keys, with count clamped to 0..64; as i counts up, idx runs from cap - 1 down
     * to 0.
     */
    public List<Long> buildLongKeys(int count) {
        int sd = mixSalt ^ count;
        int bits = Integer.bitCount(sd);
        int z = 897859285;
        int y = bits ^ 0x35843ed5;
        List<Long> keys = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < cap) {
            int idx = (cap - 1) - i;
            int rr = 3;
            // Runs three times; post-decrement makes rr 2, 1 and 0 inside the body, so the
            // comparison threshold falls each round.
            while (rr-- > 0) {
                if (Integer.rotateRight(sd, mixSalt & 0x1f) < rr) {
                    sd += Integer.rotateLeft(y, idx & 0x1f) + (y ^ z);
                } else {
                    sd ^= Integer.lowestOneBit(z) ^ sd ^ (Integer.reverseBytes(y) ^ z);
                }
            }
            // Compares signed, so a negative left side always takes the else branch because idx is
            // never negative.
            if ((Integer.highestOneBit(y) ^ sd) >= idx) {
                int shifted = sd << (idx & 0x1f);
                sd = shifted - (Integer.highestOneBit(idx) ^ y ^ z - shifted);
            } else {
                y = (z + z) * 219;
            }
            z += (idx | z) ^ z & 0x1ac ^ sd - z;
            sd += sd - z ^ mixSalt + sd;
            y ^= ((sd | sd) ^ sd & 0xc7) + (sd << (y & 0x1f));
            // High half from rotateLeft(z, 6) ^ sd ^ y, low half from z zero-extended.
            long key = (long) (Integer.rotateLeft(z, 6) ^ sd ^ y) << 32 ^ z & 0xffffffffL;
            keys.add(key);
            i++;
        }
        return keys;
    }

    /**
     * Passes a through a fresh HashMixer11's scrambleInt before any mixing here, so the result
     * depends on that method as well as on the salt.
     */
    public int mixSingle(int a) {
        int nu = new HashMixer11().scrambleInt(a);
        int x = mixSalt ^ nu;
        int y = Integer.reverseBytes(x) ^ 0x3584403d;
        int z = x - ((897859645 << (x & 0x1f)) - (mixSalt + x));
        int w = 897859645 + (Integer.rotateLeft(z, nu & 0x1f) - z * z);
        Integer.highestOneBit(y);
        Integer.rotateLeft(y, y & 0x1f);
        // Each round replaces w with y - w.
        for (int i = 0; i < 4; i++) w = y - w;
        // Parses as rotateLeft(w + y - (bitCount(mixSalt) ^ y), 5) ^ z ^ y.
        return Integer.rotateLeft(w + y - (Integer.bitCount(mixSalt) ^ y), 5) ^ z ^ y;
    }

    /**
     * Returns a running difference: outp[i] equals 0 minus the wrapped sum of the per-element
     * longs 0..i.
     */
    public long[] foldLongArray(int[] values) {
        int salt = this.mixSalt;
        int swapped = Integer.reverseBytes(salt);
        int x = 897859020;
        int y = swapped ^ 0x35843dcc;

        final int len = (values == null) ? 0 : Math.min(values.length, 0x20);
        long[] outp = new long[len];

        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Both the element v and the rotated salt enter z, so each output depends on the input
            // value and on the prior state.
            int z = y - (salt * y ^ Integer.rotateRight(salt, this.mixSalt & 0x1f)) - (x + x ^ ((x | v) ^ x & 0x3a8));
            salt -= (salt | v) ^ salt & 0x63;
            int w = x ^ (Integer.reverseBytes(z) ^ salt);
            int pass = 3;
            // Runs three times; the left shift by the salt's low five bits can push bits out of
            // salt.
            do {
                salt = salt ^ w ^ (w ^ z);
                w = salt << (this.mixSalt & 0x1f) ^ z >> (z & 0x1f);
            } while (--pass > 0);
            x = w * salt ^ (Integer.reverseBytes(v) ^ z);
            int u;
            // Signed comparison between the rotated z and the raw input value.
            if (Integer.rotateRight(z, this.mixSalt & 0x1f) >= v) {
                x ^= ((this.mixSalt | x) ^ x & 0x1c6) + (x - z);
                u = z << (salt & 0x1f);
            } else {
                u = z ^ salt;
            }
            y = z + u;
            // Packs (rotateLeft(x, 11) - y) ^ salt into the high half and x zero-extended into the
            // low half before subtracting.
            run -= (long) (Integer.rotateLeft(x, 11) - y ^ salt) << 32
                    ^ x & 0xffffffffL;
            outp[i] = run;
        }
        return outp;
    }

    /**
     * Returns one printable character per input character for the first 64, walked from last to
     * first, so output position i belongs to input position len - 1 - i.
     */
    public String scrambleString(String text) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897859525;
        int y = reversed ^ 0x35843fc5;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        StringBuilder seq = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);

            int pass = 1;
            while (pass-- > 0) {
                y -= ((this.mixSalt | salt) ^ salt & 0x31d) + x * salt;
                x += ((y | y) ^ y & 0xc3) + (x >>> (salt & 0x1f));
            }

            int current = this.mixSalt;
            int z = x >>> (current & 0x1f) ^ current * y;
            // The character sets the left-shift distance through ch & 0x1f and is also xored in
            // directly.
            salt = salt - (salt << (ch & 0x1f)) ^ (ch ^ z);
            int w = Integer.reverseBytes(y) ^ salt;
            x = z * this.mixSalt ^ w;
            // Keeping six bits and adding 32 gives codes 32..95, from space to underscore: 0 maps
            // to ' ', 33 to 'A' and 63 to '_'.
            int scrambled = ((Integer.rotateLeft(x, 13) - y ^ salt) & 0x3f) + 32;
            seq.append((char) scrambled);
        }

        return seq.toString();
    }

    /**
     * Starts from a ^ b ^ mixSalt, symmetric in a and b, but v later rotates by a & 0x1f and
     * subtracts a, so swapping the arguments changes the result.
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ mixSalt;
        int y = Integer.bitCount(x) ^ 0x35843e10;
        int z = x + (x + y) * 851;
        int w = y + (Integer.lowestOneBit(897859088) ^ 0x35843e10 ^ z * y);

        for (int i = 0; i < 3; i++) {
            int t = w + 897859088;
            // Each of the three rounds folds the top 16 bits of t into its low half through the
            // unsigned shift.
            w = t - ((t >>> 16) - (Integer.bitCount(897859088) ^ t));
        }

        int u = w + ((Integer.lowestOneBit(mixSalt) ^ z) - Integer.rotateLeft(z, w & 0x1f));
        int v = u - a + Integer.rotateLeft(u, a & 0x1f);
        // Parses as ((z - v - (897859088 + z)) ^ z) ^ (rotateLeft(897859088, 7) + v).
        return z - v - (897859088 + z) ^ z ^ Integer.rotateLeft(897859088, 7) + v;
    }

    /**
     * Forward-order counterpart of scrambleString: output character i comes from input character
     * i, again in the range 32..95.
     */
    public String scrambleStringForward(String text) {
        int salt = this.mixSalt;
        int swapped = Integer.reverseBytes(salt);
        int x = 897859320;
        int y = swapped ^ 0x35843ef8;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The multiply wraps; x is stepped before every character, so equal characters at
            // different positions meet different state.
            x = (x + this.mixSalt) * 89;
            int shift = x & 0x1f;
            int z = salt ^ y << shift;
            // The unsigned shift followed by & 3 yields 0..3, and each value has its own arm.
            switch (x >>> shift & 3) {
                case 0:
                    x += (ch + z) * 281 ^ (y ^ y);
                    break;
                case 1:
                    x -= z >> shift;
                    break;
                case 2:
                    z ^= y ^ z ^ (y + x) * 465;
                    break;
                case 3:
                    y ^= (x + z) * 359;
                    break;
                default:
                    z *= x;
                    break;
            }
            salt = z + ((Integer.reverse(z) ^ x) - (x + y) * 387);
            for (int k = 0; k < 3; k++) {
                int rot = x & 0x1f;
                // Rotates right by the low five bits of x and compares signed against salt.
                if (Integer.rotateRight(y, rot) >= salt) {
                    x -= x << rot;
                } else {
                    salt += Integer.reverse(y) ^ salt;
                }
            }
            int w = y - (this.mixSalt + x);
            y = w - (Integer.rotateLeft(x, w & 0x1f) ^ (salt ^ salt));
            // Six-bit mask plus 32 keeps each output code in 32..95.
            seq.append((char) (((Integer.rotateLeft(x, 21) - y ^ salt) & 0x3f) + 32));
        }
        return seq.toString();
    }

    /**
     * Folds up to 32 longs in order into x, y and salt, then packs (rotateLeft(x, 16) + y) ^ salt
     * in the high half and x in the low half.
     */
    public long digestLongs(long[] values) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859082;
        int y = bits ^ 0x35843e0a;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // The last term xors the two halves of v together, so both halves reach the state.
            int z = salt ^ (Integer.highestOneBit(x) ^ y ^ y - this.mixSalt) ^ (int) (v ^ v >>> 32);
            int sum = x + y;
            salt = z + (sum * 425 ^ sum);
            // Rotates salt by its own low five bits before taking the selector, so the high bits
            // of salt also decide the arm.
            switch (Integer.rotateLeft(salt, salt & 0x1f) & 3) {
                case 0:
                    salt ^= (y | salt) ^ salt & 0x254;
                    break;
                case 1:
                    Integer.rotateLeft(y, x & 0x1f);
                    break;
                case 2:
                    x -= y ^ x;
                    break;
                default:
                    salt -= sum * 873;
                    break;
            }
            y = Integer.rotateLeft(salt, salt & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 16) + y ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int searchMatchIndex(int[] values, int target) {
        int mix = this.mixSalt ^ target;
        Integer.bitCount(mix);
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int x = 897859075;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = (x | v) ^ x & 0x71;
            int rounds = 4;
            while (rounds-- > 0) {
                // Inside the body rounds is 3, 2, 1 and 0; the sum may wrap, and the test decides
                // whether mix or x changes this round.
                if (mix + z <= rounds) {
                    mix ^= Integer.bitCount(this.mixSalt);
                } else {
                    int current = this.mixSalt;
                    x ^= (x ^ current) - (current + z) * 801;
                }
            }
            Integer.rotateRight(z, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                x -= z - z;
            }
            // Parses as x ^ (rotateLeft(x, x & 0x1f) + (z + x)).
            int w = x ^ Integer.rotateLeft(x, x & 0x1f) + (z + x);
            x = w + ((v | w) ^ w & 0x390 ^ this.mixSalt * mix);
            // Parses as (rotateLeft(x, 7) ^ mix ^ z) == target; idx keeps the last hit.
            if ((Integer.rotateLeft(x, 7) ^ mix ^ z) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Sorts up to 32 values into keys 0..7 and stores v ^ y. A TreeMap keeps keys in ascending
     * order regardless of scan order (hits on 5 then 2 iterate as 2, 5), while each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> sortedBucketGroups(int[] values) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859280;
        int y = bits ^ 0x35843ed0;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = y + (x + salt ^ y * v);
            int rot = Integer.rotateRight(z, z & 0x1f);
            int shift = x & 0x1f;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each rotating rot by the salt's current low five bits and storing
                // the result back into salt.
                salt = Integer.rotateRight(rot, salt & 0x1f);
            }
            int w = x + (rot << shift ^ Integer.rotateLeft(rot, salt & 0x1f));
            y = rot ^ salt * v + (salt + w) * 495;
            salt = y - salt - (salt >> (y & 0x1f));
            x = w ^ (this.mixSalt ^ salt);
            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int b = ((Integer.rotateLeft(x, 12) - y ^ salt) & 0x7fffffff) % 8;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(b, lst);
            }
            lst.add(v ^ y);
        }
        return out;
    }

    /**
     * Forward-order chunking of up to the first 64 characters; the chunks concatenate back to that
     * prefix, none is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunksForward(String text) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897859134;
        int y = reversed ^ 0x35843e3e;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as ((y | ch) ^ (y & 0x54)) & 3, so the current character can change which arm
            // runs.
            switch (((y | ch) ^ y & 0x54) & 3) {
                case 0:
                    x = Integer.highestOneBit(salt) ^ y;
                    break;
                case 1:
                    y += (this.mixSalt + salt) * 171;
                    break;
                case 2:
                    salt ^= ch;
                    break;
                default:
                    y = (y + y) * 65 + (y - x);
                    break;
            }
            int z = salt + (x + x) * 67;
            y = Integer.rotateLeft(y, x & 0x1f);
            salt = z ^ x * y;
            Integer.rotateLeft(x, y & 0x1f);
            int shift = salt & 0x1f;
            Integer.rotateLeft(salt, shift);
            for (int k = 0; k < 4; k++) {
                // Four unsigned-shift subtractions by the same shift amount.
                x -= x >>> shift;
            }
            buf = buf.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both zero, since the mask is
            // 5 (binary 101).
            if (((Integer.rotateLeft(x, 23) + y ^ salt) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Another running sum: acc[i] is the wrapped 64-bit sum of the per-element longs 0..i, with
     * its own start constants and update rules.
     */
    public long[] accumulateLongs(int[] values) {
        int salt = this.mixSalt;
        int reversed = Integer.reverse(salt);
        int x = 897858877;
        int y = reversed ^ 0x35843d3d;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] acc = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            y = this.mixSalt + y - Integer.rotateRight(y, salt & 0x1f);
            x += y ^ salt;
            if ((salt + (Integer.highestOneBit(x) ^ x ^ Integer.rotateRight(x, this.mixSalt & 0x1f)) + x & 3) == 0) {
                Integer.bitCount(this.mixSalt);
            }
            // Only the low five bits of v enter here, as the unsigned shift distance of x.
            salt = x - this.mixSalt - (x >>> (v & 0x1f));
            run += (long) (Integer.rotateLeft(x, 2) - y ^ salt) << 32 ^ x & 0xffffffffL;
            acc[i] = run;
        }
        return acc;
    }

    /**
     * Folds up to 32 longs in forward order, two inner passes each, then packs x, y and salt into
     * one long.
     */
    public long reduceLongs(long[] values) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859108;
        int y = bits ^ 0x35843e24;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Parses as (y - x * x) ^ ((folded | salt) ^ (salt & 0xa5)), where folded is the xor
            // of v's two halves.
            y = y - x * x ^ (((int) (v ^ v >>> 32) | salt) ^ salt & 0xa5);
            x -= salt - salt ^ y >>> (this.mixSalt & 0x1f);
            int pass = 2;
            // Runs twice for each element.
            do {
                int diff = x - salt;
                int current = this.mixSalt;
                salt = diff + (y >> (current & 0x1f));
                y -= Integer.lowestOneBit(current) ^ x ^ (this.mixSalt ^ x);
            } while (--pass > 0);
        }
        return (long) (Integer.rotateLeft(x, 5) + y ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Computes one mixed int per input (first 32), then sorts these mixed values, ascending by
     * default or descending when the flag is set; after sorting, a position no longer matches the
     * input element it came from.
     */
    public int[] sortedMixedInts(int[] values, boolean descending) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859745;
        int y = bits ^ 0x358440a1;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outp = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int pass = 3;
            do {
                // Checks against pass = 3, 2, 1 in turn, updating y on equality and otherwise
                // shifting y into salt.
                if ((y ^ salt) == pass) {
                    y ^= (salt ^ v) + (x + v) * 349;
                } else {
                    salt -= y >> (x & 0x1f);
                }
            } while (--pass > 0);
            salt = salt + (Integer.highestOneBit(this.mixSalt) ^ x) - y - (this.mixSalt ^ y);
            x ^= y ^ salt;
            outp[i] = Integer.rotateLeft(x, 4) - y ^ salt;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Selection sort over at most 32 entries makes at most 32 * 31 / 2 = 496 comparisons.
            // Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]; strict comparison keeps the
            // first of equal candidates as best.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? outp[j] > outp[best] : outp[j] < outp[best]) {
                    best = j;
                }
            }
            int t = outp[i];
            outp[i] = outp[best];
            outp[best] = t;
        }
        return outp;
    }

    /**
     * Mixes a and b, runs Euclid on |a| and |b| offset by low bytes of w and v, and xors the gcd
     * with a final mix.
     */
    public long gcdMixShifted(int a, int b) {
        int x = a ^ b ^ mixSalt;
        int y = Integer.reverse(x) ^ 0x35843e50;
        int z = y + (y + a);
        int w = x + (897859152 + a + Integer.rotateRight(z, mixSalt & 0x1f));
        int d = w - w;
        int u = z + d;
        int pass = 2;
        do {
            // Parses as (897859152 + u) < 10 ? ... : ..., with the sum wrapping; the loop runs
            // twice.
            u += 897859152 + u < 10 ? (u >> 16) - d
                    : Integer.rotateLeft(u, w & 0x1f) ^ ((u | 0x35843e50) ^ u & 0x2b7);
        } while (--pass > 0);
        int v = 0x35843e50 ^ ((w + a) * 279 ^ u + w);
        int t = u - ((u | a) ^ u & 0x75);
        int shift = t & 0x1f;
        Integer.rotateLeft(t, shift);
        for (int k = 0; k < 4; k++) {
            // Four arithmetic right shifts by the same amount: with shift 8 the total is 32 bits,
            // leaving v at 0 or -1, so v & 0xff below becomes 0 or 255.
            v >>= shift;
        }
        // Euclid's algorithm on the two derived positive values
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        // Both operands are at least 1, so the gcd loop terminates.
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        while (q != 0L) { long r = p % q; p = q; q = r; }
        return p ^ (w ^ Integer.rotateLeft(v, 28) ^ t);
    }

    /**
     * Mixes a single int with the salt through several rounds and returns (rotateLeft(y, 9) + z) ^
     * mix.
     */
    public int mixValue(int value) {
        int mix = mixSalt ^ value;
        Integer.reverse(mix);
        int x = 0x35843edb ^ mix ^ mixSalt * 897859291;
        int y = (Integer.lowestOneBit(value) ^ mix) + (897859291 - mix) ^ 0x35843edb;
        // Parses as ((x & 0x208) ^ (x | value)) + (y + y).
        int z = (x & 0x208 ^ (x | value)) + (y + y);
        int pass = 1;
        while (pass-- > 0) {
            z = (Integer.reverse(y) ^ z) + ((y | mix) ^ y & 0x5c) - ((mix + mix) * 663 ^ (y ^ y));
        }
        for (int k = 0; k < 3; k++) {
            // The subtraction may wrap, so the branch is decided on the wrapped signed result.
            if (y - z > y) {
                y -= mix ^ mix ^ z * mix;
            } else {
                z -= y * mix ^ mix << (k & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 9) + z ^ mix;
    }

    /**
     * Returns one character per input character for the first 64, each in 32..95; null or empty
     * text gives an empty string.
     */
    public String maskString(String text) {
        int salt = this.mixSalt;
        int x = Integer.reverseBytes(salt) ^ 0x35843d65;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // The arithmetic shift and the multiply both operate on the running salt, which is
            // replaced after each character.
            int z = (x >> (salt & 0x1f)) - salt * 897858917;
            x += (z ^ 0x35843d65) + ((this.mixSalt | x) ^ x & 0x16e);
            for (int k = 0; k < 4; k++) {
                x += z ^ x;
            }
            salt = Integer.rotateRight(897858917, 5) + z;
            // Six-bit mask plus 32 keeps each output code in 32..95.
            seq.append((char) (((Integer.rotateLeft(897858917, 2) - x ^ salt) & 0x3f) + 32));
        }
        return seq.toString();
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by k and the salt; four lanes of
     * state are folded into x for each byte.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int mix = k ^ this.mixSalt;
        int reversed = Integer.reverse(mix);
        int x = 897859366;
        int y = reversed ^ 0x35843f26;
        final int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A new four-entry lane array is made per byte, so lane values never carry over from
            // one byte to the next.
            int[] lanes = new int[4];
            byte b = data[i];
            int z = mix ^ mix >> (y & 0x1f);
            y += Integer.rotateLeft(y, z & 0x1f) - (x + y);
            int w = z ^ Integer.rotateLeft(z, this.mixSalt & 0x1f) + (z + x) * 153;
            int salt = this.mixSalt;
            mix = w + x * salt;
            lanes[0] = x - x;
            lanes[1] = y - salt;
            lanes[2] = y * mix;
            // Integer.lowestOneBit of the signed byte isolates its lowest set bit: 12 gives 4, and
            // -1 gives 1.
            lanes[3] = Integer.lowestOneBit(b) ^ mix;
            for (int j = 0; j < 4; j++) {
                x ^= (lanes[j] | mix) ^ mix & 0x30 ^ x * mix;
            }
            for (int j = 0; j < 2; j++) {
                // Runs with j = 0 and j = 1, comparing mixSalt + mix against each.
                if (this.mixSalt + mix == j) {
                    mix += (y | x) ^ y & 0x107 ^ (Integer.reverseBytes(mix) ^ y);
                } else {
                    x ^= x * mix ^ (Integer.reverse(y) ^ x);
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(x, 25) - y) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(x, 25) - y ^ mix);
        }
        return out;
    }

    /**
     * Sorts up to 32 values, last to first, into buckets 0..10 and stores v ^ x; map order follows
     * first hits, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int salt = this.mixSalt;
        int x = 0x35844018 ^ Integer.reverse(salt);
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            int z = x + this.mixSalt;
            x = z - salt;
            int w = z - (z + z) * 205;
            int pass = 2;
            do {
                // Two passes; each compares the rotated salt with the unrotated one, signed, to
                // choose how salt is recomputed.
                if (Integer.rotateLeft(salt, this.mixSalt & 0x1f) >= salt) {
                    salt = (x ^ x) + (x - this.mixSalt);
                } else {
                    salt = x - w;
                }
            } while (--pass > 0);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int b = ((Integer.rotateLeft(w, 27) ^ salt ^ x) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(b, lst);
            }
            lst.add(v ^ x);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and adds 1 to 4 to one of 16 counters per
     * character, so the counters sum to between len and 4 * len.
     */
    public int[] charHistogram(String text) {
        int bits = Integer.bitCount(this.mixSalt);
        int x = 897858836;
        int y = bits ^ 0x35843d14;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int z = y + y;
            // Selector 0 and 1 have their own arms, while 2 and 3 both take the default.
            switch ((x ^ z) & 3) {
                case 0:
                    x += (Integer.highestOneBit(z) ^ z) + (z >>> (x & 0x1f));
                    break;
                case 1:
                    z = x + ch;
                    break;
                default:
                    z ^= ((this.mixSalt | y) ^ y & 0x115) - x * x;
                    break;
            }
            // Signed comparison; the branch depends on whether xoring y into the character leaves
            // it at or above the character code.
            if ((y ^ ch) >= ch) {
                y -= x >>> (z & 0x1f) ^ Integer.rotateRight(z, y & 0x1f);
                z ^= x * z;
            } else {
                x += Integer.highestOneBit(ch) ^ y;
            }
            int salt = this.mixSalt;
            x -= (x | salt) ^ x & 0x4c;
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            counts[((Integer.rotateLeft(x, 30) ^ z + ((salt | z) ^ z & 0x280) ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Symmetric start from a ^ b ^ mixSalt, but the switch selector and the final product both use
     * a, so swapping the arguments changes the result.
     */
    public int mixPairRotated(int a, int b) {
        int x = b ^ a ^ this.mixSalt;
        int y = Integer.rotateLeft(Integer.reverse(x) ^ 0x35843e9c, x & 0x1f);
        int salt = this.mixSalt;
        int z = x ^ (x + salt) * 337 - (salt ^ y);
        // Addition binds tighter than &, so the selector is (z + a) & 3; selector 2 leaves y and z
        // unchanged.
        switch (z + a & 3) {
            case 0:
                z += Integer.rotateLeft(897859228, y & 0x1f);
                break;
            case 1:
                y ^= (z ^ a) - (Integer.lowestOneBit(897859228) ^ z);
                break;
            case 2:
                break;
            default:
                y -= a;
                break;
        }
        // The product with a wraps; the sum is rotated left by 22 before y is added and z is xored
        // in.
        return Integer.rotateLeft((0x35843e9c ^ z + 897859228) * a + Integer.rotateRight(z, this.mixSalt & 0x1f), 22)
                + y ^ z;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by k and the salt; state carries
     * from byte to byte.
     */
    public byte[] diffuseBytes(byte[] data, int k) {
        int mix = k ^ mixSalt;
        int swapped = Integer.reverseBytes(mix);
        int x = 897859550;
        int y = swapped ^ 0x35843fde;
        final int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b & 0x1f keeps the shift in 0..31 even for negative bytes: -1 gives 31.
            int z = y - (x - mix - (x >>> (b & 0x1f)));
            int w = (x | z) ^ z & 0x2d;
            // Integer.lowestOneBit(0) is 0, so the last subtracted term reduces to z.
            int p = (mix ^ (Integer.highestOneBit(z) ^ z ^ w << (w & 0x1f))) - (Integer.lowestOneBit(0) ^ z);
            int q = p - z * p;
            int r = w ^ Integer.rotateLeft(q, z & 0x1f) - ((b | w) ^ w & 0x146);
            mix = q - (r + r);
            x = r + (z - mix + ((r | mix) ^ r & 0x238));
            y = z - (z + mix);
            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(x, 10) - y ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order; the branch test compares the unsigned-shifted y
     * against the folded element, signed.
     */
    public long compressLongs(long[] values) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859733;
        int y = bits ^ 0x35844095;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int current = this.mixSalt;
            if (y >>> (current & 0x1f) > folded) {
                int t = salt + (x ^ salt ^ salt - y);
                salt = t ^ (folded + t ^ ((y | x) ^ y & 0x36));
            } else {
                x += (salt + x) * 95 + (current + y) * 743;
            }
            int z = y + (y * y - (salt + salt) * 749);
            int pass = 4;
            // Runs four times with pass = 4, 3, 2, 1, and pass is xored into x in each round.
            do {
                x -= x * z;
                z -= (x ^ pass) + ((salt | x) ^ salt & 0xd2);
            } while (--pass > 0);
            y = z + (this.mixSalt ^ salt);
            // Parses as ((x + salt) * 29) ^ salt.
            salt = (x + salt) * 29 ^ salt;
        }
        return (long) (Integer.rotateLeft(x, 5) + y ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first, so the same values in reverse order usually give a
     * different result.
     */
    public long compressLongsReversed(long[] values) {
        int salt = this.mixSalt;
        int swapped = Integer.reverseBytes(salt);
        int x = 897859111;
        int y = swapped ^ 0x35843e27;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            salt ^= salt * y - salt * folded;
            for (int k = 0; k < 3; k++) {
                // Three rounds, each choosing between updating x and multiplying salt, depending
                // on whether x + y equals 29.
                if (x + y == 29) {
                    x ^= salt - x;
                } else {
                    salt = (salt + y) * 181;
                }
            }
            int z = x - (x ^ folded ^ (y ^ x));
            int w = z - (z * folded + ((salt | salt) ^ salt & 0x357));
            int shift = y & 0x1f;
            x = w ^ Integer.rotateRight(w, shift);
            int current = this.mixSalt;
            // salt * current & 3 yields 0..3, and each value has its own arm.
            switch (salt * current & 3) {
                case 0:
                    y ^= y << (current & 0x1f);
                    break;
                case 1:
                    x ^= y >>> shift;
                    break;
                case 2:
                    x = folded * salt + ((y | current) ^ y & 0x15a);
                    break;
                case 3:
                    salt += (salt + salt) * 835 + (Integer.highestOneBit(folded) ^ salt);
                    break;
                default:
                    y += salt ^ salt;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(x, 6) - y ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts items by tagged key: each key is the trimmed item (null gives "") followed by a tag
     * of 0..1f in hex, one or two digits. Keys that come out equal share one count, and the map
     * keeps first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int salt = this.mixSalt;
        int swapped = Integer.reverseBytes(salt);
        int x = 897859211;
        int y = swapped ^ 0x35843e8b;
        final int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            // The hash uses the untrimmed item, so " a" and "a" feed different hashes even though
            // both keys start with "a".
            int hash = (item == null) ? 0 : item.hashCode();
            int rot = Integer.rotateRight(salt, this.mixSalt & 0x1f);
            int current = this.mixSalt;
            int z = (x ^ current ^ rot) * salt + (y ^ hash);
            Integer.highestOneBit(current);
            for (int k = 0; k < 2; k++) {
                z -= y ^ y;
            }
            salt ^= (z + salt) * 609 - (salt - salt);
            int latest = this.mixSalt;
            y = (z | latest) ^ z & 0x3d;
            if (y - salt == salt) {
                int t = salt - (latest + salt) * 853;
                salt = t - ((y | t) ^ y & 0x224);
            } else {
                z = ((z | y) ^ y & 0x6f) - (y >>> (latest & 0x1f));
            }
            x = z ^ Integer.rotateLeft(y, hash & 0x1f) - ((y | y) ^ y & 0x1f6);
            // Masking with 0x1f limits the tag to 0..31: tag 17 turns item "a" into key "a11", and
            // tag 5 turns it into "a5".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) ^ salt ^ y) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                // A repeated key increments its stored count; put keeps the key's first position
                // in the LinkedHashMap.
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes a and b, runs Euclid on |a| and |b| offset by low bytes of u and v, and returns the
     * gcd xored with u ^ (rotateLeft(v, 21) + y).
     */
    public long gcdMixFolded(int a, int b) {
        int x = a ^ b ^ this.mixSalt;
        int y = 897859700 - (Integer.bitCount(x) ^ 0x35844074);
        int salt = this.mixSalt;
        int w = x - a ^ ((x | salt) ^ x & 0x2ca);
        int z;
        // Signed comparison; a negative xor result always takes the else branch.
        if ((Integer.highestOneBit(salt) ^ x) > 2) {
            z = x ^ (Integer.reverse(this.mixSalt) ^ x) - (x + w);
            y ^= z - w;
        } else {
            z = x + (w + y ^ x >>> (this.mixSalt & 0x1f));
        }
        int u = z ^ (z + z) * 555;
        int v = u * a - ((y + u) * 245 + (u << (y & 0x1f)));
        // Euclid's algorithm on the two derived positive values
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        // Both operands are at least 1, so the remainder loop ends with p as their gcd.
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        while (q != 0L) { long r = p % q; p = q; q = r; }
        return p ^ (u ^ Integer.rotateLeft(v, 21) + y);
    }

    /**
     * Forward-order chunking of up to the first 64 characters; joining the chunks gives back that
     * prefix, no chunk is empty, and null or empty text gives an empty list.
     */
    public List<String> partitionString(String text) {
        int salt = this.mixSalt;
        int bits = Integer.bitCount(salt);
        int x = 897859190;
        int y = bits ^ 0x35843e76;
        String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(salt, salt & 0x1f);
            int z = (this.mixSalt + y) * 933;
            // Signed comparison of the lowest set bit of y, xored with z, against x.
            if ((Integer.lowestOneBit(y) ^ z) < x) {
                int shift = y & 0x1f;
                y ^= (x << shift) - (x >> shift);
                z += y ^ x;
            } else {
                // Multiplies x by the character code, so the character feeds the state only when
                // this branch runs.
                x *= ch;
            }
            int current = this.mixSalt;
            salt = z ^ x + current;
            x = y ^ current;
            for (int k = 0; k < 3; k++) {
                // Three rounds; the product wraps, and each round either subtracts x * x from salt
                // or resets salt from y and x.
                if ((y + y) * 277 >= salt) {
                    salt -= x * x;
                } else {
                    salt = Integer.reverseBytes(y) ^ x;
                }
            }
            buf = buf.append(ch);
            // A cut happens when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(x, 26) ^ salt ^ y) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }
}
